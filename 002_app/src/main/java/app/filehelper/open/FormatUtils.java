/*
 * Formats file sizes and dates for display through one shared instance. getFormattedFileSize reads
 * the byte count from the file channel and turns it into a B, KB, MB or GB string with two
 * decimals. formatDate formats epoch milliseconds as year/month/day.
 */
package app.filehelper.open;

import app.core.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {

    public static FormatUtils instance;
    public SimpleDateFormat dateFormat = null;
    public DecimalFormat sizeFormat;

    private String formatSize(long fileSize) {
        sizeFormat = new DecimalFormat("#.00");
        // Thresholds are 1024, 1 MiB and 1 GiB, checked in order. For example, 1536 gives
        // 1536/1024 = 1.5, so the result is "1.50KB", and 512 gives "512.00B". Zero is handled on
        // its own as "0B".
        return fileSize == 0 ? "0B" : (fileSize < 1024 ? sizeFormat.format((double) fileSize) + "B" : (fileSize < 1048576 ? sizeFormat.format((double) fileSize / 1024) + "KB" : (fileSize < 1073741824 ? sizeFormat.format((double) fileSize / (1024 * 1024)) + "MB" : sizeFormat.format((double) fileSize / (1024 * 1024 * 1024)) + "GB")));
    }

    /**
     * Size comes from the file's channel, so files of 2 GiB or more are sized too. A missing or
     * unreadable file gives 0.
     */
    private long calcFileSize(File file) {
        FileInputStream fis = null;
        long fileSize = 0L;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                fileSize = fis.getChannel().size();
            }
        } catch (Exception e) {
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e1) {
            }
        }
        return fileSize;
    }

    public static FormatUtils getInstance() {
        // Creation happens under the class lock, so threads that race on the first call share one
        // instance.
        synchronized (FormatUtils.class) {
            if (instance == null) {
                instance = new FormatUtils();
            }
        }
        return instance;
    }

    public String formatDate(long date) {
        // The format is created on first use and then reused. It uses the device's default time
        // zone, so the same millis can show a different day on another device.
        if (null == dateFormat) {
            dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        }
        return dateFormat.format(new Date(date));
    }

    public String getFormattedFileSize(File file) {
        long size = calcFileSize(file);
        AppLog.debug("FormatUtils--->", size);
        return formatSize(size);
    }


}
