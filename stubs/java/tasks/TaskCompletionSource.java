// Stands in for the Google Play services TaskCompletionSource: the producer side of a Task.
package tasks;

public class TaskCompletionSource {
    /** The task this source completes. */
    public final Task task = new Task();

    public void setResult(Object result) {
        task.complete(result, null, false);
    }

    public void setException(Exception exception) {
        task.complete(null, exception, false);
    }

    /** Completes the task as cancelled. */
    public void cancel() {
        task.complete(null, null, true);
    }
}
