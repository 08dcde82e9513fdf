package app.core.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.kk.filehelper.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTrackerTest {
    @Test
    public void tellsForegroundFromBackgroundAndReportsTheLifecycle() {
        ForegroundTracker tracker = ForegroundTracker.getOrCreate(TestDevice.loopback());
        List<String> events = new ArrayList<>();
        tracker.addListener(new ForegroundTracker.ForegroundListener() {
            @Override
            public void onEnterForeground() {
                events.add("foreground");
            }

            @Override
            public void onEnterBackground() {
                events.add("background");
            }
        });
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // setup() runs create, start and resume. The first resume reports nothing; only a return
        // after a stop counts as entering the foreground.
        assertTrue(events.isEmpty());
        // A pause then stop reports background; start then resume reports foreground, in that
        // order.
        controller.pause().stop();
        controller.start().resume();
        assertEquals(List.of("background", "foreground"), events);
        // ShadowLog records android.util.Log calls, so this checks a lifecycle line naming
        // onResume was logged.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("launcher_live_life") && log.msg.contains("onResume")));
    }
}
