// Stands in for the Google Mobile Ads task that runs initialization on another thread.
package adsetup;

import android.content.Context;

public class InitRunnable implements Runnable {
    public final AdsSetup setup;
    public final Context context;
    public final int kind;

    public InitRunnable(AdsSetup setup, Context context, int kind) {
        this.setup = setup;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        setup.startInitialization(context);
    }
}
