// Stands in for the Google Play services executor factory: named single-thread executors.
package executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutors {
    /** A single-thread executor whose thread is a daemon with the given name. */
    public static ExecutorService newExecutor(final String name) {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }
}
