/*
 * Stand-in for an outside SDK that can't be had here: the call the app makes, doing nothing.
 */
package com.lnac.shell;

import android.content.Context;

public class RemoteManager {
    public static void init(Context context, String key) {
    }
}
