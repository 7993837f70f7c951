// Stands in for the Google Play services Task: an outcome that arrives once, and the listeners
// that run on their executors when it does. A TaskCompletionSource completes it.
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task implements TaskResult {
    private final Object lock = new Object();
    /** Listeners waiting for completion, with their executors. */
    private final List<Runnable> pending = new ArrayList<Runnable>();
    private boolean complete;
    private Object result;
    private Exception exception;
    /** True when the task was cancelled (it is then complete, not successful). */
    public volatile boolean canceled;

    /** Runs the listener on the executor once the task is complete; at once if it already is. */
    public Task addOnCompleteListener(final Executor executor, final OnCompleteListener listener) {
        Runnable call = () -> executor.execute(() -> listener.onComplete(this));
        synchronized (lock) {
            if (!complete) {
                pending.add(call);
                return this;
            }
        }
        call.run();
        return this;
    }

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public Object getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /** Completes the task with the outcome given and runs the waiting listeners. */
    void complete(Object result, Exception exception, boolean canceled) {
        List<Runnable> calls;
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
            this.complete = true;
            calls = new ArrayList<Runnable>(pending);
            pending.clear();
        }
        for (Runnable call : calls) {
            call.run();
        }
    }
}
