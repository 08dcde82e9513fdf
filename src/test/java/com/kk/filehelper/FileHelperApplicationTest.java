package com.kk.filehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.kk.filehelper.service.GlobalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import app.filehelper.open.FileHelperAgreement;
import app.report.CrashHandler;
import app.report.CrashReporter;

@RunWith(RobolectricTestRunner.class)
public class FileHelperApplicationTest {
    @Test
    public void onceAgreedALaterStartRunsTheAppsStartUp() {
        FileHelperApplication app = (FileHelperApplication) TestDevice.loopback();
        assertNull(shadowOf(app).getNextStartedService());
        FileHelperAgreement.INSTANCE.setAgreed(true);
        app.onCreate();
        assertEquals(GlobalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void anUncaughtCrashIsSavedThenSentAndCleared() throws Exception {
        TestDevice.loopback();
        CrashHandler.getInstance().install();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        File[] saved = CrashHandler.crashDir().listFiles();
        assertEquals(1, saved.length);

        CrashReporter.getInstance().sendCachedCrashes();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("app_crash") && log.msg.contains("boom")));
        assertFalse(saved[0].exists());
    }
}
