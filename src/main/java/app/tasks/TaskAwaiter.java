/*
 * Blocks the calling thread until a Task finishes, then returns its result or throws an exception
 * that matches its final state. A single shared executor runs the completion listener, which holds
 * a one-count latch. On the main thread the wait is bounded; elsewhere it is not.
 */
package app.tasks;

import android.os.Looper;

import callbacks.LatchReleaser;
import executors.TaskExecutors;
import tasks.Task;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class TaskAwaiter {
  /**
   * Shared by every await call; the completion listener runs on this executor rather than on the
   * waiting thread.
   */
  public static final ExecutorService continuationExecutor =
      TaskExecutors.newExecutor("awaitEvenIfOnMainThread task continuation executor");

  /**
   * Await the completion of a {@link Task}, blocking the current thread
   * (for at most 4 seconds on the main thread).
   */
  public static Object await(Task task) throws InterruptedException, TimeoutException {
    CountDownLatch latch = new CountDownLatch(1);
    task.addOnCompleteListener(continuationExecutor, new LatchReleaser(8, latch));

    if (Looper.getMainLooper() == Looper.myLooper()) {
      // The timed await's boolean result is ignored; the checks below read the task's state to
      // tell a timeout from a finished task.
      latch.await(4L, TimeUnit.SECONDS);
    } else {
      latch.await();
    }

    // The checks run in order: success, then canceled, then complete but failed (wrapped in
    // IllegalStateException). A task that is still incomplete, such as one still running after the
    // 4-second main-thread wait, gives TimeoutException.
    if (task.isSuccessful()) {
      return task.getResult();
    } else if (task.canceled) {
      throw new CancellationException("Task is already canceled");
    } else if (task.isComplete()) {
      throw new IllegalStateException(task.getException());
    } else {
      throw new TimeoutException();
    }
  }

}
