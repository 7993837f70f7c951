/*
 * Counts the latch down once for each completion it is told of and returns null, so a thread
 * blocked on the latch wakes once the count reaches zero.
 */
package callbacks;

import java.util.concurrent.CountDownLatch;

import tasks.OnCompleteListener;
import tasks.TaskResult;

/**
 * Releases the latch once the task it listens to completes.
 */
public final class LatchReleaser implements OnCompleteListener {
    public final int kind;
    public final CountDownLatch latch;

    public LatchReleaser(int kind, CountDownLatch latch) {
        this.kind = kind;
        this.latch = latch;
    }

    @Override
    public final Object onComplete(TaskResult task) {
        latch.countDown();
        return null;
    }
}
