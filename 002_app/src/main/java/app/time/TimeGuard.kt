/*
 * Answers two time questions using the current clock shifted by BaseApplication.launchTime. One is
 * whether the hour falls at night; the other is whether the stored time is on the same calendar
 * day. The stored time lives in BaseApplication.pauseTime, read through cachedTime and written by
 * saveTime.
 */
package app.time

import app.core.util.AppLog
import com.blankj.utilcode.util.TimeUtils
import com.brilano.common.base.BaseApplication
import java.util.Date

object TimeGuard {
    private val TAG by lazy { "${TimeGuard::class.simpleName}-------------" }

    val isNightTime: Boolean
        get() {
            try {
                val hour = TimeUtils.millis2String(Date().time + BaseApplication.launchTime, "HH").toInt()
                AppLog.log(TAG, "checkNight----$hour")
                // Night covers hours 0 to 5 and 18 to 23, so hour 5 gives true, 12 false and 20
                // true. A format or parse failure also returns false.
                return hour in 0 until 6 || 18 <= hour && hour < 24
            } catch (e: Exception) {
                return false
            }

        }

    val isFirstCheckToday: Boolean
        get() {
            val presentTime = Date().time + BaseApplication.launchTime
            val cachedTime = cachedTime
            // True when both times format to the same yyyy/MM/dd. Only on a different day is the
            // present time saved, so the next call that day returns true.
            val result = isSameDay(presentTime, cachedTime)
            if (!result) {
                saveTime(presentTime)
            }

            return result
        }

    private fun isSameDay(presentTime: Long, cachedTime: Long): Boolean {
        return TimeUtils.millis2String(presentTime, "yyyy/MM/dd") == TimeUtils.millis2String(cachedTime, "yyyy/MM/dd")
    }

    fun saveTime(presentTime: Long) {
        BaseApplication.pauseTime = presentTime
    }

    private val cachedTime: Long
        get() {
            return BaseApplication.pauseTime
        }
}
