package com.tencent.qqlivehd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The MID start: the splash loads the stand-in's channel list, then opens the tab home with its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {StartApp.NoSdkSandboxPackageManager.class, StartApp.RunningClock.class,
        StartApp.GroupParent.class})
public class MidWelcomeTest {

    /** WelcomeActivity as the user starts it, and the screen it hands over to. */
    static MainActivityGroup start() throws Exception {
        server.ContentServer.start();
        StartApp.setUpHost();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MidScreensTest.waitFor(() -> welcome.isFinishing());
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivityGroup.class, next).setup().get();
    }

    @Test
    public void welcomeLoadsTheChannelsThenOpensTheTabHome() throws Exception {
        MainActivityGroup home = start();
        // featured, the catalogue's four channels, TV stations, then My videos, apps and settings
        assertEquals(9, ((ListView) home.findViewById(R.id.option_list)).getAdapter().getCount());
        assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof FeaturedActivity);
    }
}
