package app.transfer.lan.util;

import app.core.util.AppLog;

public class LogUtil {
    private static final String TAG = "LanTransfer";

    public static void log(String msg) { AppLog.debug(TAG, msg); }

    public static void logError(String msg) { AppLog.warn(TAG, msg); }
}
