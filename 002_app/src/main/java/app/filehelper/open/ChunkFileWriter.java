/*
 * Writes byte chunks to one file in the default transfer directory. setFileName must come before
 * write: it opens a fresh stream for the named file, and bytesWritten counts what is passed in
 * from then on. A name that resolves outside the directory leaves the stream null, so later writes
 * keep nothing. Call close to flush the buffer and release the file.
 */
package app.filehelper.open;

import android.util.Log;

import app.core.util.AppLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChunkFileWriter {
    public File file;
    public String fileName;
    public long bytesWritten;
    public BufferedOutputStream outputStream;
    public String TAG = ChunkFileWriter.class.getSimpleName();

    public BufferedOutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        if (null != outputStream) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets bytesWritten on each call, so one writer can be reused file after file; the stream
     * from the previous name is not closed here.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
        bytesWritten = 0L;
        File dir = new File(FileDirs.getDefaultDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(FileDirs.getDefaultDir(), this.fileName);
        boolean inside;
        try {
            inside = isInsideDir(dir, file);
        } catch (IOException e) {
            inside = false;
            AppLog.debug(TAG, "setFileName--->" + Log.getStackTraceString(e));
        }
        // A name such as "../x" resolves outside the directory, so the method returns with a null
        // stream and later writes store nothing.
        if (!inside) {
            outputStream = null;
            AppLog.debug(TAG, "setFileName--->outside of " + dir.getAbsolutePath());
            return;
        }
        if (file.exists()) {
            file.delete();
        }
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppLog.debug(TAG, "setFileName--->" + Log.getStackTraceString(e));
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the compare. The trailing separator
     * keeps a sibling such as "/sdcard/KKTrans2/a" from matching base "/sdcard/KKTrans".
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.getCanonicalPath().startsWith(prefix);
    }

    public int write(byte[] bytes) {
        int retCode = 0;

        AppLog.debug(TAG, "write--- null--->" + (null != outputStream));

        if (null != outputStream) {
            try {
                outputStream.write(bytes);
            } catch (IOException e) {
                retCode = -1;
                e.printStackTrace();
                AppLog.debug(TAG, "write--->" + Log.getStackTraceString(e));
            }
        }
        // Adds the full array length whether the stream is null, the write failed or it succeeded;
        // only an IOException makes the result -1.
        bytesWritten += bytes.length;
        return retCode;
    }
}
