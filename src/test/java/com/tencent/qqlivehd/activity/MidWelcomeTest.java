package com.tencent.qqlivehd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.tencent.qqlivecore.base.QQLiveBaseApp;
import com.tencent.qqlivecore.content.ChannelItemInfo;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.widget.ItemScaleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The MID splash loads the stand-in's channel list, then moves on to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MidWelcomeTest {

    @Test
    public void welcomeLoadsTheChannelsThenOpensTheHome() throws Exception {
        server.ContentServer.start();
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MidScreensTest.waitFor(() -> welcome.isFinishing());
        QQLiveBaseApp app = (QQLiveBaseApp) welcome.getApplication();
        // featured, the catalogue's four channels, TV stations
        assertEquals("电影", app.getChannelList().getChannelInfoByID(ChannelItemInfo.CHANNEL_ID_MOVIE).getName());
        assertEquals("综艺", app.getChannelList().getChannelInfoByID(ChannelItemInfo.CHANNEL_ID_VARIETYSHOW).getName());
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity home = MainActivityTest.home(Robolectric.buildActivity(MainActivity.class, next));
        assertTrue(MainActivityGroup.exits);
        ItemScaleLayout channels = (ItemScaleLayout) home.findViewById(R.id.list_main_channel_layout);
        assertEquals("电影", MainActivityTest.text(channels.getChildAt(0)));
        assertEquals(View.VISIBLE, home.findViewById(1001).getVisibility());
    }
}
