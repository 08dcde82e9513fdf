package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.kk.filehelper.TestDevice;
import com.kk.filehelper.entity.AppVersionModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import app.core.util.ApkParserTest;
import app.filehelper.open.ApkUpdater;
import app.update.ui.UpdateDialog;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {
    private static final int PORT = 18801;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private UpdateServer server;
    private FragmentActivity activity;
    private AppVersionModel offered;
    private boolean failed;

    @Before
    public void setUp() {
        TestDevice.loopback();
        SPUtils.getInstance().put("httpAddress", "http://127.0.0.1:" + PORT + "/");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void check(int ver, boolean enforce) throws Exception {
        File apk = ApkParserTest.buildApk(tmp.getRoot(), "com.brilano.control", 20100000, "2.1.0");
        server = new UpdateServer(PORT, apk, ver, "2.1.0", "File helper", "Faster uploads", enforce);
        server.start();
        new UpdateChecker(new UpdateCallback() {
            @Override
            public void onError() {
                failed = true;
            }

            @Override
            public void onVersion(AppVersionModel it) {
                offered = it;
            }

            @Override
            public void onCheckFailed() {
            }
        }).checkUpdate();
        TestDevice.waitFor(() -> failed || offered != null);
    }

    private String apkPath(String md5) {
        return activity.getExternalCacheDir() + "/download/" + md5 + ".apk";
    }

    @Test
    public void aNewerVersionIsOfferedAndConfirmInstallsTheCheckedDownload() throws Exception {
        check(20100000, false);
        ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        UpdateDialog dialog = new UpdateDialog.Builder(activity).withAppVersion(offered)
                .withListener(() -> ApkUpdater.Companion.create(activity).withView(progress).withUrl(offered.getUrl()).withMd5(offered.getMd5()).start())
                .build();
        dialog.show();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("File helper", dialog.getBinding().tvUpdateName.getText().toString());
        assertEquals("版本：2.1.0", dialog.getBinding().tvUpdateVersion.getText().toString());
        assertEquals("Faster uploads", dialog.getBinding().tvUpdateContents.getText().toString());
        assertTrue(dialog.getBinding().btnCancel.isEnabled());

        dialog.getBinding().btnUpdate.performClick();
        TestDevice.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.brilano.control.provider", install.getData().getAuthority());
        assertTrue(new File(apkPath(offered.getMd5())).exists());
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void anEnforcedUpdateCannotBeCancelled() throws Exception {
        check(20100000, true);
        UpdateDialog dialog = new UpdateDialog.Builder(activity).withAppVersion(offered).build();
        dialog.show();
        assertFalse(dialog.getBinding().btnCancel.isEnabled());
        dialog.getDialog().onBackPressed();
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void aDownloadWithAWrongMd5IsDeleted() throws Exception {
        check(20100000, false);
        String wrong = "0123456789abcdef0123456789abcdef";
        ApkUpdater.Companion.create(activity).withUrl(offered.getUrl()).withMd5(wrong).start();
        TestDevice.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("control_update")));
        assertFalse(new File(apkPath(wrong)).exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aVersionNotAboveTheAppsOwnIsNotOffered() throws Exception {
        check(20000000, false);
        assertTrue(failed);
        assertNull(offered);
    }
}
