package remote.lan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.kk.filehelper.TestDevice;
import com.kk.filehelper.service.GlobalService;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.core.common.utils.general.CommonUtils;
import app.core.util.ApkParserTest;
import app.transfer.lan.server.RootDirs;
import keyservice.KeyService;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import remote.lan.core.socket.keys.ClientState;

@RunWith(RobolectricTestRunner.class)
public class LanCoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private ServiceController<GlobalService> service;
    private Client client;

    /**
     * Each text message is parsed as JSON and queued. ask pairs a command with the next queued
     * answer, so it needs exactly one answer per command, in order.
     */
    static class Client extends WebSocketClient {
        final BlockingQueue<JSONObject> answers = new LinkedBlockingQueue<>();

        Client() throws Exception {
            super(new URI("ws://127.0.0.1:23578"));
        }

        JSONObject ask(String command) throws Exception {
            send(command);
            // Each answer gets up to ten seconds. A null here means none came, and the failure
            // names the command.
            JSONObject answer = answers.poll(10, TimeUnit.SECONDS);
            if (answer == null) {
                throw new AssertionError("no answer to " + command);
            }
            return answer;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            try {
                answers.add(new JSONObject(message));
            } catch (Exception e) {
                // A message that is not JSON fails on the client's own thread.
                throw new AssertionError(e);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    @Before
    public void setUp() throws Exception {
        app = TestDevice.loopback();
        service = Robolectric.buildService(GlobalService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        if (client != null) {
            client.closeBlocking();
        }
        service.destroy();
    }

    private void connect() throws Exception {
        client = new Client();
        assertTrue(client.connectBlocking(10, TimeUnit.SECONDS));
    }

    /**
     * Each package gets a launcher activity named pkg + ".Main", so a launch intent for the
     * package resolves.
     */
    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private Intent nextStarted() {
        TestDevice.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void answersPackageAndServerQueries() throws Exception {
        install("com.example.game", 5);
        connect();
        // cmd 3 with "system":false lists only the packages installed here, which is the single
        // one above.
        JSONArray apps = client.ask("{\"cmd\":3,\"data\":{\"system\":false}}").getJSONObject("data").getJSONArray("packages");
        assertEquals(1, apps.length());
        assertEquals("com.example.game", apps.getJSONObject(0).getString("pkg"));

        // For cmd 4, status 0 means not installed and 2 means the same version is installed.
        // Asking for 6 with 5 installed gives status 3, answered as cmd 102.
        assertEquals(0, client.ask("{\"cmd\":4,\"data\":{\"pkg\":\"com.example.none\",\"verCode\":1}}").getJSONObject("data").getInt("status"));
        assertEquals(2, client.ask("{\"cmd\":4,\"data\":{\"pkg\":\"com.example.game\",\"verCode\":5}}").getJSONObject("data").getInt("status"));
        JSONObject older = client.ask("{\"cmd\":4,\"data\":{\"pkg\":\"com.example.game\",\"verCode\":6}}");
        assertEquals(102, older.getInt("cmd"));
        assertEquals(3, older.getJSONObject("data").getInt("status"));

        JSONObject server = client.ask("{\"cmd\":5,\"data\":{\"from\":\"phone\"}}");
        assertEquals(105, server.getInt("cmd"));
        // cmd 5 is answered as cmd 105, with the file server's URL on port 23579.
        assertEquals("http://127.0.0.1:23579", server.getJSONObject("data").getString("url"));
    }

    @Test
    public void keysAreRefusedWhileKeyHandlingIsOffAndReachTheKeyServiceWhenOn() throws Exception {
        KeyService keys = new KeyService();
        keys.start();
        try {
            connect();
            // The service turns key handling on once the client connects. The test waits for that,
            // then switches it off to see the refusal.
            TestDevice.waitFor(() -> ClientState.enabled);
            ClientState.enabled = false;
            // While handling is off, cmd 1 is answered as cmd 104 with result false.
            JSONObject refused = client.ask("{\"cmd\":1,\"data\":{\"keyCode\":19}}");
            assertEquals(104, refused.getInt("cmd"));
            assertFalse(refused.getJSONObject("data").getBoolean("result"));

            ClientState.enable();
            // No answer is awaited here, so the test uses send rather than ask. Key code 19
            // reaches the KeyService as "lerad_up".
            TestDevice.waitFor(() -> ClientState.remoteClient.client.isOpen());
            client.send("{\"cmd\":1,\"data\":{\"keyCode\":19}}");
            TestDevice.waitFor(() -> keys.received.contains("lerad_up"));
        } finally {
            keys.stop();
        }
    }

    @Test
    public void installCommandLaunchesInstallsOrDownloads() throws Exception {
        install("com.example.game", 5);
        connect();
        // Status 2: the package is installed at the asked version, so it is launched.
        assertEquals(2, client.ask("{\"cmd\":2,\"data\":{\"pkg\":\"com.example.game\",\"name\":\"Game\",\"verCode\":5,\"url\":\"\",\"md5\":\"\"}}")
                .getJSONObject("data").getInt("status"));
        assertEquals("com.example.game", nextStarted().getComponent().getPackageName());

        // An APK already cached under md5 "cafe" is installed with status 4, without downloading.
        File cached = new File(CommonUtils.getApkFilePath("cafe"));
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1});
        assertEquals(4, client.ask("{\"cmd\":2,\"data\":{\"pkg\":\"com.example.new\",\"name\":\"New\",\"verCode\":1,\"url\":\"\",\"md5\":\"cafe\"}}")
                .getJSONObject("data").getInt("status"));
        assertEquals("application/vnd.android.package-archive", nextStarted().getType());

        byte[] apk = Files.readAllBytes(ApkParserTest.buildApk(tmp.getRoot(), "com.example.far", 1, "1").toPath());
        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        web.start();
        try {
            // The expected md5 is that of the APK the mock server returns.
            String md5 = com.blankj.utilcode.util.FileUtils.getFileMD5ToString(new File(tmp.getRoot(), "com.example.far.apk"));
            // Status 1: the file is downloaded from url and checked against md5. The install
            // intent then points at a file named after the lowercase md5.
            assertEquals(1, client.ask("{\"cmd\":2,\"data\":{\"pkg\":\"com.example.far\",\"name\":\"Far\",\"verCode\":1,\"url\":\""
                    + web.url("/far.apk") + "\",\"md5\":\"" + md5 + "\"}}").getJSONObject("data").getInt("status"));
            Intent installed = nextStarted();
            assertTrue(installed.getData().getPath().endsWith(md5.toLowerCase() + ".apk"));
        } finally {
            web.shutdown();
        }
    }

    private JSONObject upload(String name, byte[] bytes) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", URLEncoder.encode(name, "utf-8"), RequestBody.create(MediaType.parse("application/octet-stream"), bytes))
                .build();
        Request request = new Request.Builder().url("http://127.0.0.1:23579/upload").post(body).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    @Test
    public void pushedFilesAreOpenedOrInstalledAndListed() throws Exception {
        // Text files land in RootDirs.ROOT and open as text/plain.
        assertEquals(0, upload("笔记 notes.txt", "hello".getBytes("utf-8")).getInt("code"));
        Intent opened = nextStarted();
        assertEquals("text/plain", opened.getType());
        assertEquals(new File(RootDirs.ROOT, "笔记 notes.txt").getPath(), opened.getData().getPath());

        byte[] apk = Files.readAllBytes(ApkParserTest.buildApk(tmp.getRoot(), "com.example.pushed", 3, "3").toPath());
        assertEquals(0, upload("pushed.apk", apk).getInt("code"));
        assertEquals("application/vnd.android.package-archive", nextStarted().getType());

        // An unknown extension gets code 1 instead of 0.
        assertEquals(1, upload("data.xyz", new byte[]{1}).getInt("code"));

        String list = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:23579/files").build()).execute().body().string();
        JSONArray files = new JSONObject(list).getJSONArray("data");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < files.length(); i++) {
            names.append(files.getJSONObject(i).getString("name")).append('|');
        }
        // Names are joined with '|'. Only the presence of both names is checked, not their order
        // or any other files.
        assertTrue(names.toString(), names.toString().contains("笔记 notes.txt|") && names.toString().contains("pushed.apk|"));
    }
}
