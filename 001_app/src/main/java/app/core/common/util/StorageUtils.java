/*
 * Static helpers for locating shared storage directories, copying, moving and deleting files and
 * folders, querying the package manager, and finding the device's local IPv4 address. The
 * public-directory getters return "" instead of a path whenever external storage is not mounted.
 * The file helpers report success as a boolean rather than throwing: moveFilePath sends a folder
 * to copyDirectory or a file to copyFile, both with source deletion. copyDirectory recurses
 * through copyFile and itself, then removes the source with deleteDirectory. The package helpers
 * read PackageManager data and log lookup failures through AppLog or ActionLog rather than passing
 * them on.
 */
package app.core.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import app.core.util.AppLog;
import app.core.util.ContextHolder;
import app.report.ReportHelper;
import app.lang.text.builder.TextBuilder;

public class StorageUtils {

    /**
     * 内存卡电影文件目录路径
     * <p>
     * 未挂载时返回空字符串
     */
    public static String getMoviesDirPath() {
        // The mount check comes first, so an unmounted card yields "" and never a path that cannot
        // be used; the other public-directory getters repeat this pattern.
        if (!isExternalStorageMounted()) {
            return "";
        } else {
            return getAbsolutePathOrEmpty(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
        }
    }

    /**
     * 内存卡图片文件目录路径
     *
     * @return {@link Environment#getExternalStoragePublicDirectory(String)}
     */
    public static String getPicturesDirPath() {
        if (!isExternalStorageMounted()) {
            return "";
        }
        return getAbsolutePathOrEmpty(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    /**
     * 内存卡文档目录路径
     * <p>
     * 未挂载时返回空字符串
     */
    public static String getDocumentsDirPath() {
        if (!isExternalStorageMounted()) {
            return "";
        }
        // Environment.DIRECTORY_DOCUMENTS only exists from API 19 (KITKAT), so older devices build
        // the path by hand from the storage root.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // If the storage root were null, getAbsolutePathOrEmpty gives "" and the result
            // becomes the bare "/Documents".
            return getAbsolutePathOrEmpty(Environment.getExternalStorageDirectory()) + "/Documents";
        }
        return getAbsolutePathOrEmpty(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
    }

    /**
     * 以UTF-8读取流中的全部行（不保留换行）；出错时返回异常堆栈信息。
     */
    public static String readStreamToString(final InputStream stream) {
        try {
            // The stream is decoded as UTF-8 whatever the source encoding, and the reader is not
            // closed here, so the caller keeps ownership of the stream.
            final BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            final StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks and nothing is put back, so the lines "a" and "b "
                // become "ab " and then "ab" after trim.
                result.append(line);
            }
            return result.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the stack trace text is returned as if it were the content, so a caller
            // cannot tell an error from stream data by the return type alone.
            return Log.getStackTraceString(e);
        }
    }

    /**
     * 判断内存卡是否挂载
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取音乐目录的绝对路径
     *
     * @return 音乐目录的绝对路径
     */
    public static String getMusicDirPath() {
        if (!isExternalStorageMounted()) {
            return "";
        }
        return getAbsolutePathOrEmpty(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
    }

    /**
     * 复制文件。
     * @param srcFile 源文件
     * @param desFile 目标文件
     * @param deleteSrc 为true时复制成功后删除源文件
     */
    public static boolean copyFile(final File srcFile, final File desFile, boolean deleteSrc) {
        boolean result = false;
        // The checks short-circuit in order, so the equality test runs before desFile.delete();
        // copying a file onto itself is rejected before the destination, which is the source,
        // could be deleted. An existing destination is removed, and its parent folder is created
        // if missing, before any bytes move.
        if (srcFile != null && desFile != null && !srcFile.equals(desFile) && srcFile.exists() && srcFile.isFile() &&
                // 如果目标文件已存在，先删除它。
                (!desFile.exists() || desFile.delete()) &&
                // 确保目标文件的父目录存在，如果不存在，则创建它
                ensureDirectory(desFile.getParentFile())) {
            try {
                final String fullPath = desFile.getAbsolutePath();
                final InputStream in = new FileInputStream(srcFile);
                // The destination is rebuilt from its absolute path through getFileByPath, which
                // cannot return null here because an absolute path is never blank.
                result = FileCopier.copyToFile(StorageUtils.getFileByPath(fullPath), in, false);
                if (result) {
                    // 复制成功，按需删除源文件。
                    if (deleteSrc) {
                        if (srcFile.exists()) {
                            // With deleteSrc the result also depends on removing the source,
                            // so a copy whose source cannot be deleted reports false while the
                            // target stays.
                            result = srcFile.isFile() && srcFile.delete();
                        }
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 启动指定包名的应用
     */
    public static void launchApp(Context context, String pkgName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent != null) {
                context.startActivity(intent);
            }
            ActionLog.record(String.format("已运行应用包[%s]", pkgName));
        } catch (Throwable t) {
            ActionLog.record(String.format("运行应用包[%s]出错->", pkgName) + Log.getStackTraceString(t));
        }
    }

    /**
     * 如果dir为null，则返回""
     */
    public static String getAbsolutePathOrEmpty(final File dir) {
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /**
     * Returns 0 when the package is not installed or any other exception occurs;
     * NameNotFoundException is swallowed without logging.
     */
    public static int getAppVersionCode(Context ctx, String pkgName) {
        PackageManager pm = ctx.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 根据路径删除指定的文件
     *
     * @param filePath 要删除的文件路径名
     * @return 未抛出异常时返回true，否则返回false
     */
    public static boolean deleteFilePath(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取本机IP地址：优先取WIFI连接的IP，否则从eth0或wlan0中取第一个非回环的IPv4地址。
     */
    public static String getLocalIpAddress(Context con) {
        WifiManager wifiManager = (WifiManager) con.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // WifiManager reports 0 when there is no Wi-Fi IPv4 address, which sends control to the
        // interface scan below.
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        String ipStr;
        if (ipAddress == 0) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                     en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    String iName = intf.getDisplayName();
                    // Only interfaces whose display name is exactly "eth0" or "wlan0" are
                    // searched, and the first non-loopback IPv4 address found is returned at once.
                    if (iName.equals("eth0") || iName.equals("wlan0")) {
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                             enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                }
            } catch (SocketException e) {// 获取网络通讯出错了
                AppLog.error(TextBuilder.create("获取本地IP出错->").append(Log.getStackTraceString(e)).toString());
            }
            // Reached when no matching interface had a usable address or the scan threw, so the
            // caller always gets a dotted string, never null.
            ipStr = "0.0.0.0";
        } else {
            // The int holds the address with the first octet in the lowest byte, so 0x0100A8C0
            // formats as 192.168.0.1.
            ipStr = String.format(Locale.CHINA, "%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
        }
        return ipStr;
    }

    /**
     * 判断是否存在指定名称的ContentProvider。
     * @param context Context。
     * @param name ContentProvider的类名。
     * @return true表示存在，否则不存在。
     */
    public static boolean hasProviderNamed(Context context, String name) {
        if (!TextUtils.isEmpty(name)) {
            // Starting with an empty list means a failed lookup or a package without providers
            // falls through the loop and returns false.
            List<ProviderInfo> providerInfos = new ArrayList<>();
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
                if (packageInfo != null && packageInfo.providers != null) {
                    providerInfos = Arrays.asList(packageInfo.providers);
                }
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.error(Log.getStackTraceString(e));
            }
            for (ProviderInfo p : providerInfos) {
                // Matches ProviderInfo.name exactly and case-sensitively, so the caller must pass
                // the same class name the manifest declares.
                if (name.equals(p.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据路径地址，获取对应途径下的文件
     *
     * @param path 路径地址
     * @return 文件；路径为null或只含空白字符时返回null
     */
    public static File getFileByPath(String path) {
        // A null path keeps this flag true, and so does an empty or blank one: null, "" and "  "
        // all yield null, while " a" yields a File.
        boolean allWhiteSpace = true;
        if (path != null) {
            final int length = path.length();
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(path.charAt(i))) {// 找到非空白字符
                    allWhiteSpace = false;
                    break;
                }
            }
        }
        return allWhiteSpace ? null : new File(path);
    }

    /**
     * 移动文件或文件夹。
     * @param fromPath 源文件所在路径
     * @param toPath 移动到的路径
     * @return 操作成功返回true，否则返回false
     */
    public static boolean moveFilePath(final String fromPath, final String toPath) {
        final File from = StorageUtils.getFileByPath(fromPath);
        final File to = StorageUtils.getFileByPath(toPath);
        // A move is a copy with source deletion; a null or blank toPath becomes a null target,
        // which both copy routines reject with false.
        return from == null ? false :
                from.isDirectory() ? copyDirectory(from, to, true) : StorageUtils.copyFile(from, to, true);
    }

    /**
     * 复制文件夹下的所有文件和子文件夹到目标文件夹下。
     * 如果目标文件夹不存在，则会自动创建。如果目标文件夹在源文件夹下，则不会触发复制操作。
     *
     * @param fromDirectory 源文件夹
     * @param toDirectory   目标文件夹
     * @param deleteSrcSucc 如果为true表示当操作成功时则删除源文件夹，否则只复制不删除。
     * @return 操作成功返回true，否则返回false
     */
    public static boolean copyDirectory(final File fromDirectory, final File toDirectory, boolean deleteSrcSucc) {
        boolean result = false;
        if (fromDirectory != null && toDirectory != null) {
            // The trailing separator keeps the containment test below to whole path segments: from
            // "/a/b/" is found in "/a/b/c/" but not in "/a/bc/".
            final String fromPath = fromDirectory.getPath() + File.separator;
            final String toPathTmp = toDirectory.getPath() + File.separator;
            // A target inside the source would make the recursive copy descend into its own
            // output, so that case returns false before any folder is created.
            if (!toPathTmp.contains(fromPath) && fromDirectory.exists() && fromDirectory.isDirectory() &&
                    // 确保目标目录存在
                    ensureDirectory(toDirectory)) {
                final File[] files = fromDirectory.listFiles();
                boolean flag = true;
                // A source with no entries leaves flag true, so an empty folder copies
                // successfully, and it is deleted if deleteSrcSucc is set.
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        File dest = new File(TextBuilder.create(toPathTmp).append(file.getName()).toString());
                        boolean copied;
                        if (file.isFile()) {
                            copied = StorageUtils.copyFile(file, dest, deleteSrcSucc);
                        } else if (file.isDirectory()) {
                            copied = copyDirectory(file, dest, deleteSrcSucc);
                        } else {
                            // Entries that are neither a regular file nor a folder are skipped and
                            // count as copied, so they do not stop the loop.
                            copied = true;
                        }
                        if (!copied) {
                            flag = false;
                            // The first failed entry stops the loop; entries already copied, and
                            // sources already deleted when deleteSrcSucc is true, are not rolled
                            // back.
                            break;
                        }
                    }
                }
                // With deleteSrcSucc each file and subfolder has already removed its own source,
                // so deleteDirectory mostly finds an emptied folder; the result is true only if
                // that last delete works too.
                result = flag && (!deleteSrcSucc || StorageUtils.deleteDirectory(fromDirectory));
            }
        }
        return result;
    }

    /**
     * 递归删除文件夹及其内容。
     * 文件夹不存在时返回true；传入的是文件而非文件夹时返回false。
     */
    public static boolean deleteDirectory(File directory) {
        boolean result = false;
        if (directory != null) {
            if (!directory.exists()) {
                result = true;
            } else if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // A file is deleted directly and a folder recursively; an entry that is
                        // neither fails neither test, so it is left in place and the folder delete
                        // at the end decides the result.
                        if (file.isFile() ? !file.delete() : file.isDirectory() && !deleteDirectory(file)) {
                            return false;
                        }
                    }
                }
                result = directory.delete();
            }
        }
        return result;
    }

    /**
     * 确保目录存在
     * @param directory 目录
     * @return 操作成功返回true，否则返回false
     */
    public static boolean ensureDirectory(File directory) {
        // Creates any missing parent folders too; a path that already exists as a regular file
        // returns false.
        return directory != null && (!directory.exists() ? directory.mkdirs() : directory.isDirectory());
    }

    /**
     * 获取可运行的app列表
     *
     * @return 由AppInfoBean组成的List
     */
    public static List<AppInfoBean> getInstalledLaunchableApps(Context ctx, boolean isSystemApp) {
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        List<AppInfoBean> appList = new ArrayList<>();
        for (PackageInfo packageInfo : packageInfos) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            Intent startAppIntent = pm.getLaunchIntentForPackage(packageInfo.packageName);
            if (startAppIntent != null &&
                    //不是本应用
                    !ctx.getPackageName().equals(applicationInfo.packageName) &&
                    //判断是否系统应用 (系统应用、系统应用的更新版)
                    !((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 && !isSystemApp)) {
                AppInfoBean bean = new AppInfoBean();
                bean.pkg = packageInfo.packageName;
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
                    bean.verCode = packageInfo.versionCode;
                } else {
                    // From API 28 the version code is a long; the cast keeps only its low 32 bits,
                    // which equal the old versionCode field.
                    bean.verCode = (int) packageInfo.getLongVersionCode();
                }
                appList.add(bean);
            }
        }
        return appList;
    }

    /**
     * 获取本App声明的服务列表
     */
    public static List<ServiceInfo> getAppServices(final Context context) {
        List<ServiceInfo> serviceInfos = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES);
            if (info != null && info.services != null) {
                serviceInfos = Arrays.asList(info.services);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error(Log.getStackTraceString(e));
        }
        return serviceInfos;
    }

    /**
     * 读取apk文件中的应用名称，失败时返回null
     */
    public static String getApkLabel(final Context context, final String apkFilePath) {
        String applicationName = null;
        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // An archive that is not installed has no source paths set, and loadLabel needs
                // them to open the APK's resources and find its label.
                applicationInfo.sourceDir = apkFilePath;
                applicationInfo.publicSourceDir = apkFilePath;
                applicationName = (String) applicationInfo.loadLabel(packageManager);
            }
        } catch (OutOfMemoryError e) {
            Log.e("ApkIconLoader", e.toString());
        }
        return applicationName;
    }

    /**
     * 外部存储根目录路径，未挂载时返回空字符串
     */
    public static String getExternalDirPath() {
        // Same rule as the public-directory getters: the storage root path, or "" when not
        // mounted.
        return isExternalStorageMounted() ? getAbsolutePathOrEmpty(Environment.getExternalStorageDirectory()) : "";
    }

    /**
     * 本应用的缓存目录路径
     */
    public static String getCacheDirPath() {
        // Uses the globally held context rather than a parameter; the cache folder is private to
        // this app and does not depend on external storage.
        return getAbsolutePathOrEmpty(ContextHolder.getContext().getCacheDir());
    }

    /**
     * 上报推送的安装包未安装的原因：已安装同版本，或无法解析
     */
    public static void reportStatus(Context context, String pkgOrName) {
        ActionLog.record(String.format("安装包[%s]未安装", pkgOrName));
        // Sends a key-value report under a fixed key with pkgOrName as its value; the context
        // parameter is not used.
        ReportHelper.reportKeyValue("LAN_C_PUSH_APP", "0", pkgOrName);
    }
}
