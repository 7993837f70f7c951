// Stands in for the Google Mobile Ads interstitial load callback; subclasses override what they
// need.
package z1;

import p1.k_2;

public abstract class b_2 {
    /** The ad failed to load. */
    public void j(k_2 error) {
    }

    /** The ad has loaded; it is an interstitial.InterstitialAd. */
    public void l(Object ad) {
    }
}
