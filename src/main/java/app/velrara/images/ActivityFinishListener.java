/*
 * Dialog click handler that finishes the image-view activity when that activity's _update_mode is
 * 1, and otherwise leaves it open.
 */
package app.velrara.images;

import android.content.DialogInterface;

import net.selderio.VelraRa.ImageViewActivity;

public final class ActivityFinishListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ImageViewActivity activity;

    public ActivityFinishListener( ImageViewActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both branches test the same condition, so the mode given at construction does not change
        // what a click does; any mode other than 0 takes the second branch.
        switch (mode) {
            case 0:
                if (activity._update_mode == 1) {
                    activity.finish();
                }
                break;
            case 1:
            default:
                if (activity._update_mode == 1) {
                    activity.finish();
                }
                break;
        }
    }

}
