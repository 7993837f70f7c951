// Stands in for the crash reporter's core: when it started and its controller.
package com.google.firebase.crashlytics.internal;

public final class CrashlyticsCore {
    /** Start time, in milliseconds. */
    public final long startTime = System.currentTimeMillis();
    public final CrashlyticsController controller = new CrashlyticsController();
}
