// Stands in for the Google Mobile Ads flag registry: loading the flags needs nothing here.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class we {
    /** The key of the flag "initialize on a background thread". */
    public static final String Q8 = "init_on_background_thread";

    /** Loads the flags for the context; the stand-in flags need no loading. */
    public static void a(Context context) {
    }
}
