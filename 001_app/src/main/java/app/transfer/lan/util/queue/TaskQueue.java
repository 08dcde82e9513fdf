package app.transfer.lan.util.queue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.common.utils.general.CommonUtils;
import app.transfer.lan.model.InstallTask;
import app.transfer.lan.util.LogUtil;
import remote.lan.core.util.InstallManager;

/**
 * Installs pushed APKs one at a time, in the order they came.
 */
public class TaskQueue {
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    public static void enqueue(final InstallTask task, final String event) {
        LogUtil.log("======enqueue install " + task.pkg + " " + task.path);
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                CommonUtils.reportEvent(event, task.pkg);
                InstallManager.INSTANCE.install(task);
            }
        });
    }
}
