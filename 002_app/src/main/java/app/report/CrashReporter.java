package app.report;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.core.util.AppLog;

/**
 * Reports the crashes that CrashHandler saved, deleting each once it is sent.
 */
public class CrashReporter {
    public static final String EVENT = "app_crash";
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void sendCachedCrashes() {
        // Null when the folder doesn't exist or can't be read, e.g. before any crash.
        File[] files = CrashHandler.crashDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                String trace = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                ReportHelper.reportWithExt1(EVENT, file.getName(), trace);
                // Deleted only once reporting returns; a read failure leaves the file for the next
                // call.
                file.delete();
            } catch (IOException e) {
                AppLog.error("send crash failed " + e);
            }
        }
    }
}
