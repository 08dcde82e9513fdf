package app.server;

import android.util.Log;

import app.core.util.AppLog;
import app.filehelper.open.FileDirs;
import app.filehelper.open.FileListUtils;
import app.filehelper.open.HttpUtils;

import c.d.a.d.f0;
import c.h.a.f1.a1.o;
import c.h.a.f1.a1.q;
import c.h.a.f1.a1.v;
import c.h.a.f1.g0;

import com.kk.filehelper.bean.FileEventEntity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers a request with a JSON list of plain files in the default transfer directory, each with
 * its name and a human-readable size.
 */
public class FileListHandler implements v {

    /**
     * Allows any origin with a one-day preflight cache and sets a JSON content type.
     */
    private void setCorsHeaders(q response) {
        g0 map = response.getHeaders();
        map.n("Access-Control-Allow-Origin", "*");
        map.n("Access-Control-Allow-Credentials", "true");
        map.n("Access-Control-Allow-Headers", "Origin, Content-Type, X-Auth-Token");
        map.n("Access-Control-Allow-Methods", "HEAD,OPTIONS,GET,POST,PUT,PATCH,DELETE,CONNECT");
        map.n("Access-Control-Max-Age", "86400"); // 缓存预检结果一天
        response.B("application/json; charset=UTF-8", "");
    }

    @Override
    public void b(o request, q response) {
        HttpUtils.prepareResponse(request, response);
        AppLog.info("FileListCallback------>transPath->" + FileDirs.getDefaultDir());
        File file = new File(FileDirs.getDefaultDir());
        FileEventEntity entity = new FileEventEntity();
        // If the directory is missing, the reply still goes out, but code, msg, time and data stay
        // at their defaults.
        if (file.exists() && file.isDirectory()) {
            List<File> list = FileListUtils.getInstance().listFiles(file.getAbsolutePath());
            entity.msg="success";
            entity.code=0;
            entity.time=System.currentTimeMillis();
            ArrayList<FileEventEntity.DataDTO>dtoList=new ArrayList<>();
            if (list != null) {
                for (File childFile : list) {
                    FileEventEntity.DataDTO dto = new FileEventEntity.DataDTO();
                    // Subdirectories and entries that vanished since listing are skipped.
                    if (childFile.exists() && childFile.isFile()) {
                        try {
                            dto.name = childFile.getName();
                            DecimalFormat df = new DecimalFormat("0.00");
                            long fileS = childFile.length();
                            // Sizes above 1 MiB get two decimals in MB, above 1 KiB in KB, else
                            // whole bytes; 1536 bytes gives "1.50KB", exactly 1024 gives "1024B".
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
                    // Set inside the loop, so data stays unset when the directory has no entries.
                    entity.data=dtoList;
                }
            }
        }
        response.send(f0.v(entity));
    }

}
