/*
 * Tests TaskAwaiter.await both on a worker thread and on the test's own thread, and checks that
 * CompletionCallback forwards a result or an exception to a second source. It also tests the
 * parcel round trip of SavedStateBase. Each await test covers a task already completed, one
 * failed, one cancelled, and one completed 200 ms later from another thread. A failure must
 * surface as IllegalStateException with the original exception as cause, and cancellation as
 * CancellationException.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import app.state.SavedStateBase;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tasks.Task;
import tasks.TaskCompletionSource;

/** TaskAwaiter.await, CompletionCallback and the parcelling of SavedStateBase. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * A single worker thread, reused by every awaitInBackground call, so await runs off the test
     * thread.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    /**
     * One shared exception instance, so assertSame can prove the very same object comes back as
     * the cause.
     */
    private final IllegalArgumentException failure = new IllegalArgumentException("failed");

    private static TaskCompletionSource source() {
        return new TaskCompletionSource();
    }

    private static void completeLater(TaskCompletionSource source) {
        // Completes the source from a new thread after 200 ms, so await must block until then; an
        // interrupted sleep returns without completing it.
        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            source.setResult("late");
        }).start();
    }

    private Object awaitInBackground(Task task) throws Exception {
        Future<Object> result = background.submit(() -> TaskAwaiter.await(task));
        try {
            // Waits at most five seconds for the worker, so a hung await fails the test with
            // TimeoutException instead of blocking it.
            return result.get(5, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Unwraps ExecutionException so callers see the exception await itself threw, letting
            // assertThrows check its type directly.
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void awaitOnABackgroundThread() throws Exception {
        TaskCompletionSource done = source(), failed = source(), cancelled = source(), late = source();
        done.setResult("done");
        failed.setException(failure);
        cancelled.cancel();
        assertEquals("done", awaitInBackground(done.task));
        assertSame(failure, assertThrows(IllegalStateException.class, () -> awaitInBackground(failed.task)).getCause());
        assertThrows(CancellationException.class, () -> awaitInBackground(cancelled.task));
        completeLater(late);
        assertEquals("late", awaitInBackground(late.task));
    }

    @Test
    public void awaitOnTheMainThread() throws Exception {
        TaskCompletionSource done = source(), failed = source(), cancelled = source(), late = source();
        done.setResult("done");
        failed.setException(failure);
        cancelled.cancel();
        assertEquals("done", TaskAwaiter.await(done.task));
        assertSame(failure, assertThrows(IllegalStateException.class, () -> TaskAwaiter.await(failed.task)).getCause());
        assertThrows(CancellationException.class, () -> TaskAwaiter.await(cancelled.task));
        completeLater(late);
        long start = System.nanoTime();
        assertEquals("late", TaskAwaiter.await(late.task));
        // The late result, set after 200 ms, must arrive in under two seconds on this thread too.
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(2));
        start = System.nanoTime();
        // A source that never completes must end in TimeoutException; the 3900 to 6000 ms window
        // requires await to wait about four seconds before giving up.
        assertThrows(TimeoutException.class, () -> TaskAwaiter.await(source().task));
        long waited = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        assertTrue(waited >= 3900 && waited < 6000);
    }

    @Test
    public void completionCallbackForwardsTheOutcome() {
        TaskCompletionSource ok = source(), okOut = source(), bad = source(), badOut = source();
        // Runnable::run as the executor runs each callback at once on the completing thread, so
        // the outputs can be read right after setResult and setException.
        ok.task.addOnCompleteListener(Runnable::run, new CompletionCallback(0, okOut));
        bad.task.addOnCompleteListener(Runnable::run, new CompletionCallback(0, badOut));
        ok.setResult("result");
        bad.setException(failure);
        assertEquals("result", okOut.task.getResult());
        assertSame(failure, badOut.task.getException());
    }

    @Test
    public void emptyStateParcelsBackToEmptyStateAndASuperStateIsRefused() {
        Parcel parcel = Parcel.obtain();
        // Writing EMPTY_STATE and reading from the start must return the same instance, not an
        // equal copy.
        SavedStateBase.EMPTY_STATE.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertSame(SavedStateBase.EMPTY_STATE, SavedStateBase.CREATOR.createFromParcel(parcel));
        parcel.setDataPosition(0);
        // Overwriting from the start with a non-null Bundle puts a super state where null is
        // expected, which CREATOR must refuse.
        parcel.writeParcelable(new Bundle(), 0);
        parcel.setDataPosition(0);
        assertThrows(IllegalStateException.class, () -> SavedStateBase.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
