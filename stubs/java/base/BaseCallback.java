// Stands in for the Google Mobile Ads full-screen content callback; subclasses override what they
// need.
package base;

import ads.AdFailure;

public abstract class BaseCallback {
    /** A number the subclass passes in; nothing reads it. */
    public final int kind;

    public BaseCallback(int kind) {
        this.kind = kind;
    }

    public void onDismissed() {
    }

    public void onShowFailed(AdFailure error) {
    }

    public void onShown() {
    }
}
