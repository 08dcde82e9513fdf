package com.kk.filehelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.leanback.widget.VerticalGridView;

import com.blankj.utilcode.util.SPUtils;
import com.brilano.control.databinding.ActivityFileHelperBinding;
import com.brilano.control.databinding.ActivityQrCodeBinding;
import com.brilano.control.databinding.ItemFilesShowBinding;
import com.kk.filehelper.TestDevice;
import com.kk.filehelper.service.FileHelperService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.core.util.ApkParserTest;
import app.filehelper.open.FileDirs;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class FileHelperActivityTest {
    /**
     * setUp points the "httpAddress" setting at this port, so the app's version check reaches the
     * local UpdateServer.
     */
    private static final int UPDATE_PORT = 18802;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private ActivityController<FileHelperActivity> controller;
    private ServiceController<FileHelperService> service;
    private UpdateServer updates;

    @Before
    public void setUp() {
        app = TestDevice.loopback();
        // This must follow loopback, because loopback clears every setting.
        SPUtils.getInstance().put("httpAddress", "http://127.0.0.1:" + UPDATE_PORT + "/");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        if (updates != null) {
            updates.stop();
        }
    }

    private FileHelperActivity start() {
        controller = Robolectric.buildActivity(FileHelperActivity.class).setup();
        return controller.get();
    }

    private static ActivityFileHelperBinding binding(Activity activity) {
        // The binding belongs to the layout root, which is the first child of
        // android.R.id.content.
        return DataBindingUtil.getBinding(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** The first start, online and not agreed, opens the agreement; its OK shows the address. */
    private FileHelperActivity agreedStart() {
        FileHelperActivity activity = start();
        // start() must have opened InitActivity next. Otherwise this is null and the test fails
        // here.
        Intent init = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), init.getComponent().getClassName());
        // Only when RESULT_OK comes back does the screen take the agreement as given and show the
        // address.
        shadowOf(activity).receiveResult(init, Activity.RESULT_OK, null);
        return activity;
    }

    private JSONObject upload(String name, String text) throws Exception {
        return upload(name, text.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject upload(String name, byte[] bytes) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", URLEncoder.encode(name, "UTF-8"))
                .addFormDataPart("file", "blob", RequestBody.create(MediaType.parse("application/octet-stream"), bytes))
                .build();
        // 23577 is the port in the shown address, and FileHelperService's server listens there.
        Request request = new Request.Builder().url("http://127.0.0.1:23577/upload").post(body).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    private static String get(String path) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:23577" + path).build()).execute().body().string();
    }

    @Test
    public void afterTheAgreementTheAddressAndItsQrCodeShow() throws Exception {
        FileHelperActivity activity = agreedStart();
        ActivityFileHelperBinding screen = binding(activity);
        // The text is the Wi-Fi address plus port 23577, with no trailing slash.
        assertEquals("http://127.0.0.1:23577", screen.hintText.getText().toString());
        assertEquals("http://127.0.0.1:23577", screen.emptyView.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, screen.emptyView.emptyLayoutView.getVisibility());

        screen.button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity tags the fragment with its class's hash code written as a string.
        QRCodeFragment qr = (QRCodeFragment) activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(QRCodeFragment.class.hashCode()));
        assertNotNull(((BitmapDrawable) qr.getBinding().ivQrCode.getDrawable()).getBitmap());
        assertEquals("http://127.0.0.1:23577", qr.getBinding().tvQrcodeTitle.getText().toString());

        WifiInfo newNetwork = ShadowWifiInfo.newInstance();
        shadowOf(newNetwork).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(newNetwork);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.2:23577", screen.hintText.getText().toString());
    }

    @Test
    public void theQrCodeScreenShowsItsAddressAndCloses() {
        Intent intent = new Intent(app, QrCodeActivity.class).putExtra("address", "http://127.0.0.1:23577");
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();
        ActivityQrCodeBinding binding = DataBindingUtil.getBinding(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertNotNull(((BitmapDrawable) binding.ivQrCode.getDrawable()).getBitmap());
        binding.btnQrCodeClose.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewerVersionOpensTheUpdateDialogOnThisScreen() throws Exception {
        // The APK and the server's answer carry the same version code and name.
        File apk = ApkParserTest.buildApk(tmp.getRoot(), "com.brilano.control", 20100000, "2.1.0");
        updates = new UpdateServer(UPDATE_PORT, apk, 20100000, "2.1.0", "File helper", "Faster uploads", false);
        updates.start();
        agreedStart();
        // The version check runs off the main thread, so the dialog shows up only after the test
        // waits for it.
        TestDevice.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(com.brilano.control.R.id.tv_update_title)).isShown());
    }

    @Test
    public void uploadedFilesLandInTheFolderShowAsRowsAndOpen() throws Exception {
        FileHelperActivity activity = agreedStart();
        // Robolectric only records the service start, so the test builds the service itself to
        // bring its server up.
        assertEquals(FileHelperService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        service = Robolectric.buildService(FileHelperService.class).create();
        // The page must send names through encodeURIComponent to match the URL-encoded "name"
        // field the server decodes.
        assertTrue(get("/").contains("encodeURIComponent(f.name)"));

        // Code 0 means success. The non-ASCII name with a space checks that the name is decoded
        // back unchanged.
        assertEquals(0, upload("会议 notes.txt", "agenda").getInt("code"));
        File received = new File(FileDirs.getDefaultDir(), "会议 notes.txt");
        assertEquals("agenda", new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));
        VerticalGridView list = binding(activity).fileList;
        TestDevice.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        // A finished upload opens the file at once. A .txt file goes out as text/plain, with its
        // path as the data.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("text/plain", opened.getType());
        assertEquals(received.getPath(), opened.getData().getPath());

        JSONObject listed = new JSONObject(get("/files"));
        assertEquals("会议 notes.txt", listed.getJSONArray("data").getJSONObject(0).getString("name"));
        // The six bytes of "agenda" are listed as "6B". The row on screen uses a different format,
        // for example "3.00B" for three bytes.
        assertEquals("6B", listed.getJSONArray("data").getJSONObject(0).getString("size"));

        byte[] apk = Files.readAllBytes(ApkParserTest.buildApk(tmp.getRoot(), "com.example.sent", 1, "1").toPath());
        assertEquals(0, upload("sent.apk", apk).getInt("code"));
        TestDevice.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        // A name containing "../" is refused with code -1, and nothing is written above the
        // folder.
        assertEquals(-1, upload("../escaped.txt", "x").getInt("code"));
        assertFalse(new File(new File(FileDirs.getDefaultDir()).getParentFile(), "escaped.txt").exists());
    }

    @Test
    public void rowsOpenTheirFileAndDeleteIt() throws Exception {
        new File(FileDirs.getDefaultDir()).mkdirs();
        File photo = new File(FileDirs.getDefaultDir(), "photo.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        FileHelperActivity activity = agreedStart();
        VerticalGridView list = binding(activity).fileList;
        TestDevice.waitFor(() -> list.getChildCount() == 1);
        ItemFilesShowBinding row = DataBindingUtil.getBinding(list.getChildAt(0));
        assertEquals("photo.png", row.tvName.getText().toString());
        assertEquals("3.00B", row.tvSize.getText().toString());

        // with no viewer app the open fails and is logged, and later opens still run
        shadowOf(app).checkActivities(true);
        row.btnOpen.performClick();
        TestDevice.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("======playImage exception")));
        // With the check off again, the second open is recorded as a started activity.
        shadowOf(app).checkActivities(false);

        row.btnOpen.performClick();
        TestDevice.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("image/*", opened.getType());
        // Opened images point into Pictures/KKTrans.
        assertTrue(opened.getData().getPath().endsWith("/Pictures/KKTrans/photo.png"));

        row.btnDelete.performClick();
        // Deleting the last row removes the file, shows the empty view and hides the list.
        TestDevice.waitFor(() -> !photo.exists() && binding(activity).emptyView.emptyLayoutView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void theNoNetworkTextFollowsTheNetworkAndANetworkBeforeTheAgreementOpensIt() {
        TestDevice.online(false);
        FileHelperActivity activity = start();
        ActivityFileHelperBinding screen = binding(activity);
        assertEquals(View.VISIBLE, screen.netStatusText.getVisibility());
        // While offline, the agreement does not open.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        TestDevice.online(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Advancing the looper clock by two seconds also runs tasks posted with a delay up to that
        // long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, screen.netStatusText.getVisibility());
        // If the network comes up before the user has agreed, the agreement opens.
        assertEquals(InitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestDevice.online(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, screen.netStatusText.getVisibility());
    }
}
