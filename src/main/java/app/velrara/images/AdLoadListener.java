package app.velrara.images;

import android.util.Log;
import android.view.View;

import net.selderio.VelraRa.ImageViewActivity;

public final class AdLoadListener extends p1.c_2 {
    public final ImageViewActivity activity;

    public AdLoadListener(ImageViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void b( p1.k_2 error ) {
        Log.e("ImgViewActivity", "Ad failed to load: " + error);
    }

    @Override
    public final void d() {
        Log.d("ImgViewActivity", "Ad is loaded");
        // The banner is shown and brought to the front only after d reports the ad loaded.
        activity.adView.setVisibility(View.VISIBLE);
        activity.adView.bringToFront();

    }
}
