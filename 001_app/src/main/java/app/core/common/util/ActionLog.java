package app.core.common.util;

import app.core.util.AppLog;

/**
 * Log of the actions taken for remote clients.
 */
public class ActionLog {
    public static void record(String action) {
        AppLog.info("action: " + action);
    }
}
