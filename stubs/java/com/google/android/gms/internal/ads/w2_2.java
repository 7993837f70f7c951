// Stands in for the ad pacing counter: decides when a banner or an interstitial is due.
package com.google.android.gms.internal.ads;

public class w2_2 {
    /** Ads shown so far. */
    public int a;
    /** Entries (images or quiz questions) shown since the last ad. */
    public int b;
    /** Time of the last interstitial, in milliseconds. */
    public long c;

    /** 0: no ad yet (fewer than 10 entries); then 2 (banner) when a is even, 3 (interstitial) when odd. */
    public int a() {
        if (b < 10) {
            return 0;
        }
        return a % 2 == 0 ? 2 : 3;
    }
}
