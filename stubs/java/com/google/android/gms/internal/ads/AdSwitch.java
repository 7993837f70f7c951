// Stands in for two Google Mobile Ads switches, both off: whether initialization may run on the
// background or on the secondary executor.
package com.google.android.gms.internal.ads;

public final class AdSwitch {
    public static final AdSwitch useBackgroundExecutor = new AdSwitch(false);
    public static final AdSwitch useSecondaryExecutor = new AdSwitch(false);

    private final boolean value;

    public AdSwitch(boolean value) {
        this.value = value;
    }

    public boolean value() {
        return value;
    }
}
