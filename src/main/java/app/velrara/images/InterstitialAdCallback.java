/*
 * Interstitial ad load callback shared by two activities: mode 0 treats the held activity as
 * ImageViewActivity, and any other mode treats it as QuizActivity. On load the ad is stored in
 * that activity's interstitialAd field; on failure the field is set to null, so the activity has
 * no ad to show.
 */
package app.velrara.images;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;

import net.selderio.VelraRa.ImageViewActivity;
import net.selderio.VelraRa.QuizActivity;

public final class InterstitialAdCallback extends interstitial.InterstitialAdLoadCallback {
    /**
     * Held as Activity and cast on each callback, so the mode must match the activity's real class
     * or the cast throws ClassCastException.
     */
    public final Activity activity;
    public final int mode;

    public InterstitialAdCallback(Activity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad( LoadAdError error ) {
        switch (mode) {
            case 0:
                Log.e("ImgViewActivity", error.message);
                Log.e("ImgViewActivity", "Interstitial ad failed to load: " + error);
                ((ImageViewActivity)activity).interstitialAd = null;
                break;
            case 1:
            default:
                Log.i("QuizActivity", error.message);
                ((QuizActivity)activity).interstitialAd = null;
                break;
        }

    }

    @Override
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
