/*
 * Touch handler that logs each action code, passes the event to the activity's gesture_detector,
 * and then reports a click on the view.
 */
package app.velrara.images;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import net.selderio.VelraRa.ImageViewActivity;

public final class GestureTouchListener implements View.OnTouchListener {
    public final ImageViewActivity activity;

    public GestureTouchListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch( View view, MotionEvent motionEvent ) {
        Log.d("ImgViewActivity", String.format("On touch event: action %d",
                motionEvent.getAction()));

        activity.gesture_detector.onTouchEvent(motionEvent);
        view.performClick();
        // Returning true consumes every event, so the view's own onTouchEvent never runs.
        return true;
    }

}
