/*
 * Passes a finished task's outcome on to a TaskCompletionSource. When onComplete runs, a
 * successful task's result is set on the source; otherwise the task's exception is set. In both
 * cases the listener returns null.
 */
package app.tasks;

import tasks.OnCompleteListener;
import tasks.TaskCompletionSource;
import tasks.TaskResult;

import java.util.Objects;

public final class CompletionCallback implements OnCompleteListener {
    
    public final int kind;
    public final TaskCompletionSource completionSource;
    
    public CompletionCallback(int kind, TaskCompletionSource completionSource) {
        super();
        this.kind = kind;
        this.completionSource = completionSource;
    }
    
    // forwards the outcome of the finished task to the completion source
    @Override
    public final Object onComplete(TaskResult task) {
        // Both the default branch and case 0 forward the outcome the same way, so kind does not
        // change what is set on the source.
        switch (this.kind) {
        default:
            if (task.isSuccessful()) {
                this.completionSource.setResult(task.getResult());
                return null;
            }
            Exception exception = task.getException();
            // A failed task with no exception throws NullPointerException here, so setException is
            // never handed null.
            Objects.requireNonNull(exception);
            this.completionSource.setException(exception);
            return null;
        case 0:
        }
        if (task.isSuccessful()) {
            this.completionSource.setResult(task.getResult());
            return null;
        }
        Exception exception = task.getException();
        Objects.requireNonNull(exception);
        this.completionSource.setException(exception);
        return null;
    }
}
