/*
 * Finishes hiding an ImageView once its animation ends. The bitmap is released, the view is
 * removed from layout, and the activity's useSecondaryView flag is flipped.
 */
package app.velrara.images;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import net.selderio.VelraRa.ImageViewActivity;

public final class HideAnimationListener extends AnimatorListenerAdapter {
    public final ImageViewActivity activity;
    public final ImageView imageView;

    public HideAnimationListener(ImageViewActivity activity, ImageView imageView) {
        super();
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Clearing the bitmap drops the view's reference to it before the view goes away.
        imageView.setImageBitmap(null);
        imageView.setVisibility(View.GONE);
        Log.d("ImgViewActivity",
                String.format("SHOW: view %h is being hidden", imageView));
        // This toggle runs on every animation end, so each completed hide alternates the flag.
        activity.useSecondaryView = !activity.useSecondaryView;
    }
}
