/*
 * Handles POST "/upload" requests. It takes the client's file name from the "file" form parameter
 * and the saved path from the "file" entry of the files map. A path ending ".apk.1" is renamed to
 * ".apk". Any other non-APK file is passed to LanFileOpener. For an APK, the code parses the
 * package, compares its version with the installed one, and then either deletes the file or queues
 * an install. Every reply is HTTP 200; a JSON code of 0 means success and 1 means failure.
 */
package app.transfer.lan.server;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.net.URLDecoder;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import app.core.common.utils.general.CommonUtils;
import app.core.util.model.ApkInfo;
import app.transfer.lan.model.InstallTask;
import app.core.util.ApkParser;
import app.transfer.lan.util.LogUtil;
import app.core.common.util.StorageUtils;
import app.transfer.lan.util.queue.TaskQueue;

/**
 * 默认处理器：处理文件上传 /upload
 */
public class DefaultUploadHandler implements UploadHandler {

    /**
     * Matches only POST requests whose path equals "/upload" in any letter case; every other
     * method or path is declined.
     */
    @Override
    public boolean accepts(NanoHTTPD.IHTTPSession request, String uri) {
        return request.getMethod() == NanoHTTPD.Method.POST
                && "/upload".equalsIgnoreCase(uri);
    }

    /**
     * Both maps are read under the key "file": params holds the URL-encoded client name and files
     * holds the server-side path of the stored body.
     */
    @Override
    public NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession request, String uri, Map<String, String> params, Map<String, String> files) {
        String clientName = null;
        try {
            // If the parameter is absent or badly encoded, decode throws, the error is logged and
            // clientName stays null, so the check below rejects the request.
            clientName = URLDecoder.decode(params.get("file"), "utf-8");
        } catch (Exception e) {
            LogUtil.log(Log.getStackTraceString(e));
        }
        LogUtil.log("======upload File Name ==" + clientName);
        String path = files.get("file");
        LogUtil.log("======filePath ==" + path);
        // A missing name or path ends here with code 1, before any file is touched.
        if (TextUtils.isEmpty(clientName) || TextUtils.isEmpty(path) || path == null) {
            return CorsRouterServer.jsonResponse(NanoHTTPD.Response.Status.OK, 1, "上传失败", "");
        }

        try {
            // For example, "/tmp/x.apk.1" is renamed to "/tmp/x.apk". If the rename fails, path
            // reverts to the ".apk.1" name, which fails the ".apk" test below and is sent to the
            // generic opener instead.
            if (path.endsWith(".apk.1")) {
                File srcFile = new File(path);
                path = path.replace(".apk.1", ".apk");
                File dstFile = new File(path);
                if (!srcFile.renameTo(dstFile)) {
                    path = srcFile.getPath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // LanFileOpener classifies the file, schedules opening it and builds the response itself.
        if (!path.endsWith(".apk")) {
            return LanFileOpener.Holder.instance.upload(path, clientName);
        }

        // A file that cannot be parsed, or has no package name, is deleted; the reply still says
        // upload succeeded but uses code 1.
        ApkInfo info = ApkParser.parseApkInfo(path);
        if (info == null || TextUtils.isEmpty(info.pkg)) {
            CommonUtils.deleteFile(path);
            LogUtil.log("======解析错误");
            return CorsRouterServer.jsonResponse(NanoHTTPD.Response.Status.OK, 1, "上传成功,解析出错", "");
        }

        int ver = StorageUtils.getAppVersionCode(CommonUtils.getContext(), info.pkg);
        CommonUtils.reportEvent("LAN_C_PUSH_APP", "1", info.pkg, "" + info.verCode);

        // A version code of 0 or below is treated as not installed.
        if (ver > 0) { // installed
            // An equal or older upload is deleted and not installed, for example uploaded 5
            // against installed 5. A newer one, such as 6 against 5, is queued.
            if (info.verCode <= ver) { // lower version
                CommonUtils.deleteFile(path);
                LogUtil.log("======已安装");
                CommonUtils.reportEvent("LAN_C_PUSH_APP", "2", info.pkg, info.verCode + "_" + ver);
                return CorsRouterServer.jsonResponse(NanoHTTPD.Response.Status.OK, 0, "上传成功,已安装", "");
            } else {
                CommonUtils.reportEvent("LAN_C_PUSH_APP", "3", info.pkg, info.verCode + "_" + ver);
                LogUtil.log("======已安装，正在更新安装");
                installApp(info, path);
                return CorsRouterServer.jsonResponse(NanoHTTPD.Response.Status.OK, 0, "上传成功", "");
            }
        } else {
            CommonUtils.reportEvent("LAN_C_PUSH_APP", "4", info.pkg, "" + info.verCode);
            installApp(info, path);
            return CorsRouterServer.jsonResponse(NanoHTTPD.Response.Status.OK, 0, "上传成功", "");
        }
    }

    /**
     * Reads the label from the APK file into info.name and queues an InstallTask. Installation
     * runs later from the queue, so the HTTP reply is sent before it finishes and the file must
     * stay at path.
     */
    public final void installApp(ApkInfo info, String path) {
        info.name = StorageUtils.getApkLabel(CommonUtils.getContext(), path);
        TaskQueue.enqueue(new InstallTask(info.pkg, info.name, path), "LAN_C_LOCAL_INSTALL");
    }
}
