// Stands in for the ad pacing counter: decides when a banner or an interstitial is due.
package com.google.android.gms.internal.ads;

public class AdTracker {
    public int adsShown;
    /** Entries (images or quiz questions) shown since the last ad. */
    public int entriesSinceAd;
    /** Time of the last interstitial, in milliseconds. */
    public long lastInterstitialTime;

    /** 0: no ad yet (fewer than 10 entries); then 2 (banner) when adsShown is even, 3 (interstitial) when odd. */
    public int adMode() {
        if (entriesSinceAd < 10) {
            return 0;
        }
        return adsShown % 2 == 0 ? 2 : 3;
    }
}
