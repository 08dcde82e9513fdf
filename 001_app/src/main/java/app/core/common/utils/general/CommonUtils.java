package app.core.common.utils.general;

import android.content.Context;

import com.blankj.utilcode.util.SDCardUtils;
import com.kk.filehelper.bean.FileEntity;
import com.kk.filehelper.util.FileScanner;

import java.io.File;

import app.core.common.util.StorageUtils;
import app.core.util.ContextHolder;
import app.filehelper.open.FileDirs;
import app.report.ReportHelper;

/**
 * The LAN core's names for helpers that live elsewhere in the app. File types are short codes:
 * 1 apk, 2 image, 3 video, 4 audio, 5 txt, 6 word, 7 excel, 8 ppt, 9 pdf, 0 unsupported.
 */
public class CommonUtils {
    private static final FileEntity.FileType[] TYPES = {FileEntity.FileType.none, FileEntity.FileType.apk,
            FileEntity.FileType.img, FileEntity.FileType.video, FileEntity.FileType.mp3, FileEntity.FileType.txt,
            FileEntity.FileType.wps_word, FileEntity.FileType.wps_excel, FileEntity.FileType.wps_ppt,
            FileEntity.FileType.wps_pdf};

    public static Context getContext() {
        return ContextHolder.getContext();
    }

    public static void reportEvent(String event, String value, String... ext) {
        ReportHelper.reportKeyValue(event, value, ext);
    }

    public static boolean deleteFile(String path) {
        return StorageUtils.deleteFilePath(path);
    }

    public static short getFileType(File file) {
        FileEntity.FileType type = FileScanner.getInstance().getFileType(file);
        for (short i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                return i;
            }
        }
        return 0;
    }

    public static String getDirPathByFileType(short type, String filePath, String fileName) {
        FileEntity.FileType fileType = type > 0 && type < TYPES.length ? TYPES[type] : FileEntity.FileType.none;
        return FileDirs.getDirPathByFileType(fileType, filePath, fileName);
    }

    /** The same <cache>/download/<md5>.apk that the app's updater downloads to. */
    public static String getApkFilePath(String md5) {
        Context context = getContext();
        File cache = SDCardUtils.isSDCardEnableByEnvironment() && context.getExternalCacheDir() != null
                ? context.getExternalCacheDir() : context.getCacheDir();
        return cache.getPath() + File.separator + "download" + File.separator + md5 + ".apk";
    }
}
