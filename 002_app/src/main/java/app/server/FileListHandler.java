/*
 * Answers an HTTP request with a JSON list of the regular files in the default transfer directory,
 * giving each file's name and a formatted size. CORS headers are set first so browser pages on
 * other origins can read the reply. If the directory is absent, the entity is sent with none of
 * its fields set by this method.
 */
package app.server;

import android.util.Log;

import app.core.util.AppLog;
import app.filehelper.open.FileDirs;
import com.blankj.utilcode.util.GsonUtils;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.kk.filehelper.bean.FileEventEntity;
import com.kk.filehelper.util.FileScanner;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileListHandler implements HttpServerRequestCallback {

    /**
     * Any origin, the listed headers and all common methods are allowed, and the response is typed
     * as UTF-8 JSON for every request.
     */
    private void setCorsHeaders(AsyncHttpServerResponse response) {
        Headers map = response.getHeaders();
        map.set("Access-Control-Allow-Origin", "*");
        map.set("Access-Control-Allow-Credentials", "true");
        map.set("Access-Control-Allow-Headers", "Origin, Content-Type, X-Auth-Token");
        map.set("Access-Control-Allow-Methods", "HEAD,OPTIONS,GET,POST,PUT,PATCH,DELETE,CONNECT");
        map.set("Access-Control-Max-Age", "86400"); // 缓存预检结果一天
        response.setContentType("application/json; charset=UTF-8");
    }

    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        setCorsHeaders(response);
        AppLog.info("FileListCallback------>transPath->" + FileDirs.getDefaultDir());
        File file = new File(FileDirs.getDefaultDir());
        FileEventEntity entity = new FileEventEntity();
        // If the path is missing or is not a directory, msg, code, time and data keep
        // FileEventEntity's defaults and are serialized as they are.
        if (file.exists() && file.isDirectory()) {
            List<File> list = FileScanner.getInstance().getFiles(file.getAbsolutePath());
            entity.msg="success";
            entity.code=0;
            entity.time=System.currentTimeMillis();
            ArrayList<FileEventEntity.DataDTO>dtoList=new ArrayList<>();
            if (list != null) {
                for (File childFile : list) {
                    FileEventEntity.DataDTO dto = new FileEventEntity.DataDTO();
                    // Entries that are no longer present or are not regular files are skipped
                    // without any error in the reply.
                    if (childFile.exists() && childFile.isFile()) {
                        try {
                            dto.name = childFile.getName();
                            DecimalFormat df = new DecimalFormat("0.00");
                            long fileS = childFile.length();
                            // The compares are strict. Exactly 1048576 bytes gives "1024.00KB",
                            // 1536 gives "1.50KB", and 1024 gives "1024B".
                            if (fileS > 1024 * 1024) {
                                dto.size = df.format((float) fileS * 1.0f / 1024 / 1024) + "MB";

                            } else if (fileS > 1024) {
                                dto.size = df.format((float) fileS * 1.0f / 1024) + "KB";

                            } else {
                                dto.size = fileS + "B";
                            }
                            dtoList.add(dto);
                        } catch (Exception e) {
                            e.printStackTrace();
                            entity.code = -1;
                            entity.msg = Log.getStackTraceString(e);
                        }
                    }
                }
            }
            entity.data=dtoList;
        }
        // Exactly one response is sent on every path, whether the listing succeeded or not.
        response.send(GsonUtils.toJson(entity));
    }

}
