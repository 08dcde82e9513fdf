package remote.lan.core.util;

import app.core.util.AppLog;

public class Logger {
    private static final String TAG = "RemoteLan";

    public static void log(String msg) { AppLog.debug(TAG, msg); }

    public static void logDebug(String msg) { AppLog.debug(TAG, msg); }

    public static void logInfo(String msg) { AppLog.log(TAG, msg); }
}
