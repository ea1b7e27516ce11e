/*
 * Checks that the running Robolectric application is the single Application object behind every
 * static holder: QQLiveApplication's context, QQLiveBaseApp and QQLiveHD. It also checks that
 * DeviceInfo was filled from that application's version and display metrics.
 */
package com.tencent.qqlivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlivecore.base.QQLiveBaseApp;

import lib.tencent.qqlivehd.QQLiveHD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QQLiveApplicationTest {

    @Test
    public void startFillsContextAndDeviceInfo() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, QQLiveApplication.getAppContext());
        // the MID and OLD starts ran on the same application
        assertSame(app, QQLiveBaseApp.getApplication());
        assertSame(app, QQLiveHD.getInstance());
        // The notification manager must already be set once the application has started.
        assertNotNull(QQLiveHD.mNotiManager);
        assertEquals("1.0", DeviceInfo.getAppVersion());
        // Width and height must equal the display metrics Robolectric configures for the
        // application's resources.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, DeviceInfo.getScreenWidth());
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, DeviceInfo.getScreenHeight());
    }
}
