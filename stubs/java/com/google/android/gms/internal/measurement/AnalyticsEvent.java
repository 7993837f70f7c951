// Stands in for an analytics event: its name and parameters.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class AnalyticsEvent {
    public final String origin;
    public final String name;
    public final Bundle params;

    /** The client and the last flag are taken as the callers pass them, and not used. */
    public AnalyticsEvent(MeasurementClient client, String origin, String name, Bundle params, boolean flag) {
        this.origin = origin;
        this.name = name;
        this.params = params;
    }
}
