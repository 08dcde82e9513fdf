package app.core.util;

import android.util.Log;

import app.core.AppBuildConfig;

/**
 * The app's one logger: every level writes to logcat under a common tag while
 * AppBuildConfig.LOG_ENABLED is on.
 */
public class AppLog {
    public static final String TAG = "AppLog";

    private static void write(int priority, String tag, Object msg) {
        if (AppBuildConfig.LOG_ENABLED) {
            Log.println(priority, tag == null ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, Object msg) { write(Log.DEBUG, tag, msg); }

    public static void debug(Object msg) { write(Log.DEBUG, TAG, msg); }

    public static void debug(String tag, Object msg) { write(Log.DEBUG, tag, msg); }

    public static void i(Object msg) { write(Log.INFO, TAG, msg); }

    public static void info(Object msg) { write(Log.INFO, TAG, msg); }

    public static void log(Object msg) { write(Log.INFO, TAG, msg); }

    public static void log(String tag, Object msg) { write(Log.INFO, tag, msg); }

    public static void logInt(String tag, int value) { write(Log.INFO, tag, value); }

    public static void print(Object msg) { write(Log.INFO, TAG, msg); }

    public static void warn(String tag, Object msg) { write(Log.WARN, tag, msg); }

    public static void logWarn(Object msg) { write(Log.WARN, TAG, msg); }

    public static void e(Object msg) { write(Log.ERROR, TAG, msg); }

    public static void error(Object msg) { write(Log.ERROR, TAG, msg); }

    public static void logError(String msg, Throwable t) { write(Log.ERROR, TAG, msg + "\n" + Log.getStackTraceString(t)); }
}
