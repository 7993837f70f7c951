// Stands in for the analytics event recorder: keeps each event and writes it to android.util.Log.
package com.google.android.gms.internal.measurement;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class g1_2 {
    /** The recorded events, oldest first. */
    public final List<a1_2> events = Collections.synchronizedList(new ArrayList<a1_2>());

    /** Records the event. */
    public void b(a1_2 event) {
        events.add(event);
        Log.i("Analytics", "event " + event.name + ": " + event.params);
    }
}
