package app.report;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import app.core.util.AppLog;
import app.core.util.ContextHolder;

/**
 * Sends analytics events through Umeng: the event's value, then ext1, ext2... as its fields.
 */
public class ReportHelper {

    /**
     * value goes under "value" and extras under "ext1", "ext2"...; e.g. two extras give three
     * fields.
     */
    public static void reportKeyValue(String event, String value, String... ext) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("value", value);
        for (int i = 0; i < ext.length; i++) {
            fields.put("ext" + (i + 1), ext[i]);
        }
        AppLog.debug("ReportHelper", event + " " + fields);
        MobclickAgent.onEventObject(ContextHolder.getContext(), event, fields);
    }

    public static void reportWithExt1(String event, String value, String ext1) {
        reportKeyValue(event, value, ext1);
    }

    public static void reportWithExt2(String event, String value, String ext1, String ext2) {
        reportKeyValue(event, value, ext1, ext2);
    }
}
