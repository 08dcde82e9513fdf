package com.kk.filehelper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.SPUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.core.util.ContextHolder;
import app.filehelper.open.FileDirs;

/**
 * The host's part for tests and the start command: the device is on Wi-Fi at 127.0.0.1 (never
 * this machine's LAN address), external storage is mounted and may be written, and the app's singletons that
 * keep a context, a folder or settings point at this run's application.
 */
public final class TestDevice {
    /**
     * Call this first in every setup: the steps below point the app's singletons at this run's
     * application, and a test that skipped it would use whatever an earlier test left behind.
     */
    public static Application loopback() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.context = app;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Dropping the cached folder makes FileDirs look it up again under this run's storage.
        FileDirs.cachedDir = null;
        // Settings written by an earlier test would otherwise carry over into this one.
        SPUtils.getInstance().clear(true);
        clearFileProviderRoots();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        online(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        return app;
    }

    /** FileProvider keeps the roots of the first run's folders; each test has its own. */
    private static void clearFileProviderRoots() {
        try {
            // "sCache" is a private static field. If it cannot be found, this throws and every
            // test that calls loopback fails.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock, not looper time, because the servers and downloads run
        // on their own threads in real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the callbacks posted to the main thread, so results from other threads
            // reach the views. The sleep gives those threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Wi-Fi connected, or no network at all. */
    public static void online(boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The arguments are type Wi-Fi, subtype 0, available, and then the connected flag.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
        // Mobile is cleared so that a disconnected Wi-Fi means no network at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // When offline, the active network is null, which is how ConnectivityManager reports no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }
}
