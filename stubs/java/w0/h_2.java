// Stands in for the crash reporter's worker: runs each task at once, on the calling thread.
package w0;

public final class h_2 {
    public void r(Runnable task) {
        task.run();
    }
}
