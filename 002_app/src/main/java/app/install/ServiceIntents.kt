package app.install

import android.content.Context
import android.content.Intent
import app.core.util.ContextHolder

/** The device's silent-install service, when it has one: found by its action, handed a path. */
object ServiceIntents {
    const val ACTION_SILENT_INSTALL = "com.brilano.action.SILENT_INSTALL"

    /**
     * The first matching service is used and named explicitly, as implicit service intents are
     * refused from Android 5.0.
     */
    private fun resolve(context: Context): Intent? {
        val service = context.packageManager.queryIntentServices(Intent(ACTION_SILENT_INSTALL), 0)
            .firstOrNull()?.serviceInfo ?: return null
        return Intent(ACTION_SILENT_INSTALL).setClassName(service.packageName, service.name)
    }

    @JvmStatic
    fun isServiceAvailable(context: Context): Boolean = resolve(context) != null

    @JvmStatic
    fun startApkService(filePath: String?) {
        val context = ContextHolder.getContext()
        // Does nothing when no service is found.
        resolve(context)?.let { context.startService(it.putExtra("path", filePath)) }
    }
}
