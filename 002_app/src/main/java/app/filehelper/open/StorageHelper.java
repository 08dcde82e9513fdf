/*
 * Picks a per-key directory under external storage when it is mounted and writable, or else under
 * the app's cache dir, creates it if absent, and records which base was chosen.
 */
package app.filehelper.open;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import app.common.util.StringUtils;
import app.core.util.AppLog;

import java.io.File;
import java.io.IOException;

/**
 * 区分存储路径的帮助类
 */
public class StorageHelper {

    public String dirName = "filehelper";

    public boolean usingExternalStorage;

    public static StorageHelper instance;

    /**
     * Starts the command through Runtime.exec without waiting for it or reading its output; an
     * IOException is logged and swallowed.
     */
    public static void runCommand(String c) {
        try {
            Runtime.getRuntime().exec(c);
        } catch (IOException ex) {
            AppLog.e(Log.getStackTraceString(ex));
        }
    }

    /**
     * Lazily creates the shared instance under the class lock, so concurrent first calls get the
     * same object.
     */
    public static StorageHelper getInstance() {
        synchronized (StorageHelper.class) {
            if (instance == null) {
                instance = new StorageHelper();
            }
        }
        return instance;
    }

    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Only the read-only state counts as unwritable, so callers must also check the mounted state.
     */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return false;
        }
        return true;
    }

    public boolean isUsingExternalStorage() {
        return usingExternalStorage;
    }

    public  File getStorageDir(Context context, String key) {
        File baseDir = null;
        if (isExternalStorageMounted() && isExternalStorageWritable()) {
            baseDir = Environment.getExternalStorageDirectory();
            // The flag tells which of the two bases the last call used.
            usingExternalStorage = true;
        } else {
            baseDir = context.getCacheDir();
            usingExternalStorage = false;
        }
        if (baseDir == null) {
            return null;
        }
        // The path is base, separator, dirName, separator, key; for example, a cache dir
        // /data/x/cache with key img gives /data/x/cache/filehelper/img.
        File cacheDirectory = new File(StringUtils.concat(new StringBuilder().append(baseDir.getAbsolutePath())
                .append(File.separator).append(dirName), File.separator, key));
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        return cacheDirectory;
    }
}
