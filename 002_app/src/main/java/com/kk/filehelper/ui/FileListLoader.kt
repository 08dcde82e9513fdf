/*
 * Turns the files FileScanner lists in a folder into FileEntity rows with path, name, type,
 * formatted size and date, plus the package name for APKs; FileHelperActivity runs it on the IO
 * dispatcher.
 */
package com.kk.filehelper.ui

import com.kk.filehelper.bean.FileEntity
import com.kk.filehelper.util.FileScanner
import app.filehelper.open.FormatUtils
import java.io.File

object FileListLoader {
    fun load(folder: File): ArrayList<FileEntity> {
        val files = FileScanner.getInstance().getFiles(folder.absolutePath)

        val list = ArrayList<FileEntity>()

        // A null or empty scan gives an empty list, which the activity shows as its empty state.
        if (files != null && !files.isEmpty()) {
            for (file in files) {
                val entity = FileEntity()
                val fileType = FileScanner.getInstance().getFileType(file)
                entity.filePath = file.absolutePath
                val fileName = file.name
                entity.name = fileName
                entity.fType = fileType

                // Only names ending in .apk are read for a package name; it stays unset when
                // getApkInfo returns null.
                if (fileName.endsWith(".apk")) {
                    entity.packageName = com.blankj.utilcode.util.AppUtils.getApkInfo(file)?.packageName
                }

                entity.size = FormatUtils.getInstance().getFormattedFileSize(file)
                entity.time = FormatUtils.getInstance().formatDate(file.lastModified())
                list.add(entity)
            }
        }
        return list
    }
}
