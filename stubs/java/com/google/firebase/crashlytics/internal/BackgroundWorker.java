// Stands in for the crash reporter's worker: runs each task at once, on the calling thread.
package com.google.firebase.crashlytics.internal;

public final class BackgroundWorker {
    public void submit(Runnable task) {
        task.run();
    }
}
