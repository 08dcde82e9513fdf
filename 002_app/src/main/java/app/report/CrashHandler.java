package app.report;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.core.util.AppLog;
import app.core.util.ContextHolder;

/**
 * Saves each uncaught exception's stack trace into the crash folder of the app's cache, then
 * hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public static File crashDir() {
        return new File(ContextHolder.getContext().getCacheDir(), "crash");
    }

    /**
     * Installing twice keeps the earlier handler as previous instead of chaining to itself.
     */
    public synchronized void install() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        File dir = crashDir();
        dir.mkdirs();
        // A failure to write is only logged, so the crash still reaches the previous handler.
        File file = new File(dir, "crash-" + System.currentTimeMillis() + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The first line is the thread name; the whole file is later sent as ext1.
            out.write((thread.getName() + "\n" + Log.getStackTraceString(e)).getBytes(StandardCharsets.UTF_8));
        } catch (IOException io) {
            AppLog.error("save crash failed " + io);
        }
        // When no handler was there before, the crash is only saved.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
