// Stands in for the Google Mobile Ads full-screen (interstitial) ad: no network and no real ad.
// Loading always succeeds and showing only reports shown, then dismissed.
package interstitial;

import android.app.Activity;

import adrequest.AdRequestWrapper;
import base.BaseCallback;

public class InterstitialAd {
    public final String adUnitId;
    /** Hears about showing; null until setCallback. */
    public BaseCallback callback;

    public InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an ad for the unit and hands it to the load callback. */
    public static void load(Activity activity, String adUnitId, AdRequestWrapper request, InterstitialAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
    }

    public void setCallback(BaseCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad: reports it shown, then dismissed. */
    public void show(Activity activity) {
        if (callback != null) {
            callback.onShown();
            callback.onDismissed();
        }
    }
}
