/*
 * Stand-in for Umeng's analytics SDK, whose classes fail bytecode verification under Robolectric:
 * the call the app makes, doing nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void preInit(Context context, String appKey, String channel) {
    }
}
