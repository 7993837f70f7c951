// Stands in for the crash reporter's log line: when run, the message is kept in the controller's
// list and written to android.util.Log.
package com.google.firebase.crashlytics.internal;

import android.util.Log;

public final class LogLineTask implements Runnable {
    public final CrashlyticsController controller;
    /** Milliseconds since the reporter started. */
    public final long time;
    public final String message;

    public LogLineTask(CrashlyticsController controller, long time, String message) {
        this.controller = controller;
        this.time = time;
        this.message = message;
    }

    @Override
    public void run() {
        controller.logLines.add(message);
        Log.i("CrashReport", "+" + time + "ms " + message);
    }
}
