package concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class ThreadWaiterTest {
    @Test
    public void runsTasksQueuedForTheWaitingThreadUntilSignalled() throws Exception {
        ThreadWaiter waiter = new ThreadWaiter();
        // The queue belongs to the waiting thread, so tasks added from other threads run on that
        // thread while it waits in awaitTimeout.
        ThreadQueue queue = ThreadQueue.getOrCreateThreadQueue(Thread.currentThread());
        AtomicReference<String> ranOn = new AtomicReference<>();
        new Thread(() -> queue.add(() -> {
            ranOn.set(Thread.currentThread().getName());
            // The signal comes from yet another thread, which checks that any thread can end the
            // wait.
            new Thread(waiter::signal).start();
        })).start();
        assertTrue(waiter.awaitTimeout(5, TimeUnit.SECONDS));
        assertEquals(Thread.currentThread().getName(), ranOn.get());
    }

    @Test
    public void timesOutWhenNeverSignalled() throws Exception {
        long start = System.currentTimeMillis();
        assertFalse(new ThreadWaiter().awaitTimeout(200, TimeUnit.MILLISECONDS));
        // The 190 ms floor leaves 10 ms of slack below the 200 ms asked for, for timer
        // granularity.
        assertTrue(System.currentTimeMillis() - start >= 190);

        ThreadQueue queue = ThreadQueue.getOrCreateThreadQueue(Thread.currentThread());
        Thread poster = new Thread(() -> {
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                return;
            }
            // A task arriving at 800 ms must not restart the 1000 ms timeout. The wait still has
            // to end before 1500 ms.
            queue.add(() -> { });
        });
        start = System.currentTimeMillis();
        poster.start();
        assertFalse(new ThreadWaiter().awaitTimeout(1000, TimeUnit.MILLISECONDS));
        long waited = System.currentTimeMillis() - start;
        assertTrue("a task near the end made it wait " + waited + " ms", waited < 1500);

        ThreadWaiter signalled = new ThreadWaiter();
        // A signal given before await is kept, so await returns at once instead of blocking.
        signalled.signal();
        signalled.await();
    }
}
