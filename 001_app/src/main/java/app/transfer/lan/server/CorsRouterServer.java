package app.transfer.lan.server;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.transfer.lan.util.LogUtil;
import fi.iki.elonen.NanoHTTPD;

/**
 * The LAN HTTP server: POST uploads go to the first registered UploadHandler that accepts them,
 * GET /files lists the transferred files. Every reply is JSON {code,msg,data} with CORS headers.
 * An uploaded file is stored in RootDirs.ROOT under its own name.
 */
public class CorsRouterServer extends NanoHTTPD {
    public static final String LIST_PATH = "/files";
    private final List<UploadHandler> handlers = new CopyOnWriteArrayList<>();

    public CorsRouterServer(int port) {
        super(port);
        setTempFileManagerFactory(new TempFileManagerFactory() {
            @Override
            public TempFileManager create() {
                return new UploadFileManager();
            }
        });
    }

    public void register(UploadHandler handler) {
        handlers.add(handler);
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (session.getMethod() == Method.OPTIONS) {
            return cors(newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, ""));
        }
        String uri = session.getUri();
        try {
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == Method.POST) {
                session.parseBody(files);
            }
            for (UploadHandler handler : handlers) {
                if (handler.accepts(session, uri)) {
                    return handler.handle(session, uri, session.getParms(), files);
                }
            }
            if (session.getMethod() == Method.GET && LIST_PATH.equalsIgnoreCase(uri)) {
                return jsonResponse(Response.Status.OK, 0, "success", LanFileOpener.Holder.instance.listTransferFiles());
            }
            return jsonResponse(Response.Status.NOT_FOUND, 1, "not found", "");
        } catch (Exception e) {
            LogUtil.logError("======serve " + uri + " exception->" + Log.getStackTraceString(e));
            return jsonResponse(Response.Status.INTERNAL_ERROR, 1, String.valueOf(e.getMessage()), "");
        }
    }

    public static Response jsonResponse(Response.IStatus status, int code, String msg, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("data", data);
        } catch (JSONException ignored) {
        }
        return cors(newFixedLengthResponse(status, "application/json; charset=UTF-8", json.toString()));
    }

    private static Response cors(Response response) {
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Access-Control-Allow-Headers", "Origin, Content-Type, X-Auth-Token");
        response.addHeader("Access-Control-Allow-Methods", "GET,POST,OPTIONS");
        response.addHeader("Access-Control-Max-Age", "86400");
        return response;
    }

    /**
     * A named upload lands in RootDirs.ROOT as that (URL-decoded) name, with ".1" added when the
     * name is taken, and is kept; the request's own scratch files are deleted with the request.
     */
    static class UploadFileManager implements TempFileManager {
        private final List<File> scratch = new ArrayList<>();

        @Override
        public void clear() {
            for (File file : scratch) {
                file.delete();
            }
            scratch.clear();
        }

        @Override
        public TempFile createTempFile(String hint) throws Exception {
            final File file;
            if (hint == null || hint.isEmpty()) {
                file = File.createTempFile("upload", null, RootDirs.ROOT.getParentFile());
                scratch.add(file);
            } else {
                RootDirs.ROOT.mkdirs();
                File named = new File(RootDirs.ROOT, new File(URLDecoder.decode(hint, "utf-8")).getName());
                file = named.exists() ? new File(named.getPath() + ".1") : named;
            }
            return new TempFile() {
                @Override
                public void delete() {
                    file.delete();
                }

                @Override
                public String getName() {
                    return file.getAbsolutePath();
                }

                @Override
                public OutputStream open() throws Exception {
                    return new FileOutputStream(file);
                }
            };
        }
    }
}
