/*
 * Runs the app's start-up work once. The initialized flag guards it. It starts SDK, remote and
 * crash-reporting setup on a background coroutine, then sets up FileOpenHelper on the calling
 * thread without waiting for that coroutine.
 */
package app.init

import android.content.Context
import app.core.util.AppLog
import app.filehelper.open.FileOpenHelper
import app.report.CrashHandler
import app.report.CrashReporter
import com.google.and.lite.SdkManager
import com.kk.filehelper.FileHelperApplication
import com.lnac.shell.RemoteManager
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 应用初始化控制类
 */
object AppInitializer {

    const val appId = "YOUR_APP_ID"
    private var initialized = false

    fun onCreate(context: Context) {
        // Every call after the first returns here, so the steps below run only once.
        if (initialized) {
            return
        }
        initialized = true
        AppLog.debug("AppApplication------>onCreate3")
        launchBackgroundTask()
        FileOpenHelper.init()
        FileOpenHelper.register()
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun launchBackgroundTask() {
        // GlobalScope with Dispatchers.IO means onCreate does not wait. FileOpenHelper init and
        // register run alongside these four steps, which run in order inside this one coroutine.
        GlobalScope.launch(Dispatchers.IO) {
            SdkManager.getInstance().init(FileHelperApplication.context)
            RemoteManager.init(FileHelperApplication.context, "YOUR_REMOTE_KEY")

            CrashHandler.getInstance().install()
            CrashReporter.getInstance().sendCachedCrashes()
        }
    }
}
