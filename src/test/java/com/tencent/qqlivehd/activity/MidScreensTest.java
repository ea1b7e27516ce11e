/*
 * Runs the MID start under Robolectric on a 1280×720 landscape mdpi screen, with the shadows from
 * StartApp. Before each test, WelcomeActivity loads the channel list from the content server,
 * starts MainActivityGroup and finishes. The home is then rebuilt from that very intent. The home
 * hosts each screen as a child activity inside tab_layout, through its LocalActivityManager. Tests
 * pick a row of the option_list menu with choose, and reach the shown screen with tab(). This
 * waitFor also runs started services each round, so screens that hand work to services make
 * progress. Player tests build QQLivePlayerActivity from the start recorded on the home, using
 * playStarted. Several tests undo what they left in process-wide state, such as history entries
 * and the DLNA setting, so later tests find the starting state.
 */
package com.tencent.qqlivehd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqlivecore.base.QQLiveBaseApp;
import com.tencent.qqlivecore.content.ChannelItemInfo;
import com.tencent.qqlivecore.content.HistoryManager;
import com.tencent.qqlivecore.content.LiveVideoInfo;
import com.tencent.qqlivecore.content.VideoInfo;
import com.tencent.qqlivecore.player.QQVideoView;
import com.tencent.qqlivecore.ui.MySearchView;
import com.tencent.qqlivehd.PlayerDevice;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.RendererDevice;
import com.tencent.qqlivehd.StartApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowViewRootImpl;

import server.Catalogue;

/** The MID start, WelcomeActivity, and the screens as tabs of the home it opens, chosen from its menu, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {StartApp.NoSdkSandboxPackageManager.class, StartApp.RunningClock.class,
        StartApp.GroupParent.class, StartApp.GroupOfGroupParent.class})
public class MidScreensTest {
    // The tab host built before each test. Every helper reads screens, menus and recorded starts
    // from it.
    private MainActivityGroup home;
    // The home's menu. Its rows are filled in asynchronously, so choose waits for them.
    private ListView menu;

    /** WelcomeActivity as the user starts it: it loads the stand-in's channel list, then opens the tab home. */
    @Before
    public void startHome() throws Exception {
        server.ContentServer.start();
        StartApp.setUpHost();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Welcome finishes only after starting the home, so once it is finishing the next recorded
        // start is the home's intent.
        waitFor(() -> welcome.isFinishing());
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());
        // Building the home from the recorded intent carries over whatever extras welcome put on
        // it.
        home = Robolectric.buildActivity(MainActivityGroup.class, next).setup().get();
        menu = (ListView) home.findViewById(R.id.option_list);
    }

    // Same bounds as DetailActivityTest.waitFor: 1000 rounds of 10 ms looper time and a 10 ms
    // sleep. In addition, each round calls StartApp.runStartedServices.
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            StartApp.runStartedServices();
        }
        assertTrue("timed out", done.call());
    }

    /** Taps the menu's row: 0 featured, 1 movies, 4 variety, 5 TV stations, 6 My videos. */
    private Activity choose(int row) throws Exception {
        // getChildAt(row) is null until the menu has laid out more than row children. The click
        // passes row as position and id alike.
        waitFor(() -> menu.getChildCount() > row);
        menu.performItemClick(menu.getChildAt(row), row, row);
        return tab();
    }

    /** The screen the home's tab container shows. */
    private Activity tab() {
        // The assertion checks that the current child's decor view is the one mounted first in
        // tab_layout. The returned screen is therefore the one on display, not merely the last one
        // started.
        Activity current = home.getLocalActivityManager().getCurrentActivity();
        assertSame(current.getWindow().getDecorView(), ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(0));
        return current;
    }

    private void pressBack() {
        // A full down-up pair goes through the home's dispatch, so the key routing to the child
        // screen is exercised.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void televisionRowShowsTheStationsAndTodaysProgrammes() throws Exception {
        TelevisionActivity activity = (TelevisionActivity) choose(5);
        final ListView list = (ListView) activity.findViewById(R.id.tv_listview);
        // Three stations fill the list once the adapter is set.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Reads the first station from the application's channel list, the model the screen draws
        // from.
        final LiveVideoInfo first = ((QQLiveBaseApp) activity.getApplication()).getChannelList()
                .getChannelInfoByID(ChannelItemInfo.CHANNEL_ID_TVSTATION).getLiveVideoInfos().get(0);
        assertEquals("一台综合", first.getTvStation().getName());
        // the first station's row shows its programme tables once they are in
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tabletextview1).getVisibility() == View.VISIBLE
                && list.getChildAt(0).findViewById(R.id.tabletextview2).getVisibility() == View.VISIBLE);
        // The programme data is checked only after the row shows both tables, since it arrives
        // after the station list.
        assertEquals(7, first.getTodayProgramList().size());
        assertEquals("早间新闻", first.getTodayProgramList().get(0).name);
    }

    @Test
    public void featuredTabShowsTheBannersAndOneGridPerChannel() throws Exception {
        // featured, the catalogue's four channels, TV stations, then My videos, apps and settings
        assertEquals(9, menu.getAdapter().getCount());
        FeaturedActivity activity = (FeaturedActivity) tab();
        final LinearLayout groups = (LinearLayout) activity.findViewById(R.id.featured_list_layout);
        // Waits for all four channel groups and the banner adapter, which load separately.
        waitFor(() -> groups.getChildCount() == 4 && activity.mGallerAdapter != null);
        assertEquals("热门电影", ((TextView) groups.getChildAt(0).findViewById(R.id.fetured_title_name)).getText().toString());
        GridView grid = (GridView) groups.getChildAt(0).findViewById(R.id.gridview);
        assertEquals("海上的灯塔", ((VideoInfo) grid.getAdapter().getItem(0)).getVideoName());
        // one indicator dot per banner, one banner per channel
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.switcherbtn_container)).getChildCount());
    }

    @Test
    public void typedKeywordShowsItsResultsAndTheirCount() throws Exception {
        MySearchView box = (MySearchView) home.findViewById(R.id.search_view);
        // setText alone starts no search. The editor action does, and the results open as a tab of
        // the home.
        box.setText("灯塔");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final GridView grid = (GridView) ((SearchResultActivity) tab()).findViewById(R.id.search_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("海上的灯塔", ((VideoInfo) grid.getAdapter().getItem(0)).getVideoName());
        // The count label sits on the home, outside the result tab.
        assertEquals("共1部", ((TextView) home.findViewById(R.id.search_result_count)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void typedLettersShowTheSuggestionsAndAChosenOneShowsItsResults() throws Exception {
        // as on the device, the windows show (native graphics) and the home's has the focus
        ((ShadowViewRootImpl) Shadow.extract(home.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        MySearchView box = (MySearchView) home.findViewById(R.id.search_view);
        // The box gets the focus before typing, in the window that was just given window focus.
        box.requestFocus();
        box.setText("小熊");
        waitFor(() -> box.isPopupShowing());
        // The suggestions are the rows of the most recently shown ListPopupWindow.
        ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        assertEquals(2, suggestions.getAdapter().getCount());
        assertEquals("小熊的星球 剧场版", suggestions.getAdapter().getItem(1));
        // Choosing the second of two suggestions puts its text in the box and opens its results.
        suggestions.performItemClick(suggestions.getAdapter().getView(1, null, suggestions), 1, 1);
        assertEquals("小熊的星球 剧场版", box.getText().toString());
        final GridView grid = (GridView) ((SearchResultActivity) tab()).findViewById(R.id.search_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals("小熊的星球 剧场版", ((VideoInfo) grid.getAdapter().getItem(0)).getVideoName());
    }

    @Test
    public void backOnATabReturnsToTheFeaturedTabThenExits() throws Exception {
        assertTrue(choose(1) instanceof LongVideoActivity);
        // The first back returns to the featured tab and keeps the home open.
        pressBack();
        assertTrue(tab() instanceof FeaturedActivity);
        assertFalse(home.isFinishing());
        // Back on the featured tab finishes the home.
        pressBack();
        assertTrue(home.isFinishing());
    }

    @Test
    public void myVideosSwitchesBetweenItsCacheAndHistoryTabs() throws Exception {
        MyVideosActivity videos = (MyVideosActivity) choose(6);
        // The cache tab is shown first.
        assertTrue(videos.getLocalActivityManager().getCurrentActivity() instanceof VideoCacheActivity);
        videos.findViewById(R.id.history).performClick();
        assertTrue(videos.getLocalActivityManager().getCurrentActivity() instanceof HistoryActivity);
        // each tab offers edit and clear; delete and cancel wait for editing
        assertEquals(View.VISIBLE, videos.findViewById(R.id.btn_edit).getVisibility());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.btn_clear).getVisibility());
        assertEquals(View.GONE, videos.findViewById(R.id.btn_delete).getVisibility());
        assertEquals(View.GONE, videos.findViewById(R.id.btn_cancel).getVisibility());
        videos.findViewById(R.id.cache).performClick();
        assertTrue(videos.getLocalActivityManager().getCurrentActivity() instanceof VideoCacheActivity);
    }

    /** Opens the row's cover at the position in its detail panel: the panel's header. */
    private View open(int row, int position) throws Exception {
        LongVideoActivity activity = (LongVideoActivity) choose(row);
        final GridView grid = (GridView) activity.findViewById(R.id.longvideo_gridview);
        // The grid must hold more than position items before getItem(position) is valid.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
        // The cover's name is read before the click so the header can be matched against it.
        String name = ((VideoInfo) grid.getAdapter().getItem(position)).getVideoName();
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        final View header = activity.findViewById(R.id.headerView);
        // The header is filled in asynchronously, so the wait ends when its title shows the
        // clicked cover's name.
        waitFor(() -> name.equals(((TextView) header.findViewById(R.id.videoName_txt)).getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rightPanel).getVisibility());
        return header;
    }

    /** Plays the row's first cover: its player. */
    private ActivityController<QQLivePlayerActivity> playFirst(int row) throws Exception {
        // Taps the play button in the header of the row's first cover.
        open(row, 0).findViewById(R.id.playButton).performClick();
        return playStarted();
    }

    @Test
    public void aFilmAndAnEpisodeCachedFromTheirDetailsFinishInMyVideosAndPlay() throws Exception {
        PlayerDevice.install();
        // the movie row's oldest film (no other test plays it): a film goes to the download queue at once
        open(1, Catalogue.get().coversOf(14).size() - 1).findViewById(R.id.cacheButton).performClick();
        // the TV row's oldest series: its dialog offers its episodes, each cell as wide as its label
        open(2, Catalogue.get().coversOf(15).size() - 1).findViewById(R.id.cacheButton).performClick();
        // The series' cache button opens a dialog, and the newest dialog's grid lists the
        // episodes.
        final GridView episodes = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.cache_list);
        waitFor(() -> episodes.getChildCount() > 1);
        TextView second = (TextView) episodes.getChildAt(1).findViewById(R.id.episode_content);
        assertEquals("第2集", second.getText().toString());
        assertTrue(second.getWidth() >= second.getPaint().measureText("第2集"));
        // Choosing cell 1 queues the second episode.
        episodes.performItemClick(episodes.getChildAt(1), 1, 1);
        MyVideosActivity videos = (MyVideosActivity) choose(6);
        final GridView cached = (GridView) videos.getLocalActivityManager().getCurrentActivity().findViewById(R.id.gridview);
        // Done when both entries show the cached status. Concatenating the two labels lets one
        // comparison check both.
        waitFor(() -> cached.getAdapter() != null && cached.getAdapter().getCount() == 2 && "已缓存已缓存".equals(status(cached, 0) + status(cached, 1)));
        // The header count agrees with the two cached entries.
        assertEquals("2", ((TextView) videos.findViewById(R.id.cached_count)).getText().toString());
        // a cached film plays whenever the collector runs
        cached.performItemClick(cached.getAdapter().getView(0, null, cached), 0, 0);
        System.gc();
        playStarted();
    }

    // Builds a fresh view for the position from the adapter rather than reading an on-screen
    // child, so it works before layout.
    private static String status(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.cache_size_status)).getText().toString();
    }

    /** The player the last tap started, as a device starts it. */
    private ActivityController<QQLivePlayerActivity> playStarted() {
        // Starts made by the tab screens are read from the home's record.
        Intent play = Shadows.shadowOf((Activity) home).getNextStartedActivity();
        assertEquals(QQLivePlayerActivity.class.getName(), play.getComponent().getClassName());
        // The controller is returned so the caller can drive the player's lifecycle.
        return Robolectric.buildActivity(QQLivePlayerActivity.class, play).setup();
    }

    @Test
    public void moviePlaysInTheMidPlayerAndTheHistoryTabListsIt() throws Exception {
        PlayerDevice.install();
        ActivityController<QQLivePlayerActivity> player = playFirst(1);
        // the movie row lists the channel's covers, the catalogue's newest film first
        GridView grid = (GridView) tab().findViewById(R.id.longvideo_gridview);
        // Every cover the catalogue lists for the channel appears in the grid.
        assertEquals(Catalogue.get().coversOf(14).size(), grid.getAdapter().getCount());
        assertEquals("沙漠之星", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.video_name)).getText().toString());
        // The player's surfaces are reported as created before playback is waited for.
        PlayerDevice.surfacesCreated(player.get().getWindow().getDecorView());
        final QQVideoView video = (QQVideoView) player.get().getSurfaceView();
        // Playback runs to at least 3000 ms. That length shows later as the history row's watched
        // time.
        waitFor(() -> video.isPlaying() && video.getCurrentPosition() >= 3000);
        // a tap on the video shows the controls
        View screen = player.get().getWindow().getDecorView();
        // A tap at 640, 360 is the centre of the configured 1280×720 screen.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 640, 360, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 640, 360, 0));
        assertEquals(View.VISIBLE, player.get().findViewById(R.id.bottom_panel).getVisibility());
        // Back, then the full teardown, lets the player record the play before the history tab is
        // read.
        player.get().onBackPressed();
        player.pause().stop().destroy();

        MyVideosActivity videos = (MyVideosActivity) choose(6);
        videos.findViewById(R.id.history).performClick();
        final GridView history = (GridView) videos.getLocalActivityManager().getCurrentActivity().findViewById(R.id.history_list);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("沙漠之星", ((TextView) row.findViewById(R.id.title_txt)).getText().toString());
        // About 3000 ms watched shows as 3 seconds.
        assertEquals("已看3秒", ((TextView) row.findViewById(R.id.watchTime_txt)).getText().toString());
        // the row plays again, whenever the collector runs
        history.performItemClick(row, 0, 0);
        System.gc();
        playStarted().pause().stop().destroy();
        // Removes the history entry this test created, so other tests start without it.
        HistoryManager.getInstantce(home).deleteHistory("m00002");
    }

    @Test
    public void anEpisodeStartsAtItsHeadersEnd() throws Exception {
        PlayerDevice.install();
        // the TV row's first series: the setting, on at first, starts its first episode where the header ends
        ActivityController<QQLivePlayerActivity> player = playFirst(2);
        PlayerDevice.surfacesCreated(player.get().getWindow().getDecorView());
        final QQVideoView video = (QQVideoView) player.get().getSurfaceView();
        waitFor(() -> video.isPlaying());
        // The catalogue gives the header length in seconds, and ×1000 converts it to ms. A header
        // of 90 means the position must lie in [90000, 93000).
        int header = Catalogue.get().episode("t00001e01").getInt("header") * 1000;
        assertTrue(video.getCurrentPosition() >= header && video.getCurrentPosition() < header + 3000);
        assertEquals(player.get().getString(R.string.skip_header) + " 山城往事第1集",
                ((TextView) player.get().findViewById(R.id.player_load_text)).getText().toString());
        // a call answered meanwhile pauses it, and it goes on when the call ends
        ShadowTelephonyManager phone = Shadows.shadowOf((TelephonyManager) player.get().getSystemService(Context.TELEPHONY_SERVICE));
        // Going off-hook pauses playback, and going idle resumes it, with no wait in between.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(video.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(video.isPlaying());
        player.pause().stop().destroy();
        HistoryManager.getInstantce(home).deleteHistory("t00001");
    }

    @Test
    public void aFilmHandedToARendererAtItsStartIsControlledThere() throws Exception {
        PlayerDevice.install();
        // the film is still buffering here when it is handed over: at 0 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1, -1));
        // The renderer is stopped in finally, so a failed assertion does not leave it running for
        // later tests.
        RendererDevice renderer = RendererDevice.start("Living Room TV");
        try {
            QQLivePlayerActivity player = playFirst(1).get();
            player.findViewById(R.id.btn_dlna).performClick();
            final ListView renderers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.renderer_list);
            // The dialog lists exactly one renderer, the one started above.
            waitFor(() -> renderers.getAdapter() != null && renderers.getAdapter().getCount() == 1);
            renderers.performItemClick(renderers.getAdapter().getView(0, null, renderers), 0, 0);
            // Choosing the renderer makes the player start RemoteControlActivity, which is built
            // from that intent.
            Intent next = Shadows.shadowOf(player).getNextStartedActivity();
            final ActivityController<RemoteControlActivity> remote = Robolectric.buildActivity(RemoteControlActivity.class, next).setup();
            // the remote control leaves "connecting" with the film's length on the renderer
            waitFor(() -> remote.get().findViewById(R.id.total_time) != null);
            // "1:36:00" is 96 minutes, the length the renderer reports.
            assertEquals("1:36:00", ((TextView) remote.get().findViewById(R.id.total_time)).getText().toString());
            remote.pause().stop().destroy();
        } finally {
            renderer.stop();
        }
    }

    @Test
    public void shareFromThePlayerSignsInFirstThenPosts() throws Exception {
        // The post directory may not exist before the first post, which counts as zero files.
        int posts = server.MicroblogCgi.DIR.exists() ? server.MicroblogCgi.DIR.list().length : 0;
        QQLivePlayerActivity player = playFirst(1).get();
        player.findViewById(R.id.btn_microblog).performClick();
        final android.app.Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.QQ_number)).setText("10001");
        ((EditText) login.findViewById(R.id.QQ_password)).setText("secret");
        login.findViewById(R.id.login_btn).performClick();
        // A successful login closes its dialog, and the share panel opens next.
        waitFor(() -> !login.isShowing());
        final android.app.Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("10001 (10001)", ((TextView) share.findViewById(R.id.title_account)).getText().toString());
        share.findViewById(R.id.share).performClick();
        waitFor(() -> !share.isShowing());
        // Sharing adds exactly one file to the post directory.
        assertEquals(posts + 1, server.MicroblogCgi.DIR.list().length);
        // signed in, the button opens the panel at once
        player.findViewById(R.id.btn_microblog).performClick();
        // Once signed in, the button opens the share panel without a login dialog.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share) != null);
    }

    @Test
    public void withTheDlnaSettingOffTheMidPlayerOffersNoDlna() throws Exception {
        // the settings row opens on its settings page, whose second row, DLNA, is on until turned off
        SettingActivity setting = (SettingActivity) choose(8);
        // The settings screen is itself a tab host, and its current child holds the settings list.
        final ListView settings = ((SettingDetailsActivity) setting.getLocalActivityManager().getCurrentActivity()).getListView();
        waitFor(() -> settings.getAdapter() != null);
        // Clicking row 1 toggles DLNA off.
        settings.performItemClick(settings.getAdapter().getView(1, null, settings), 1, 1);
        QQLivePlayerActivity player = playFirst(1).get();
        assertEquals(View.GONE, player.findViewById(R.id.btn_dlna).getVisibility());
        // on again for the tests after this one: the app keeps its preferences in a static
        settings.performItemClick(settings.getAdapter().getView(1, null, settings), 1, 1);
    }

    @Test
    public void varietyIssueDetailListsItsColumnsIssuesByMonth() throws Exception {
        // Row 4 opens the variety channel.
        LongVideoActivity activity = (LongVideoActivity) choose(4);
        final GridView grid = (GridView) activity.findViewById(R.id.longvideo_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Looks up the first listed issue in the catalogue to get its date and column.
        JSONObject issue = Catalogue.get().cover(((VideoInfo) grid.getAdapter().getItem(0)).getVideoId());
        String date = issue.getString("date");
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // the header shows the issue's date, the list one group per month of its year, newest first
        final TextView periods = (TextView) activity.findViewById(R.id.headerView).findViewById(R.id.periods_txt);
        waitFor(() -> date.equals(periods.getText().toString()));
        final ExpandableListView months = (ExpandableListView) activity.findViewById(R.id.expandable_list);
        List<JSONObject> newest = new ArrayList<>();
        Set<String> yearsMonths = new HashSet<>();
        // Builds the expected groups from the column's issues in catalogue order. The month key is
        // the date's first 7 characters, and only issues in the shown issue's year count; a date
        // of 2012-09-01 gives month 2012-09 and year 2012. newest collects every issue sharing the
        // month of the first issue kept.
        for (JSONObject c : Catalogue.get().issuesOf(issue.getJSONObject("column").getString("id"))) {
            String ym = c.getString("date").substring(0, 7);
            if (ym.startsWith(date.substring(0, 4))) {
                yearsMonths.add(ym);
                if (newest.isEmpty() || newest.get(0).getString("date").startsWith(ym)) {
                    newest.add(c);
                }
            }
        }
        // One group per distinct month of that year.
        assertEquals(yearsMonths.size(), months.getExpandableListAdapter().getGroupCount());
        // the first month, expanded, loads that month's issues
        assertTrue(newest.size() > 1);
        waitFor(() -> months.getExpandableListAdapter().getChildrenCount(0) == newest.size());
        // Builds the first child row fresh from the adapter to read its title and date.
        View row = months.getExpandableListAdapter().getChildView(0, 0, false, null, months);
        assertEquals(newest.get(0).getString("second_title"), ((TextView) row.findViewById(R.id.title_txt)).getText().toString());
        assertEquals(newest.get(0).getString("date"), ((TextView) row.findViewById(R.id.dateTime_txt)).getText().toString());
    }
}
