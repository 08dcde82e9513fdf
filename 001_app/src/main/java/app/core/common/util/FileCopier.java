package app.core.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.util.AppLog;

public class FileCopier {
    /**
     * Writes the whole stream into the file, appending when asked, and closes the stream.
     */
    public static boolean copyToFile(File file, InputStream in, boolean append) {
        if (file == null || in == null || !StorageUtils.ensureDirectory(file.getParentFile())) {
            return false;
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            AppLog.error("copyToFile " + file + " -> " + e);
            return false;
        }
    }
}
