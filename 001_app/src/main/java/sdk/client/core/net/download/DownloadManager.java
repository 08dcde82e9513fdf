package sdk.client.core.net.download;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.common.base.task.TaskPool;
import app.core.common.utils.general.CommonUtils;
import remote.lan.core.model.DownloadTask;
import remote.lan.core.model.InstallRequest;
import remote.lan.core.util.InstallManager;
import remote.lan.core.util.Logger;

/**
 * The app's one downloader: fetches a URL over HTTP into a file on the background pool. start
 * tells a listener on the main thread; addTask downloads an APK for a remote client into the APK
 * cache, checks its md5 and installs it.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public abstract static class Listener {
        public void progress(DownloadTask task, long soFarBytes) {
        }

        public abstract void completed(DownloadTask task);

        public abstract void error(DownloadTask task, Throwable error);

        /** After completed or error. */
        public void finished(DownloadTask task) {
        }
    }

    public DownloadTask start(String url, String md5, String path, final Listener listener) {
        final DownloadTask task = new DownloadTask();
        task.url = url;
        task.md5 = md5;
        task.path = path;
        TaskPool.get().executorService.execute(new Runnable() {
            @Override
            public void run() {
                Throwable failure = null;
                try {
                    download(task, listener);
                } catch (Throwable t) {
                    failure = t;
                }
                final Throwable error = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            listener.completed(task);
                        } else {
                            listener.error(task, error);
                        }
                        listener.finished(task);
                    }
                });
            }
        });
        return task;
    }

    public void addTask(final DownloadTask task) {
        task.path = CommonUtils.getApkFilePath(task.md5);
        TaskPool.get().executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(task, null);
                    if (!task.md5.equalsIgnoreCase(FileUtils.getFileMD5ToString(task.path))) {
                        new File(task.path).delete();
                        Logger.log("download->pkg=" + task.pkg + ",md5 mismatch");
                        return;
                    }
                    Logger.log("download->pkg=" + task.pkg + ",start install");
                    InstallManager.INSTANCE.install(new InstallRequest(task.pkg, task.name, task.path));
                } catch (IOException e) {
                    Logger.log("download->pkg=" + task.pkg + " failed->" + e);
                }
            }
        });
    }

    private void download(final DownloadTask task, final Listener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + task.url);
            }
            task.totalBytes = connection.getContentLengthLong();
            File file = new File(task.path);
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    task.soFarBytes += n;
                    if (listener != null) {
                        final long soFar = task.soFarBytes;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.progress(task, soFar);
                            }
                        });
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
