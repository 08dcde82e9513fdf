/*
 * Finds storage volume roots and partition hints. getStorages derives each volume root from the
 * app's external files directories and keeps those that StatFs can read. getSecondaryStoragePath
 * picks the second of them, and hasSdPartition scans the kernel partition table.
 */
package app.core.util

import android.content.Context
import android.os.StatFs
import androidx.core.content.ContextCompat
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object StorageUtils {
    // 路径能否被 StatFs 读取
    private fun isStatFsReadable(path: String): Boolean {
        var result: Boolean
        try {
            // StatFs throws on a path it cannot stat, which becomes false here.
            StatFs(path).blockCountLong
            result = true
        } catch (e: Exception) {
            result = false
        }
        return result
    }

    // 除了内部空间部分，是否包含其他卡的分区
    fun hasSdPartition(): Boolean {
        var result = false
        val partitionFile = File("/proc/partitions")
        if (partitionFile.exists()) {
            try {
                val reader = FileReader(partitionFile)
                val bufferedReader = BufferedReader(reader)
                var str: String? = null
                while ((bufferedReader.readLine().also { str = it }) != null) {
                    // A hit needs "sd" after the first character, e.g. a line ending in "sda"
                    // counts but one starting with "sd" does not.
                    if (str!!.indexOf("sd", 0) > 0) {
                        result = true
                        break
                    }
                }
                bufferedReader.close()
                reader.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    fun getStorages(context: Context): List<String>? {
        val paths = ArrayList<String>()
        try {
            val files = ContextCompat.getExternalFilesDirs(context, null)

            val pattern = String.format("/Android/data/%s/files", context.packageName)
            for (file in files) {
                // Null entries stand for volumes that are not currently available.
                if (file == null) {
                    continue
                }
                val path = file.absolutePath
                // Stripping the suffix leaves the volume root, e.g.
                // "/storage/emulated/0/Android/data/<pkg>/files" becomes "/storage/emulated/0".
                if (path.contains(pattern)) {
                    // 去除 pattern
                    val dir = path.replace(pattern, "")
                    if (isStatFsReadable(dir)) paths.add(dir)
                }
            }
        } catch (e: Exception) {
            AppLog.logWarn("getStorages excption:$e")
            return null
        }
        return paths
    }

    fun getSecondaryStoragePath(context: Context): String? {
        try {
            // A null list from getStorages throws here and lands in the catch, which returns null.
            // Index 1 is taken as the secondary volume only when at least two exist.
            val path = getStorages(context)!!
            //手机不带内置内存卡和sd卡
            if (path.size <= 0) { //地址为空
                return null
            } else if (path.size > 1) { //大于1，手机与sd卡并存
                return path[1]
            }
        } catch (e: Exception) {
            AppLog.logError("------getSecondaryStoragePath() failed", e)
        }
        return null
    }

}
