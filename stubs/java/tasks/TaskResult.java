// Stands in for the outcome side of a Google Play services Task, as completion listeners see it.
package tasks;

public interface TaskResult {
    /** Complete, not cancelled, and without an exception. */
    boolean isSuccessful();

    Object getResult();

    /** The failure, or null. */
    Exception getException();
}
