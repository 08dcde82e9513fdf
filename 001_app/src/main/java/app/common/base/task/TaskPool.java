package app.common.base.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one background pool.
 */
public class TaskPool {
    private static final TaskPool INSTANCE = new TaskPool();

    public final ExecutorService executorService = Executors.newCachedThreadPool();

    public static TaskPool get() {
        return INSTANCE;
    }
}
