// Stands in for the Google Mobile Ads initialization listener: it logs the status it is given.
package core;

import android.util.Log;

public class AdsInitListener {
    /** Called once with the status, "READY" or "NOT_READY". */
    public void onInitialized(String status) {
        Log.d("Ads", "initialization complete: " + status);
    }
}
