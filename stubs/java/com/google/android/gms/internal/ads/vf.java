// Stands in for two Google Mobile Ads switches, both off.
package com.google.android.gms.internal.ads;

public final class vf {
    public static final vf a = new vf(Boolean.FALSE);
    public static final vf b = new vf(Boolean.FALSE);

    public final Object value;

    public vf(Object value) {
        this.value = value;
    }

    /** The switch's value, a Boolean. */
    public Object m() {
        return value;
    }
}
