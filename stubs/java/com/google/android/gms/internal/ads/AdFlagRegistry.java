// Stands in for the Google Mobile Ads flag registry: loading the flags needs nothing here.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class AdFlagRegistry {
    public static final String INIT_ON_BACKGROUND_THREAD = "init_on_background_thread";

    /** Loads the flags for the context; the stand-in flags need no loading. */
    public static void initialize(Context context) {
    }
}
