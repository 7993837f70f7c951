/*
 * Banner ad listener for the image-view activity: a failed load is only logged, and a successful
 * load makes the activity's adView visible above its sibling views.
 */
package app.velrara.images;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import net.selderio.VelraRa.ImageViewActivity;

public final class AdLoadListener extends AdListener {
    public final ImageViewActivity activity;

    public AdLoadListener(ImageViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad( LoadAdError error ) {
        // A failed load leaves adView's visibility as it was.
        Log.e("ImgViewActivity", "Ad failed to load: " + error);
    }

    @Override
    public final void onAdLoaded() {
        Log.d("ImgViewActivity", "Ad is loaded");
        // The banner is shown and brought to the front only once the ad has loaded.
        activity.adView.setVisibility(View.VISIBLE);
        activity.adView.bringToFront();

    }
}
