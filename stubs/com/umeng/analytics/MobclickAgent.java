/*
 * Stand-in for Umeng's analytics SDK, whose classes fail bytecode verification under Robolectric:
 * the calls the app makes, sending nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String event) {
    }

    public static void onEventObject(Context context, String event, Map<String, Object> fields) {
    }
}
