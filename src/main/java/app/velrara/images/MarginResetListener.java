/*
 * Animation listener that sets the activity's annotationView bottom margin back to 0 when an
 * animation ends; start and repeat do nothing.
 */
package app.velrara.images;

import android.view.ViewGroup;
import android.view.animation.Animation;

import net.selderio.VelraRa.ImageViewActivity;

public final class MarginResetListener implements Animation.AnimationListener {
    public final ImageViewActivity activity;

    public MarginResetListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // The cast requires the view's parent to give it MarginLayoutParams; other params would
        // throw ClassCastException.
        final ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) activity.annotationView.getLayoutParams();
        params.bottomMargin = 0;
        // Handing the params back through setLayoutParams makes the view request a new layout,
        // which changing the field alone does not.
        activity.annotationView.setLayoutParams(params);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // do nothing
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // do nothing
    }
}
