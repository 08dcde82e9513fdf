/*
 * Opens files received over the LAN and lists received files. upload checks the file type and
 * schedules an OpenRunnable on the shared TaskPool executor. OpenRunnable dispatches to one of the
 * play or open methods. Except for openTxt, each of these moves the file into a type-specific
 * directory when write-storage permission is granted, then starts an ACTION_VIEW intent with a
 * file Uri and a MIME type. handleApk makes the same keep-or-install decision as the upload
 * handler, but on a worker thread. listTransferFiles scans several storage directories and returns
 * FileEntry objects as JSON.
 */
package app.transfer.lan.server;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoHTTPD;
import app.common.base.task.TaskPool;
import app.core.common.utils.general.CommonUtils;
import app.core.util.model.ApkInfo;
import app.transfer.lan.model.FileEntry;
import app.transfer.lan.model.InstallTask;
import app.core.util.ApkParser;
import app.transfer.lan.util.LogUtil;
import app.core.common.util.StorageUtils;
import app.transfer.lan.util.queue.TaskQueue;
import app.lang.text.builder.TextBuilder;

import org.json.JSONArray;

public class LanFileOpener {

    // 单例持有者
    public static class Holder {
        /**
         * Created the first time Holder is used; DefaultUploadHandler reaches the opener through
         * this field.
         */
        public static LanFileOpener instance = new LanFileOpener();
    }

    /**
     * Returns at once. Parsing, the version check and queueing run on the executor, and any
     * exception there is only logged, so the caller never sees a failure.
     */
    public void handleApk(String filePath, String fileName) {
        TaskPool.get().executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ApkInfo apkInfo = ApkParser.parseApkInfo(filePath);
                    if (apkInfo != null && !TextUtils.isEmpty(apkInfo.pkg)) {
                        int ver = StorageUtils.getAppVersionCode(CommonUtils.getContext(), apkInfo.pkg);
                        if (ver > 0) { // 已安装
                            // Installed version at or above the uploaded one, for example 10
                            // against 10: the file is deleted and the status is reported under the
                            // package name.
                            if (apkInfo.verCode <= ver) { // 老版本
                                StorageUtils.deleteFilePath(filePath);
                                LogUtil.log("======已安装");
                                StorageUtils.reportStatus(CommonUtils.getContext(), apkInfo.pkg);
                            } else {
                                LogUtil.log("======已安装，正在更新安装");
                                apkInfo.name = StorageUtils.getApkLabel(CommonUtils.getContext(), filePath);
                                TaskQueue.enqueue(new InstallTask(apkInfo.pkg, apkInfo.name, filePath), "LAN_C_LOCAL_INSTALL");
                            }
                        } else {
                            apkInfo.name = StorageUtils.getApkLabel(CommonUtils.getContext(), filePath);
                            TaskQueue.enqueue(new InstallTask(apkInfo.pkg, apkInfo.name, filePath), "LAN_C_LOCAL_INSTALL");
                        }
                    } else {
                        // With no package name to report, the status is reported under fileName
                        // instead, after the file is deleted.
                        StorageUtils.deleteFilePath(filePath);
                        LogUtil.log("======解析错误，文件不存在");
                        StorageUtils.reportStatus(CommonUtils.getContext(), fileName);
                    }
                } catch (Exception e) {
                    LogUtil.logError(TextBuilder.create("======handleApk exception->")
                            .append(Log.getStackTraceString(e)).toString());
                }
            }
        });
    }

    /**
     * The type code only selects the destination directory through getDirPathByFileType. The MIME
     * type here is always video.
     */
    public final void playVideo(String filePath, String fileName, short type) {
        try {
            if (ContextCompat.checkSelfPermission(CommonUtils.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                LogUtil.log("======有权限");
                // If the computed destination equals the current path, nothing moves. If the move
                // fails, filePath is left unchanged and the file is opened where it was saved.
                String tmpFilePath = CommonUtils.getDirPathByFileType(type, filePath, fileName);
                if (!filePath.equals(tmpFilePath)) {
                    LogUtil.log("====== video move filePath ==" + tmpFilePath);
                    if (StorageUtils.moveFilePath(filePath, tmpFilePath)) {
                        filePath = tmpFilePath;
                    }
                }
            } else {
                // Without the permission the file is not moved and is opened from its saved
                // location.
                LogUtil.log("======无权限");
            }

            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK. This method runs on an executor thread through the shared
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // These two extras are passed to the receiving player; playImg and the document
            // openers do not set them.
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            intent.setDataAndType(Uri.fromFile(file), "video/*");
            CommonUtils.getContext().startActivity(intent);
        } catch (Exception e) {
            LogUtil.logError(TextBuilder.create("======playVideo exception ")
                    .append(Log.getStackTraceString(e)).toString());
        }
    }

    public final void playAudio(String filePath, String fileName, short type) {
        try {
            if (ContextCompat.checkSelfPermission(CommonUtils.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                LogUtil.log("======有权限");
                String tmpFilePath = CommonUtils.getDirPathByFileType(type, filePath, fileName);
                if (!filePath.equals(tmpFilePath)) {
                    LogUtil.log("====== audio move filePath ==" + tmpFilePath);
                    if (StorageUtils.moveFilePath(filePath, tmpFilePath)) {
                        filePath = tmpFilePath;
                    }
                }
            } else {
                LogUtil.log("======无权限");
            }

            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            intent.setDataAndType(Uri.fromFile(file), "audio/*");
            CommonUtils.getContext().startActivity(intent);
        } catch (Exception e) {
            LogUtil.logError(TextBuilder.create("======playAudio exception ")
                    .append(Log.getStackTraceString(e)).toString());
        }
    }

    public final void playImg(String filePath, String fileName, short type) {
        try {
            if (ContextCompat.checkSelfPermission(CommonUtils.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                LogUtil.log("======有权限");
                String tmpFilePath = CommonUtils.getDirPathByFileType(type, filePath, fileName);
                if (!filePath.equals(tmpFilePath)) {
                    LogUtil.log("====== img move filePath ==" + tmpFilePath);
                    if (StorageUtils.moveFilePath(filePath, tmpFilePath)) {
                        filePath = tmpFilePath;
                    }
                }
            } else {
                LogUtil.log("======无权限");
            }

            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "image/*");
            CommonUtils.getContext().startActivity(intent);
        } catch (Exception e) {
            LogUtil.logError(TextBuilder.create("======playImg exception ")
                    .append(Log.getStackTraceString(e)).toString());
        }
    }

    /**
     * Opens office documents and PDFs using the same optional move as the media methods. The MIME
     * type depends on the type code.
     */
    public void openPdf(String filePath, String fileName, short type) {
        try {
            if (ContextCompat.checkSelfPermission(CommonUtils.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                LogUtil.log("======有权限");
                String tmpFilePath = CommonUtils.getDirPathByFileType(type, filePath, fileName);
                if (!filePath.equals(tmpFilePath)) {
                    LogUtil.log("====== word move filePath ==" + tmpFilePath);
                    if (StorageUtils.moveFilePath(filePath, tmpFilePath)) {
                        filePath = tmpFilePath;
                    }
                }
            } else {
                LogUtil.log("======无权限");
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);
            String type1 = null;
            // Mapping of type codes: 8 is PowerPoint, 9 is PDF, 6 is Word and 7 is Excel. For
            // example, type 9 sends "application/pdf". Any other code leaves type1 null.
            if (type == 8) {
                type1 = "application/vnd.ms-powerpoint";
            } else if (type == 9) {
                type1 = "application/pdf";
            } else if (type == 6) {
                type1 = "application/msword";
            } else if (type == 7) {
                type1 = "application/vnd.ms-excel";
            }
            intent.setDataAndType(uri, type1);
            CommonUtils.getContext().startActivity(intent);
        } catch (Exception e) {
            LogUtil.logError(TextBuilder.create("======openPdf exception->")
                    .append(Log.getStackTraceString(e)).toString());
        }
    }

    /**
     * Unlike the other openers, this does no permission check and no move; the file is viewed as
     * "text/plain" at the given path.
     */
    public void openTxt(String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "text/plain");
            CommonUtils.getContext().startActivity(intent);
        } catch (Exception e) {
            LogUtil.logError(TextBuilder.create("======openTxt exception->")
                    .append(Log.getStackTraceString(e)).toString());
        }
    }

    /**
     * Type 0 is rejected with code 1. Any other type is scheduled and answered with code 0 at
     * once, before any viewer starts.
     */
    public NanoHTTPD.Response upload(String filePath, String fileName) {
        File file = new File(filePath);
        short type = CommonUtils.getFileType(file);
        if (type == 0) {
            return CorsRouterServer.jsonResponse(NanoHTTPD.Response.Status.OK, 1, "不支持的文件格式", "");
        }
        // Opening happens off the HTTP thread. A type with no case in OpenRunnable, such as 1, is
        // accepted here but nothing opens.
        TaskPool.get().executorService.execute(new OpenRunnable(this, type, filePath, fileName));
        return CorsRouterServer.jsonResponse(NanoHTTPD.Response.Status.OK, 0, "上传成功", "");
    }

    /**
     * Same dispatch as upload, but with no type check and no response.
     */
    public void openFile(String filePath, String fileName, short type) {
        TaskPool.get().executorService.execute(new OpenRunnable(this, type, filePath, fileName));
    }

    /**
     * Entries are appended in a fixed order: RootDirs.ROOT first, then the fixed subfolder under
     * the external, cache, music and documents directories. That order becomes the order of the
     * JSON array.
     */
    public JSONArray listTransferFiles() {
        CopyOnWriteArrayList<FileEntry> listEntries = new CopyOnWriteArrayList<>();

        collectFiles(RootDirs.ROOT, listEntries);

        File externalFile = null;
        try {
            String externalDir = StorageUtils.getExternalDirPath();
            if (!TextUtils.isEmpty(externalDir)) {
                // A candidate is used only when it exists and is a directory; otherwise that
                // location is skipped.
                externalDir = externalDir + "/KKTrans";
                File f = new File(externalDir);
                if (f.exists() && f.isDirectory()) {
                    externalFile = f;
                }
            }
        } catch (Exception e) { }
        if (externalFile != null) {
            collectFiles(externalFile, listEntries);
        }

        File cacheFile = null;
        try {
            String cacheDir = StorageUtils.getCacheDirPath();
            if (!TextUtils.isEmpty(cacheDir)) {
                cacheDir = cacheDir + "/KKTrans";
                File f = new File(cacheDir);
                if (f.exists() && f.isDirectory()) {
                    cacheFile = f;
                }
            }
        } catch (Exception e) { }
        if (cacheFile != null) {
            collectFiles(cacheFile, listEntries);
        }

        File musicFile = null;
        try {
            String musicDir = StorageUtils.getMusicDirPath();
            if (!TextUtils.isEmpty(musicDir)) {
                musicDir = musicDir + "/KKTrans";
                File f = new File(musicDir);
                if (f.exists() && f.isDirectory()) {
                    musicFile = f;
                }
            }
        } catch (Exception e) { }
        if (musicFile != null) {
            collectFiles(musicFile, listEntries);
        }

        File docFile = null;
        try {
            String docDir = StorageUtils.getDocumentsDirPath();
            if (!TextUtils.isEmpty(docDir)) {
                docDir = docDir + "/KKTrans";
                File f = new File(docDir);
                if (f.exists() && f.isDirectory()) {
                    docFile = f;
                }
            }
        } catch (Exception e) { }
        if (docFile != null) {
            collectFiles(docFile, listEntries);
        }

        // Each FileEntry is converted with toJSONObject.
        JSONArray arr = new JSONArray();
        for (FileEntry f : listEntries) {
            arr.put(f.toJSONObject());
        }
        return arr;
    }

    /**
     * Not recursive: only regular files directly inside dir are added, and subdirectories are
     * ignored. Entries are appended to the caller's list.
     */
    public final void collectFiles(File dir, CopyOnWriteArrayList<FileEntry> listEntries) {
        if (!(dir.isDirectory() && dir.exists())) {
            return;
        }

        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, so the directory is skipped instead of throwing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                String fileName = file.getName();
                long fileSize = file.length();
                String filePath = file.getAbsolutePath();
                FileEntry entry = new FileEntry();
                entry.name = fileName;
                entry.size = fileSize;
                entry.filePath = filePath;
                entry.fType = CommonUtils.getFileType(file);
                // A type 1 file is listed only if ApkParser returns a package name. Otherwise it
                // is left out of the listing but not deleted.
                if (entry.fType == 1) {
                    String packageName = ApkParser.getPackageName(filePath);
                    if (TextUtils.isEmpty(packageName)) {
                        continue;
                    }
                    entry.packageName = packageName;
                }

                LogUtil.log("------test absolutePath is " + filePath);
                listEntries.add(entry);
            }
        }
    }
}
