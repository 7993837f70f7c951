package app.velrara.images;

import android.app.Activity;
import android.util.Log;

import net.selderio.VelraRa.ImageViewActivity;
import net.selderio.VelraRa.QuizActivity;

public final class InterstitialAdCallback extends z1.b_2 {
    public final Activity activity;
    /**
     * Mode 0 requires an ImageViewActivity and any other mode a QuizActivity, since each branch
     * casts to that type.
     */
    public final int mode;

    public InterstitialAdCallback(Activity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void j( p1.k_2 error ) {
        // After a failure the activity's interstitialAd is cleared, so no earlier ad is kept.
        switch (mode) {
            case 0:
                Log.e("ImgViewActivity", (String) error.c);
                Log.e("ImgViewActivity", "Interstitial ad failed to load: " + error);
                ((ImageViewActivity)activity).interstitialAd = null;
                break;
            case 1:
            default:
                Log.i("QuizActivity", (String) error.c);
                ((QuizActivity)activity).interstitialAd = null;
                break;
        }

    }

    @Override
    public final void l( Object ad ) {
        // The loaded ad arrives as Object and is cast to interstitial.InterstitialAd before storing.
        onAdLoaded((interstitial.InterstitialAd) ad);
    }

    public final void onAdLoaded( interstitial.InterstitialAd ad) {
        switch (mode) {
            case 0:
                ((ImageViewActivity)activity).interstitialAd = ad;
                Log.i("ImgViewActivity", "onAdLoaded");
                break;
            case 1:
            default:
                ((QuizActivity)activity).interstitialAd = ad;
                Log.i("QuizActivity", "onAdLoaded");
                break;
        }

    }

}
