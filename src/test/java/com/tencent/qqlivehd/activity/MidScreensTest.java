package com.tencent.qqlivehd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.base.QQLiveBaseApp;
import com.tencent.qqlivecore.content.ChannelItemInfo;
import com.tencent.qqlivecore.content.HistoryManager;
import com.tencent.qqlivecore.content.LiveVideoInfo;
import com.tencent.qqlivecore.content.VideoInfo;
import com.tencent.qqlivecore.player.QQVideoView;
import com.tencent.qqlivehd.PlayerDevice;
import com.tencent.qqlivehd.R;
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

import server.Catalogue;

/** The MID screens against the content stand-in, after the channel list load WelcomeActivity starts. */
@RunWith(RobolectricTestRunner.class)
public class MidScreensTest {

    @Before
    public void loadChannels() throws Exception {
        server.ContentServer.start();
        final boolean[] done = new boolean[1];
        ((QQLiveBaseApp) RuntimeEnvironment.getApplication()).loadChannelList(new ILoaderListner() {
            public void loadProcessStart(int loadCode) {
            }

            public void notifyLoadingProgress(int loadCode, int progress) {
            }

            public void loadProcessDone(int loadCode) {
                done[0] = true;
            }

            public void loadProcessError(int loadCode, int errorCode, String errorMsg) {
                throw new AssertionError("channel list: " + errorCode + " " + errorMsg);
            }
        });
        waitFor(() -> done[0]);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * A screen its host would start through its LocalActivityManager, which Robolectric can't
     * launch: the screen is built with the host as its parent.
     */
    static <T extends Activity> T hosted(Class<T> cls, Activity parent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, new Intent(parent, cls));
        Shadows.shadowOf(controller.get()).setParent(parent);
        return controller.setup().get();
    }

    @Test
    public void televisionListShowsTheStationsAndTodaysProgrammes() throws Exception {
        Intent intent = new Intent().putExtra("channel_index", ChannelItemInfo.CHANNEL_ID_TVSTATION);
        TelevisionActivity activity = Robolectric.buildActivity(TelevisionActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.tv_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        ListAdapter adapter = list.getAdapter();
        final LiveVideoInfo first = ((QQLiveBaseApp) activity.getApplication()).getChannelList()
                .getChannelInfoByID(ChannelItemInfo.CHANNEL_ID_TVSTATION).getLiveVideoInfos().get(0);
        assertEquals("一台综合", first.getTvStation().getName());
        list.measure(0, 0);
        list.layout(0, 0, 1280, 720);
        assertNotNull(adapter.getView(0, null, list));
        waitFor(() -> first.getTodayProgramList() != null);
        assertEquals(7, first.getTodayProgramList().size());
        assertEquals("早间新闻", first.getTodayProgramList().get(0).name);
    }

    @Test
    public void featuredPageShowsTheBannersAndOneGridPerChannel() throws Exception {
        Intent intent = new Intent().putExtra("channel_index", ChannelItemInfo.CHANNEL_ID_RECOMMEND);
        FeaturedActivity activity = Robolectric.buildActivity(FeaturedActivity.class, intent).setup().get();
        final LinearLayout groups = (LinearLayout) activity.findViewById(R.id.featured_list_layout);
        waitFor(() -> groups.getChildCount() == 4 && activity.mGallerAdapter != null);
        assertEquals("热门电影", ((TextView) groups.getChildAt(0).findViewById(R.id.fetured_title_name)).getText().toString());
        GridView grid = (GridView) groups.getChildAt(0).findViewById(R.id.gridview);
        assertEquals("海上的灯塔", ((VideoInfo) grid.getAdapter().getItem(0)).getVideoName());
        // one indicator dot per banner, one banner per channel
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.switcherbtn_container)).getChildCount());
    }

    @Test
    public void searchResultsListTheMatchingTitles() throws Exception {
        // the MID screens are hosted by the home screen, whose keyword they search
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("search_key", "灯塔")).setup().get();
        SearchResultActivity search = hosted(SearchResultActivity.class, home);
        final GridView grid = (GridView) search.findViewById(R.id.search_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("海上的灯塔", ((VideoInfo) grid.getAdapter().getItem(0)).getVideoName());

    }

    @Test
    public void movieListShowsTheChannelsCoversAndTheirDetail() throws Exception {
        Intent intent = new Intent().putExtra("channel_index", ChannelItemInfo.CHANNEL_ID_MOVIE);
        LongVideoActivity activity = Robolectric.buildActivity(LongVideoActivity.class, intent).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.longvideo_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(Catalogue.get().coversOf(14).size(), grid.getAdapter().getCount());
        // the catalogue's newest film first, under its title
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("沙漠之星", ((TextView) cell.findViewById(R.id.video_name)).getText().toString());
        // a click opens its detail panel
        grid.performItemClick(cell, 0, 0);
        final TextView name = (TextView) activity.findViewById(R.id.headerView).findViewById(R.id.videoName_txt);
        waitFor(() -> "沙漠之星".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rightPanel).getVisibility());
    }

    @Test
    public void varietyIssueDetailListsItsColumnsIssuesByMonth() throws Exception {
        Intent intent = new Intent().putExtra("channel_index", ChannelItemInfo.CHANNEL_ID_VARIETYSHOW);
        LongVideoActivity activity = Robolectric.buildActivity(LongVideoActivity.class, intent).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.longvideo_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        JSONObject issue = Catalogue.get().cover(((VideoInfo) grid.getAdapter().getItem(0)).getVideoId());
        String date = issue.getString("date");
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // the header shows the issue's date, the list one group per month of its year, newest first
        final TextView periods = (TextView) activity.findViewById(R.id.headerView).findViewById(R.id.periods_txt);
        waitFor(() -> date.equals(periods.getText().toString()));
        final ExpandableListView months = (ExpandableListView) activity.findViewById(R.id.expandable_list);
        List<JSONObject> newest = new ArrayList<>();
        Set<String> yearsMonths = new HashSet<>();
        for (JSONObject c : Catalogue.get().issuesOf(issue.getJSONObject("column").getString("id"))) {
            String ym = c.getString("date").substring(0, 7);
            if (ym.startsWith(date.substring(0, 4))) {
                yearsMonths.add(ym);
                if (newest.isEmpty() || newest.get(0).getString("date").startsWith(ym)) {
                    newest.add(c);
                }
            }
        }
        assertEquals(yearsMonths.size(), months.getExpandableListAdapter().getGroupCount());
        // the first month, expanded, loads that month's issues
        assertTrue(newest.size() > 1);
        waitFor(() -> months.getExpandableListAdapter().getChildrenCount(0) == newest.size());
        View row = months.getExpandableListAdapter().getChildView(0, 0, false, null, months);
        assertEquals(newest.get(0).getString("second_title"), ((TextView) row.findViewById(R.id.title_txt)).getText().toString());
        assertEquals(newest.get(0).getString("date"), ((TextView) row.findViewById(R.id.dateTime_txt)).getText().toString());
    }

    /** A long-video play from the home opens the MID player, which plays; My videos' history tab then lists it. */
    @Test
    @Config(shadows = {StartApp.NoSdkSandboxPackageManager.class, StartApp.GroupParent.class})
    public void longVideoPlaysInTheMidPlayerAndTheHistoryTabListsIt() throws Exception {
        StartApp.setUpHost();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PlayerDevice.install();
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> welcome.isFinishing());
        MainActivityGroup home = Robolectric.buildActivity(MainActivityGroup.class, Shadows.shadowOf(welcome).getNextStartedActivity()).setup().get();
        ListView menu = (ListView) home.findViewById(R.id.option_list);
        menu.performItemClick(null, 1, 0);
        LongVideoActivity movies = (LongVideoActivity) home.getLocalActivityManager().getActivity("电影");
        final GridView grid = (GridView) movies.findViewById(R.id.longvideo_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        final View header = movies.findViewById(R.id.headerView);
        waitFor(() -> "沙漠之星".equals(((TextView) header.findViewById(R.id.videoName_txt)).getText().toString()));
        header.findViewById(R.id.playButton).performClick();

        Intent play = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(QQLivePlayerActivity.class.getName(), play.getComponent().getClassName());
        ActivityController<QQLivePlayerActivity> player = Robolectric.buildActivity(QQLivePlayerActivity.class, play).setup();
        PlayerDevice.surfacesCreated(player.get().getWindow().getDecorView());
        final QQVideoView video = (QQVideoView) player.get().getSurfaceView();
        waitFor(() -> video.isPlaying() && video.getCurrentPosition() >= 3000);
        player.get().onBackPressed();
        player.pause().stop().destroy();

        // My videos, above the apps and settings rows
        menu.performItemClick(null, menu.getCount() - 3, 0);
        MyVideosActivity videos = (MyVideosActivity) home.getLocalActivityManager().getActivity("cacheOption");
        videos.findViewById(R.id.history).performClick();
        final GridView history = (GridView) videos.getLocalActivityManager().getActivity("history").findViewById(R.id.history_list);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("沙漠之星", ((TextView) row.findViewById(R.id.title_txt)).getText().toString());
        HistoryManager.getInstantce(home).deleteHistory("m00002");
    }
}
