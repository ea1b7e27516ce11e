/*
 * Drives the home MainActivity under Robolectric against the content server. It covers the channel
 * tiles, the topic groups, the recent-play row, D-pad navigation, deep links, the open-broadcast
 * receiver, the splash cover and back-to-exit. home sets up the activity and waits for the view
 * with id 1001. That view is added with the topic groups, so tests begin after the home has fully
 * loaded. started pops the next recorded start and formats it as a short class name plus one
 * extra, so one string comparison checks both the target and its argument. play writes a
 * play-history row and idles the looper so the observer sees it. Tests then pause and resume the
 * activity to redraw the history row.
 */
package com.tencent.qqlivehd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.model.persistence.PlayHistoryItem;
import com.tencent.qqlivetv.model.persistence.PlayHistoryManager;
import com.tencent.qqlivetv.model.splash.SplashStore;
import com.tencent.qqlivetv.open.OpenBroadcastReceiver;
import com.tencent.qqlivetv.widget.BaseVideoItemView;
import com.tencent.qqlivetv.widget.ItemScaleLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The NEW home screen against the content stand-in: channels, topic groups, history, clicks, deep links, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before every test. With checkActivities(true), an unresolvable start throws, so a tile
     * wired to a missing screen fails at the click.
     */
    @Before
    public void startServer() throws Exception {
        server.ContentServer.start();
        // starts resolve through the manifest, as on a device
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Reuses DetailActivityTest.waitFor, so the same 1000-round, 10 ms limit applies.
     */
    static MainActivity home(ActivityController<MainActivity> controller) throws Exception {
        final MainActivity activity = controller.setup().get();
        // the home topic's groups are the last thing it loads
        DetailActivityTest.waitFor(() -> activity.findViewById(1001) != null);
        return activity;
    }

    static String text(View tile) {
        return ((TextView) tile.findViewById(R.id.textv_topicchannel)).getText().toString();
    }

    /**
     * Strips the package prefix, so "com.tencent.qqlivehd.activity.DetailActivity" becomes
     * "activity.DetailActivity". A null extra leaves a trailing space, for example
     * "activity.SearchActivity ". It throws if nothing was started.
     */
    static String started(MainActivity activity, String extra) {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName().replace("com.tencent.qqlivehd.", "") + " " + (extra == null ? "" : next.getStringExtra(extra));
    }

    /**
     * Calls the layout's key handlers directly, skipping focus dispatch. Both halves are sent so a
     * handler that acts on key-up also fires.
     */
    static void key(ItemScaleLayout layout, int code) {
        layout.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        layout.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /**
     * Registers a cover named after cid, then saves a row for its first episode. For "m00001" the
     * vid is "m00001e01", stopped at 125000 ms of 2400000 ms, titled "cover m00001".
     */
    static void play(String cid) throws InterruptedException {
        // Calls made within the same millisecond could share a time stamp and tie in the ordering.
        Thread.sleep(5);  // the rows are ordered by their wall-clock time stamp
        ContentItem cover = new ContentItem();
        cover.name = cid;
        cover.title = cid + "e01";
        PlayHistoryManager.getInstance().populate(cover);
        PlayHistoryItem played = new PlayHistoryItem();
        played.setVid(cid + "e01");
        played.setPlayPos(125000);
        played.setDuration(2400000);
        played.setVideoTitle("cover " + cid);
        PlayHistoryManager.getInstance().save(RuntimeEnvironment.getApplication(), played);
        // the provider's change reaches PlayHistoryObserver through the main looper
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void homeShowsTheCataloguesChannelsTopicGroupsAndTheLatestThreePlays() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = home(controller);
        ItemScaleLayout channels = (ItemScaleLayout) activity.findViewById(R.id.list_main_channel_layout);
        // the four channels, then the person centre and search tiles
        assertEquals(6, activity.channelAdapter.getCount());
        assertEquals("电影", text(channels.getChildAt(0)));
        assertEquals("综艺", text(channels.getChildAt(3)));
        // The last tile, index 5, shows its icon image.
        assertEquals(View.VISIBLE, channels.getChildAt(5).findViewById(R.id.image_topicchannel).getVisibility());
        // the groups of topic 100140: its focus group's big tile, a series with its episodes' length, and the clip group
        assertEquals("山城往事 45", ((BaseVideoItemView) activity.findViewById(1001)).subscriptBottomLeft.getText().toString());
        assertEquals(4, activity.historyList.size());
        assertEquals(View.GONE, activity.findViewById(R.id.basevi_history0).getVisibility());

        // After only two plays and a pause/resume, the first history tile stays hidden. It appears
        // once a third play exists.
        play("m00001");
        play("t00002");
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.basevi_history0).getVisibility());
        play("c00001");
        controller.pause().resume();
        BaseVideoItemView newest = (BaseVideoItemView) activity.findViewById(R.id.basevi_history0);
        assertEquals(View.VISIBLE, newest.getVisibility());
        assertEquals("cover c00001", newest.subscriptBottomLeft.getText().toString());
        // Tiles run newest first and carry the cover id as their tag: c00001, then t00002, then
        // m00001.
        assertEquals("t00002", activity.findViewById(R.id.basevi_history1).getTag());
        // The third tile holds the oldest of the three plays, m00001, and opens its detail.
        activity.findViewById(R.id.basevi_history2).performClick();
        assertEquals("activity.DetailActivity m00001", started(activity, "cover_id"));
    }

    @Test
    public void tilesOpenChannelPersonCentreSearchDetailPlayerAndTopic() throws Exception {
        MainActivity activity = home(Robolectric.buildActivity(MainActivity.class));
        ItemScaleLayout channels = (ItemScaleLayout) activity.findViewById(R.id.list_main_channel_layout);
        // the D-pad: the first key selects tile 0, down moves in a column of three, right to the next
        key(channels, KeyEvent.KEYCODE_DPAD_DOWN);
        key(channels, KeyEvent.KEYCODE_DPAD_DOWN);
        key(channels, KeyEvent.KEYCODE_ENTER);
        assertEquals("activity.ChannelActivity 15", started(activity, "channelId"));
        // Right from tile 1 moves to tile 4 in the next column, the person centre. Down then moves
        // to tile 5, search.
        key(channels, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(channels, KeyEvent.KEYCODE_ENTER);
        assertEquals("activity.PersonCenterActivity ", started(activity, null));
        key(channels, KeyEvent.KEYCODE_DPAD_DOWN);
        key(channels, KeyEvent.KEYCODE_ENTER);
        assertEquals("activity.SearchActivity ", started(activity, null));
        // focus group: an album opens its detail
        activity.findViewById(1001).performClick();
        assertEquals("activity.DetailActivity t00001", started(activity, "cover_id"));
        // clip group: a video plays, a topic link opens the topic
        activity.findViewById(3001).performClick();
        assertEquals("activity.PlayerActivity t00001e01", started(activity, "video_id"));
        activity.findViewById(3003).performClick();
        assertEquals("activity.TopicActivity 100113", started(activity, "topic_id"));
    }

    @Test
    public void deepLinksOpenACoversDetailAndAChannelByCode() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tenvideo2://?action=1&cover_id=m00002"));
        // The link is handled during setup, so the detail start is recorded before any test code
        // runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        MainActivity activity = controller.get();
        assertEquals("activity.DetailActivity m00002", started(activity, "cover_id"));
        // newIntent delivers the link to the running activity. The code "variety" maps to
        // channelId 17.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tenvideo2://?action=3&channel_code=variety")));
        assertEquals("activity.ChannelActivity 17", started(activity, "channelId"));
        // A channel code the home does not map starts nothing.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tenvideo2://?action=3&channel_code=sports")));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        // another app's broadcast becomes such a link to the home screen
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The receiver turns the broadcast's channel name into a tenvideo2 link on an intent for
        // MainActivity, started from the application.
        new OpenBroadcastReceiver().onReceive(app, new Intent("QQLIVETV.OPEN.INTENT.CHANNEL.GOTO_CHANNEL")
                .putExtra("QQLIVETV.OPEN.INTENT.CHANNEL.KEY_CHANNEL_NAME", "movie"));
        Intent home = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("tenvideo2://?action=3&channel_code=movie", home.getDataString());
        // A broadcast with no extras becomes "action=4" with no parameters.
        new OpenBroadcastReceiver().onReceive(app, new Intent("QQLIVETV.OPEN.INTENT.LIVE.OPEN_TVSTATION"));
        assertEquals("tenvideo2://?action=4", Shadows.shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void launcherStartShowsTheSplashCoverForItsDuration() throws Exception {
        // the store is a process-wide singleton: drop covers an earlier test stored
        SplashStore.getInstance().saveCovers(null);
        // Only this launcher intent brings up the splash cover. The other tests build the home
        // without it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertEquals(View.VISIBLE, activity.splashCover.getVisibility());
        // no stored cover: the default 4 s, then the fade-out removes it
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(activity.rootLayout, activity.splashCover.getParent());
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertNull(activity.splashCover.getParent());
        assertEquals(View.GONE, activity.splashCover.getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // One press only arms the exit.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        // 2500 ms passes the two-second window, so the next press arms it again instead of
        // finishing.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        // Two presses with no time between them finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
