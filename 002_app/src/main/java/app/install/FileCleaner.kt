/*
 * Opens the system install and uninstall screens for apps and checks whether a package is on the
 * device. Both install paths build a file URI below Android N. On N and later they build a
 * FileProvider content URI whose authority is the app's package name plus ".provider", and grant
 * the installer read access to it. installApkFromPath first hands the path to ServiceIntents when
 * its availability check passes, and uses the intent only otherwise. Uninstall reports an event
 * before it starts and reports again if the launch throws. Every path catches its own exceptions
 * and hands no error back to the caller.
 */
package app.install

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.content.FileProvider
import app.core.util.AppLog
import app.core.util.ContextHolder
import app.report.ReportHelper
import app.filehelper.open.FileDirs
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import java.io.File

class FileCleaner {

    /**
     * Returns false for a null or empty name and for any exception from the lookup, which covers a
     * package the system does not know. With GET_UNINSTALLED_PACKAGES, a package that was
     * uninstalled but kept its data can also be found and counts as installed.
     */
    fun isAppInstalled(context: Context, packageName: String?): Boolean {
        if (TextUtils.isEmpty(packageName)) {
            return false
        }
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(
                packageName!!,
                PackageManager.GET_UNINSTALLED_PACKAGES
            )
            return applicationInfo.packageName.equals(packageName, ignoreCase = true)
        } catch (e: Exception) {
            return false
        }

    }

    /**
     * A true result only means the system delete screen was started, not that the user removed the
     * app. The "0" report is sent before the launch, so a failed launch sends both "0" and "1".
     */
    fun uninstallApp(context: Context, appPackageName: String): Boolean {
        return try {
            ReportHelper.reportKeyValue(unInstallEvent,"0",appPackageName)
            val intent = Intent()
            intent.action = Intent.ACTION_DELETE
            // The flag lets a non-Activity context start the screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = Uri.parse("package:$appPackageName")
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            ReportHelper.reportKeyValue(unInstallEvent,"1",appPackageName)
            false
        }

    }

    companion object {
        val instance = FileCleaner()
        /**
         * Event key shared by both uninstall reports.
         */
        const val unInstallEvent="launcher_un_install"

        /**
         * Uses the application context from Utils. Failures are printed and logged, and the caller
         * gets no signal. A null file on Android N or later throws at the null check and ends in
         * the catch.
         */
        @JvmStatic
        fun installApk(file: File?) {
            try {
                val intent: Intent
                val uri: Uri
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent = Intent(Intent.ACTION_VIEW)
                    uri = Uri.fromFile(file)
                } else {
                    // getUriForFile throws IllegalArgumentException unless a FileProvider is
                    // registered under exactly this authority and covers the file's directory.
                    val authority = Utils.getApp().packageName + ".provider"
                    uri = FileProvider.getUriForFile(Utils.getApp(), authority, file!!)
                    AppLog.e("ConfigUtils---" + uri)
                    AppLog.e("ConfigUtils---$authority")
                    intent = Intent(Intent.ACTION_VIEW)
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//版本在7.0以上是不能直接通过uri访问的
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                }
                // Required because the activity is started from the application context, not from
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                Utils.getApp().startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                AppLog.e("ConfigUtils---" + Log.getStackTraceString(e))
            }
        }

        /**
         * 安装指定路径下的应用：兼容android N
         * @param filePath
         */
        @JvmStatic
        fun installApkFromPath(filePath: String?) {
            val context = ContextHolder.getContext()

            // When the service is available, the path is handed over and nothing below runs, not
            // even chmodPath.
            if (ServiceIntents.isServiceAvailable(context)) {
                ServiceIntents.startApkService(filePath)
                return
            }
            try {
                FileDirs.chmodPath(filePath)
                // A null path throws here and is only printed by the catch at the end.
                val file = File(filePath!!)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val uri: Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //provider authorities
                    uri =
                            FileProvider.getUriForFile(context, AppUtils.getAppPackageName() + ".provider", file)
                    // Only read access is granted here, unlike installApk, which also adds write.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } else {
                    uri = Uri.fromFile(file)
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
