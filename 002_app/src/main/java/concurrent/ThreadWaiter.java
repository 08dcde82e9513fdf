/*
 * Lets a thread block until another thread signals it, while still running tasks queued for that
 * thread in its ThreadQueue. Each wait installs itself as the queue's current waiter and restores
 * the previous one on exit, so nested waits stack. signal adds a permit to the waiter's own
 * semaphore and passes the waiter to ThreadQueue.release.
 */
package concurrent;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ThreadWaiter {

    /**
     * Starts with zero permits, and each signal adds one, so a signal that arrives before a wait
     * is not lost.
     */
    public Semaphore semaphore = new Semaphore(0);

    /**
     * Blocks until signalled, running the current thread's queued tasks while waiting.
     */
    public void await() throws InterruptedException {
        ThreadQueue threadQueue = ThreadQueue.getOrCreateThreadQueue(Thread.currentThread());
        ThreadWaiter oldThreadWaiter = threadQueue.waiter;
        threadQueue.waiter = this;
        Semaphore queueSemaphore = threadQueue.queueSemaphore;
        try {
            if (semaphore.tryAcquire()) return;
            while (true) {
                Runnable runnable = threadQueue.remove();
                if (runnable == null) {
                    // Blocks for at least one queue permit but takes all that are available, so
                    // several wakeups are drained in one pass, then rechecks for a signal.
                    queueSemaphore.acquire(Math.max(1, queueSemaphore.availablePermits()));
                    if (semaphore.tryAcquire()) return;
                } else {
                    runnable.run();
                }
            }
        } finally {
            threadQueue.waiter = oldThreadWaiter;
        }
    }

    public void signal() {
        this.semaphore.release();
        ThreadQueue.release(this);
    }

    /**
     * Returns false if the timeout passes unsignalled. For example, 2 SECONDS becomes 2000 ms; each
     * wait after a wake-up or a task takes only the time that is left.
     */
    public boolean awaitTimeout(long timeout, TimeUnit timeUnit) throws InterruptedException {
        long timeoutJoinMs = TimeUnit.MILLISECONDS.convert(timeout, timeUnit);
        ThreadQueue threadQueue = ThreadQueue.getOrCreateThreadQueue(Thread.currentThread());
        ThreadWaiter oldThreadWaiter = threadQueue.waiter;
        threadQueue.waiter = this;
        Semaphore queueSemaphore = threadQueue.queueSemaphore;
        try {
            if (semaphore.tryAcquire()) return true;
            long t0 = System.currentTimeMillis();
            while (true) {
                Runnable runnable = threadQueue.remove();
                if (runnable == null) {
                    // The wait is the deadline t0 plus the timeout, minus now; when no time is
                    // left, tryAcquire does not wait.
                    if (queueSemaphore.tryAcquire(Math.max(1, queueSemaphore.availablePermits()), t0 + timeoutJoinMs - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) {
                        if (semaphore.tryAcquire()) {
                            return true;
                        } else if (System.currentTimeMillis() - t0 < timeoutJoinMs) {
                            continue;
                        }
                    }
                    return false;
                } else {
                    runnable.run();
                }
            }
        } finally {
            threadQueue.waiter = oldThreadWaiter;
        }
    }
}
