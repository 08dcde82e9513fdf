/*
 * Stand-in for an outside SDK that can't be had here: the call the app makes, doing nothing.
 */
package com.google.and.lite;

import android.content.Context;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
