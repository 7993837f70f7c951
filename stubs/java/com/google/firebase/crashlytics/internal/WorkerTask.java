// Stands in for a crash reporter task wrapper: running it runs the task it holds.
package com.google.firebase.crashlytics.internal;

public final class WorkerTask implements Runnable {
    public final BackgroundWorker worker;
    public final Runnable task;
    public final int kind;

    public WorkerTask(BackgroundWorker worker, Runnable task, int kind) {
        this.worker = worker;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        task.run();
    }
}
