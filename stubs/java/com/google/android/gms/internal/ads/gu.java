// Stands in for the crash reporter's record of a caught exception: when run, it is kept in the
// controller's list and written to android.util.Log.
package com.google.android.gms.internal.ads;

import android.util.Log;

import n3.j_2;

public class gu implements Runnable {
    public final j_2 controller;
    public final long time;
    public final Throwable error;
    public final Thread thread;

    public gu(j_2 controller, long time, Throwable error, Thread thread) {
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
