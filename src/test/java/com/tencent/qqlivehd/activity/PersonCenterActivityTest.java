/*
 * Drives the person centre screen under Robolectric at a 1280x720 landscape size, with one test
 * for each tab: play history, follows, settings with feedback upload, and about with the upgrade
 * check. setUp starts the local content server, makes activity starts resolve through the
 * manifest, and empties the play-history and follow tables. Tabs other than the first are reached
 * by calling onItemClick with the tab's position. Work that finishes on other threads is polled
 * with ChannelActivityTest.waitFor. The column helper reads the visible texts out of a grid's
 * cells.
 */
package com.tencent.qqlivehd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlive.cache.AppFilePaths;
import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.UpgradeInfo;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.download.UpgradeManager;
import com.tencent.qqlivetv.model.persistence.HistoryContract;
import com.tencent.qqlivetv.model.persistence.PlayHistoryItem;
import com.tencent.qqlivetv.model.persistence.PlayHistoryManager;
import com.tencent.qqlivetv.model.persistence.WatchHistoryManager;
import com.tencent.qqlivetv.utils.AppPreferences;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The NEW person centre against the content stand-in: history, follows, settings with feedback, about. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class PersonCenterActivityTest {

    /**
     * The application context whose content resolver and managers all tests share.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.ContentServer.start();
        // starts resolve through the manifest, as on a device
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Both tables are emptied so rows saved by an earlier test cannot show up in the grids or
        // counts asserted here.
        app.getContentResolver().delete(HistoryContract.PLAY_HISTORY_URI, null, null);
        app.getContentResolver().delete(HistoryContract.WATCH_FOLLOW_URI, null, null);
    }

    /** The texts of one view id in each child of a grid. */
    static List<String> column(View grid, int id) {
        // Walks only the grid's current children. A child without the id, or with it hidden, adds
        // nothing, so the list can be shorter than the child count. The grid must be a ViewGroup
        // and each found view a TextView, or the casts throw.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) {
            View view = ((ViewGroup) grid).getChildAt(i).findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Saves one played episode whose vid, cid + "e01", matches the cover's title. Its position is
     * 125000 of a 2400000 duration, so it is partly watched.
     */
    private void play(String cid, String title) {
        ContentItem cover = new ContentItem();
        cover.name = cid;
        cover.title = cid + "e01";
        cover.link = title;
        PlayHistoryManager.getInstance().populate(cover);
        PlayHistoryItem played = new PlayHistoryItem();
        played.setVid(cid + "e01");
        played.setPlayPos(125000);
        played.setDuration(2400000);
        played.setVideoTitle(title);
        PlayHistoryManager.getInstance().save(app, played);
    }

    /**
     * Both plays are saved just before the screen opens, so they fall under the first date header,
     * "今天". The names are checked with containsAll, which does not depend on the grid's order.
     */
    @Test
    public void historyListsTodaysTwoPlaysAndClears() throws Exception {
        play("m00001", "海上的灯塔");
        play("t00001", "山城往事");
        final PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        final View grid = activity.findViewById(R.id.watch_gridview);
        // The history loads off the main thread, so the test polls until both cells are filled.
        ChannelActivityTest.waitFor(() -> column(grid, R.id.watch_video_name).size() >= 2);
        assertEquals("今天", column(grid, R.id.watch_data_title).get(0));
        assertTrue(column(grid, R.id.watch_video_name).containsAll(java.util.Arrays.asList("海上的灯塔", "山城往事")));
        // One click must hide the clear button, show the empty view and leave no rows in the
        // manager.
        activity.findViewById(R.id.watch_clear_history).performClick();
        ChannelActivityTest.waitFor(() -> activity.findViewById(R.id.watch_history_empty_root).getVisibility() == View.VISIBLE);
        assertTrue(activity.findViewById(R.id.watch_clear_history).getVisibility() != View.VISIBLE);
        assertTrue(PlayHistoryManager.getInstance().queryCount() <= 0);
    }

    @Test
    public void followListShowsTheFollowedShowAndOpensItsDetail() throws Exception {
        ContentItem cover = new ContentItem();
        cover.name = "t00002";
        cover.link = "海港侦探";
        cover.badge = "http://images.example/t00002.jpg";
        // The cover is given to the manager before save, and the badge URL goes with it.
        WatchHistoryManager.getInstance().populate(cover);
        WatchHistoryManager.getInstance().save(app);
        final PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // Position 1 selects the follow tab. The parent and view passed are null, so this works
        // only while the handler uses the position alone.
        activity.onItemClick(null, null, 1, 1);
        final View grid = activity.findViewById(R.id.watch_follow_gridview);
        ChannelActivityTest.waitFor(() -> column(grid, R.id.follow_video_name).contains("海港侦探"));
        ((android.widget.GridView) grid).performItemClick(((ViewGroup) grid).getChildAt(0), 0, 0);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("t00002", started.getStringExtra("cover_id"));
    }

    @Test
    public void settingsSaveTheDefinitionAndTheFeedbackUploadReachesTheServer() throws Exception {
        final PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        activity.onItemClick(null, null, 2, 2);
        // Choosing HD both stores the "hd" key in the preferences and shows that option's tick at
        // once, without waiting.
        activity.findViewById(R.id.userinfo_definition_hd).performClick();
        assertEquals("hd", AppPreferences.getVideoDefinitionKey(app));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.userinfo_definition_hd_img).getVisibility());

        // A log file is written into the daily log directory first, so the feedback upload has
        // something to send.
        File logDir = new File(AppFilePaths.getDailyLogDir(app));
        logDir.mkdirs();
        try (FileWriter log = new FileWriter(new File(logDir, "today.log"))) {
            log.write("a day's log\n");
        }
        final File uploads = server.FeedbackCgi.DIR;
        // Files already uploaded are counted before the click, so the wait below looks for exactly
        // one new file.
        final int before = uploads.exists() ? uploads.list().length : 0;
        activity.findViewById(R.id.userinfo_feedback).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.feedback_play_error).performClick();
        // The upload runs in the background. The test passes once the server's directory holds one
        // more file.
        ChannelActivityTest.waitFor(() -> uploads.exists() && uploads.list().length == before + 1);
    }

    @Test
    public void aboutTabChecksForAnUpgrade() throws Exception {
        // no upgrade known yet: the application's own check at start is let finish (or dropped)
        for (int i = 0; i < 100 && UpgradeManager.getInstance().getStep() == 1; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        // The upgrade state is reset to idle with empty info, so the tab opens with the up-to-date
        // text and the plain check label.
        UpgradeManager.getInstance().goIdle();
        UpgradeManager.getInstance().setUpgradeInfo(new UpgradeInfo());
        final PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        activity.onItemClick(null, null, 3, 3);
        final TextView button = (TextView) activity.findViewById(R.id.about_update);
        final TextView newVersion = (TextView) activity.findViewById(R.id.about_new_version);
        assertEquals("已是最新版本", newVersion.getText().toString());
        assertEquals("检查更新", button.getText().toString());
        // The label changes to the checking text as soon as the button is clicked. The server's
        // answer later brings version 2.1.0 and the upgrade label.
        button.performClick();
        assertEquals("正在检查…", button.getText().toString());
        ChannelActivityTest.waitFor(() -> newVersion.getText().toString().equals("发现新版本：2.1.0"));
        assertEquals("立即升级", button.getText().toString());
    }
}
