/*
 * Deletes cached APK files whose package name matches the given one. It looks in the download
 * folder of the external cache when the SD card is available and in the internal cache otherwise.
 */
package app.core.util

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import com.blankj.utilcode.util.SDCardUtils
import com.blankj.utilcode.util.Utils
import java.io.File

object ApkCacheCleaner {
    fun deleteApkFiles(pkgName: String) {
        try {
            var cachePath: String = ContextHolder.getContext().cacheDir.path
            if (SDCardUtils.isSDCardEnableByEnvironment()) {
                ContextHolder.getContext().externalCacheDir?.path?.let { cachePath = it }
            }
            val downloadPath: String = cachePath + File.separator + "download"
            val files = File(downloadPath).listFiles()
            if (files != null && files.isNotEmpty()) {
                for (file in files) {
                    val path = file.absolutePath
                    // Files that do not parse as an APK give null and are kept. Matching ignores
                    // case, so pkgName "com.a" also deletes an archive of "COM.A".
                    val info: PackageInfo? = Utils.getApp().packageManager.getPackageArchiveInfo(
                        path,
                        PackageManager.GET_ACTIVITIES
                    )
                    if (info != null && pkgName.equals(
                            info.applicationInfo?.packageName,
                            ignoreCase = true
                        )
                    ) {
                        AppLog.log("delApkFile--$pkgName")
                        file.delete()
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception ends the scan early and is only logged, so files after that point
            // stay.
            AppLog.log(Log.getStackTraceString(e))
        }
    }
}
