/*
 * Turns a zero-based position into a one-based "n / count" label, so position 1 of 5 reads "2 /
 * 5".
 */
package app.ui;

import android.widget.TextView;

/** Shows the selected slide as "2 / 5". */
public final class SlideIndicator {
    public final TextView view;
    public int count;

    public SlideIndicator(TextView text) {
        view = text;
    }

    public void selectPosition(int position) {
        view.setText((position + 1) + " / " + count);
    }
}
