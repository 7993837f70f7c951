// Stands in for the Google Play services Task completion listener.
package tasks;

public interface OnCompleteListener {
    /** Called once the task is complete; the return value is not used. */
    Object onComplete(TaskResult task);
}
