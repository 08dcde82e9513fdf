package com.brilano.common.base

import android.app.Application

/**
 * The app's base Application: launchTime is an offset added to the clock for time checks, and
 * pauseTime the last time stored by TimeGuard; both start at 0.
 */
open class BaseApplication : Application() {
    companion object {
        /**
         * Static, so both values are shared across the process and reset when it ends.
         */
        @JvmField
        var launchTime = 0L

        @JvmField
        var pauseTime = 0L
    }
}
