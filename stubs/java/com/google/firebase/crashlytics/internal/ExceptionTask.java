// Stands in for the crash reporter's record of a caught exception: when run, it is kept in the
// controller's list and written to android.util.Log.
package com.google.firebase.crashlytics.internal;

import android.util.Log;

public class ExceptionTask implements Runnable {
    public final CrashlyticsController controller;
    public final long time;
    public final Throwable error;
    public final Thread thread;

    public ExceptionTask(CrashlyticsController controller, long time, Throwable error, Thread thread) {
        this.controller = controller;
        this.time = time;
        this.error = error;
        this.thread = thread;
    }

    @Override
    public void run() {
        controller.exceptions.add(error);
        Log.e("CrashReport", "Exception on thread " + thread.getName() + " at " + time, error);
    }
}
