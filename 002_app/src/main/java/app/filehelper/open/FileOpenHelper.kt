package app.filehelper.open

import app.core.callback.ForegroundTracker
import app.core.util.ContextHolder

/** Start-up of the agreed app: the LAN core service and the foreground tracker. */
object FileOpenHelper {
    /**
     * This only starts the global service; register sets up the tracker.
     */
    fun init() {
        AppInit.startGlobalService()
    }

    fun register() {
        ForegroundTracker.getOrCreateFrom(ContextHolder.getContext())
    }
}
