package concurrent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

/**
 * A per-thread queue of runnables, run by that thread's ThreadWaiter while it waits. Each add
 * and each signal releases one wake-up permit on queueSemaphore.
 */
public class ThreadQueue {
    private static final Map<Thread, ThreadQueue> QUEUES = new ConcurrentHashMap<>();

    public final Semaphore queueSemaphore = new Semaphore(0);
    public volatile ThreadWaiter waiter;
    private final ConcurrentLinkedQueue<Runnable> runnables = new ConcurrentLinkedQueue<>();

    public static ThreadQueue getOrCreateThreadQueue(Thread thread) {
        // computeIfAbsent is atomic here, so two callers for the same thread always get the same
        // queue.
        return QUEUES.computeIfAbsent(thread, t -> new ThreadQueue());
    }

    /** Queues a runnable for the thread and wakes it if it is waiting. */
    public void add(Runnable runnable) {
        runnables.add(runnable);
        // The runnable is queued before the permit is released, so a waiter woken by it finds the
        // runnable.
        queueSemaphore.release();
    }

    /** The next queued runnable, or null. */
    public Runnable remove() {
        return runnables.poll();
    }

    /** Wakes the queue whose thread waits on this waiter. */
    public static void release(ThreadWaiter waiter) {
        // Matches by identity and wakes every queue that holds this waiter. No match releases
        // nothing. A woken waiter may find remove() returning null.
        for (ThreadQueue queue : QUEUES.values()) {
            if (queue.waiter == waiter) {
                queue.queueSemaphore.release();
            }
        }
    }
}
