package com.kk.filehelper.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.kk.filehelper.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileHelperActivityTest {
    @Before
    public void setUp() {
        TestDevice.loopback();
    }

    @Test
    public void firstStartOnlineOpensTheAgreement() {
        FileHelperActivity activity = Robolectric.buildActivity(FileHelperActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());
    }
}
