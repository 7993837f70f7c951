/*
 * Handles a tap on one of the four answer buttons of a QuizActivity. It updates the activity's
 * correct and error tallies and highlights the correct button, plus the chosen one if it was
 * wrong. It looks up the current painting's title and artist through the activity's engine
 * database and shows them in a toast. It then either finishes the activity, when fewer than 10
 * paintings are loaded, or schedules an AnswerResetRunnable that clears the highlighting and moves
 * on.
 */
package app.velrara.images;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import net.selderio.VelraRa.QuizActivity;

public final class AnswerClickListener implements View.OnClickListener {
  public final QuizActivity activity;
  /**
   * Position of the button this listener belongs to; highlighting only happens when both it and
   * activity.correctIndex lie in 0..3.
   */
  public final int answerIndex;

  public AnswerClickListener(QuizActivity activity, int index) {
    this.activity = activity;
    this.answerIndex = index;
  }

  @Override
  public final void onClick(View view) {
    QuizActivity act = this.activity;
    int correctIndex = act.correctIndex;
    // Tallies are updated before the range checks, so a tap counts even when an index is out of
    // range and nothing gets highlighted.
    boolean isCorrect = this.answerIndex == correctIndex;
    if (isCorrect) {
      ++act.correctCount;
    } else {
      ++act.errorCount;
    }
    if (correctIndex < 0 || correctIndex >= 4) {
      // correct button is unknown
    } else if (this.answerIndex < 0 || this.answerIndex >= 4) {
      // selected button is unknown
    } else {
      // mark correct and wrong answers
      Button correct = act.choiceButtons[correctIndex];
      correct.setTextColor(act.correctColor);
      correct.setTypeface(null, Typeface.BOLD);
      correct.startAnimation(act.blinkAnimation);
      if (this.answerIndex != correctIndex) {
        Button incorrect = act.choiceButtons[this.answerIndex];
        incorrect.setTextColor(act.incorrectColor);
        incorrect.setTypeface(null, Typeface.BOLD);
      }
      // show answer info
      ArtistEngine engine = act.engine;
      int paintingId = act.paintingId;
      ImageInfo info;
      // currentImageIndex only serves as a guard that some image is current; the row itself is
      // looked up by the activity's paintingId, limited to one result.
      if (engine.currentImageIndex < 0) {
        Log.e("Engine", "getCurrentImageInfo: no current image");
        info = null;
      } else {
        Cursor cursor = engine.database.query("paintings", new String[]{"file_id", "archive_id", "name", "artist_id"},
            "id == " + paintingId, null, null, null, null, "1");
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
          int fileId = cursor.getInt(0);
          int archiveId = cursor.getInt(1);
          String name = cursor.getString(2);
          int artistId = cursor.getInt(3);
          Log.d("Engine", "current image: archive: " + archiveId + ", file: " + fileId + ",  name: " + name);
          info = new ImageInfo();
          info.fileId = fileId;
          info.archiveId = archiveId;
          info.name = name;
          info.artist = engine.getArtistInfo(artistId);
        } else {
          Log.e("Engine", "getCurrentImageInfo: no image with ID " + paintingId);
          info = null;
        }
        cursor.close();
      }
      // Without the painting or its artist there is no answer to show.
      if (info != null && info.artist != null) {
        // The painting name is put in italics by the HTML tag, for example "Artist -
        // <i>Title</i>".
        String msg = String.format("%s - <i>%s</i>", info.artist.name, info.name);
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          spanned = Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY);
        } else {
          spanned = Html.fromHtml(msg);
        }
        Toast popup = Toast.makeText(act.getApplicationContext(), spanned, Toast.LENGTH_SHORT);
        // Places the toast at the top centre, 50 pixels down, so it does not cover the answer
        // buttons.
        popup.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
        popup.show();
      }
    }
    act.correctCountView.setText(String.format("%d", act.correctCount));
    act.errorCountView.setText(String.format("%d", act.errorCount));
    // we need at least 10 images to continue
    if (act.paintings.size() < 10) {
      // When the activity finishes, no reset is posted, so the highlighting is never cleared.
      act.finish();
    } else {
      (new Handler()).postDelayed(
          new AnswerResetRunnable(act, this.answerIndex),
          isCorrect ? 2000L : 4000L);
    }
  }
}
