/*
 * Stand-in for the company's update server, for runs and tests on this machine: answers
 * POST /sys/remoteAppVersion/update with the newest version from its settings, and serves that
 * version's APK at /app.apk with the md5 computed from the file.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=updateserver.UpdateServer
 *          -Dexec.args="<port> <apk> <ver> <verStr> <name> <contents> [enforce]"
 */
package updateserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import fi.iki.elonen.NanoHTTPD;

public class UpdateServer extends NanoHTTPD {
    private final File apk;
    private final String md5;
    private final String version;

    public UpdateServer(int port, File apk, int ver, String verStr, String name, String contents, boolean enforce) throws Exception {
        super("127.0.0.1", port);
        this.apk = apk;
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()));
        md5 = String.format("%032x", new BigInteger(1, digest));
        version = "{\"ver\":" + ver + ",\"verStr\":" + quote(verStr) + ",\"name\":" + quote(name)
                + ",\"contents\":" + quote(contents) + ",\"enforce\":" + enforce
                + ",\"url\":\"http://127.0.0.1:" + port + "/app.apk\",\"md5\":\"" + md5 + "\"}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            if (session.getMethod() == Method.POST && session.getUri().equals("/sys/remoteAppVersion/update")) {
                session.parseBody(new java.util.HashMap<>());
                String reply = "{\"code\":0,\"msg\":\"success\",\"data\":" + version + "}";
                return newFixedLengthResponse(Response.Status.OK, "application/json", reply);
            }
            if (session.getUri().equals("/app.apk")) {
                InputStream in = new FileInputStream(apk);
                return newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive", in, apk.length());
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    public static void main(String[] args) throws Exception {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), new File(args[1]), Integer.parseInt(args[2]),
                args[3], args[4], args[5], args.length > 6 && Boolean.parseBoolean(args[6]));
        server.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("update server on http://127.0.0.1:" + args[0] + "/, md5 " + server.md5);
        while (System.in.read() != -1) {
            // runs until stdin closes
        }
        server.stop();
    }
}
