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
        ImageView iv = imageView;
        iv.setImageBitmap(null);
        iv.setVisibility(View.GONE);
        Log.d("ImgViewActivity",
                String.format("SHOW: view %h is being hidden", iv));
        ImageViewActivity imgViewActivity = activity;
        // Flipping the flag swaps which of the two image views counts as secondary for the next
        // transition.
        imgViewActivity.useSecondaryView = !imgViewActivity.useSecondaryView;
    }
}
