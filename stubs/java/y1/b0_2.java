// Stands in for a crash reporter task wrapper: running it runs the task it holds.
package y1;

import w0.h_2;

public final class b0_2 implements Runnable {
    public final h_2 worker;
    public final Runnable task;
    public final int kind;

    public b0_2(h_2 worker, Runnable task, int kind) {
        this.worker = worker;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        task.run();
    }
}
