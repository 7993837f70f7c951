// Stands in for the analytics event recorder: keeps each event and writes it to android.util.Log.
package com.google.android.gms.internal.measurement;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MeasurementClient {
    /** The recorded events, oldest first. */
    public final List<AnalyticsEvent> events = Collections.synchronizedList(new ArrayList<AnalyticsEvent>());

    public void record(AnalyticsEvent event) {
        events.add(event);
        Log.i("Analytics", "event " + event.name + ": " + event.params);
    }
}
