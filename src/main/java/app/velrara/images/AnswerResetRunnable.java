/*
 * Runs after the delay set by AnswerClickListener. It stops the blink animation and restores the
 * default colour and normal typeface on the correct button and, if a different one was chosen, on
 * that one. It then asks for the next question, which must come last because it relies on
 * correctIndex still being the judged one.
 */
package app.velrara.images;

import android.graphics.Typeface;
import android.widget.Button;

import net.selderio.VelraRa.QuizActivity;

public final class AnswerResetRunnable implements Runnable {
  public final QuizActivity activity;
  public final int answerIndex;

  public AnswerResetRunnable(QuizActivity activity, int index) {
    this.activity = activity;
    this.answerIndex = index;
  }

  @Override
  public final void run() {
    QuizActivity act = this.activity;
    int correctIndex = act.correctIndex;

    // reset all
    Button correct = act.choiceButtons[correctIndex];
    correct.clearAnimation();
    correct.setTextColor(act.defaultTextColor);
    correct.setTypeface(null, Typeface.NORMAL);
    if (this.answerIndex != correctIndex) {
      Button b = act.choiceButtons[this.answerIndex];
      b.setTextColor(act.defaultTextColor);
      b.setTypeface(null, Typeface.NORMAL);
    }
    act.nextQuestion();
  }
}
