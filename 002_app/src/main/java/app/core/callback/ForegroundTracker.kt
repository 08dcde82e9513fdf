/*
 * Counts started activities across the app to tell when the whole app moves between foreground and
 * background, and passes each change on to registered listeners. One instance is created lazily
 * through the companion object and registered as the application's lifecycle callback.
 * onActivityStarted and onActivityStopped update activityCount; at the 0/1 boundary they call
 * onSuccess for foreground or onFailure for background, which loop over the listeners. The other
 * lifecycle callbacks only report the activity's simple class name under LogConstants.TAG.
 */
package app.core.callback

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.core.util.AppLog
import app.report.ReportHelper

open class ForegroundTracker : ResultCallback, Application.ActivityLifecycleCallbacks {

    private val listeners = mutableListOf<ForegroundListener>()

    /**
     * Set when the count drops to zero and required for the foreground notice, so the first start
     * after launch does not notify; only a return from background does.
     */
    private var inBackground = false

    // 前台Activity的个数
    var activityCount = 0

    override fun onSuccess() {
        AppLog.log("应用到前台了")
        for (listener in listeners) listener.onEnterForeground()
    }

    override fun onFailure() {
        AppLog.log("应用到后台了")
        for (listener in listeners) listener.onEnterBackground()
    }

    /**
     * Null is ignored; a listener added twice is notified twice, and each remove takes out one
     * occurrence.
     */
    open fun addListener(listener: ForegroundListener?) {
        listener?.let { listeners += it }
    }

    open fun removeListener(listener: ForegroundListener?) {
        listeners.remove(listener)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ReportHelper.reportWithExt1(LogConstants.TAG, "onCreate", activity.javaClass.simpleName)
    }

    override fun onActivityDestroyed(activity: Activity) {
        ReportHelper.reportWithExt1(LogConstants.TAG, "onDestroy", activity.javaClass.simpleName)
    }

    override fun onActivityPaused(activity: Activity) {
        ReportHelper.reportWithExt1(LogConstants.TAG, "onPaused", activity.javaClass.simpleName)
    }

    override fun onActivityResumed(activity: Activity) {
        ReportHelper.reportWithExt1(LogConstants.TAG, "onResume", activity.javaClass.simpleName)
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment logs the count from before this start, e.g. going from 0 to 1 logs 0.
        AppLog.logInt("ActivityLifecycleImpl---", activityCount++)
        //前台的activity数是0，并且上一个状态是后台时 表示应用从后台切到前台了
        if (inBackground && activityCount == 1) {
            //后台切到前台
            onSuccess()
            inBackground = false
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // The pre-decrement logs the new count, so stopping the last activity logs 0 and takes the
        // background branch.
        AppLog.logInt("ActivityLifecycleImpl---", --activityCount)
        //前台的activity数为0时 表示应用到了后台
        if (activityCount == 0) {
            //前台切到后台
            onFailure()
            inBackground = true
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    interface ForegroundListener {
        fun onEnterForeground()
        fun onEnterBackground()
    }

    companion object {
        @JvmStatic
        var instance: ForegroundTracker? = null

        @JvmStatic
        fun getOrCreate(application: Application): ForegroundTracker? =
            if (instance != null) instance else create(application)

        /**
         * Falls back to the application context and throws IllegalStateException if that is not an
         * Application, which matters only while no instance exists.
         */
        @JvmStatic
        fun getOrCreateFrom(ctx: Context): ForegroundTracker? =
            if (instance != null) instance
            else ctx.applicationContext.let {
                if (it !is Application)
                    throw IllegalStateException("Foreground is not initialised and cannot obtain the Application object")
                else
                    create(it)
            }

        private fun create(application: Application): ForegroundTracker? {
            if (instance == null) {
                instance = ForegroundTracker()
                application.registerActivityLifecycleCallbacks(instance)
            }
            return instance
        }
    }
}
