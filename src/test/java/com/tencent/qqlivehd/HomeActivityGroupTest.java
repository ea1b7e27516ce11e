package com.tencent.qqlivehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqlivehd.activity.FeatureActivity;
import com.tencent.qqlivehd.activity.MovieActivity;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import lib.component.ExVideoView;
import lib.component.Waiting;
import lib.tencent.qqlivehd.D;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.adapter.VideoAdapter;
import lib.tencent.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

/** The OLD generation's home group and the screens it starts, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {StartApp.NoSdkSandboxPackageManager.class, StartApp.LaidOutSelection.class})
public class HomeActivityGroupTest {
	private HomeActivityGroup home;

	@Before
	public void startHome() throws Exception {
		ContentServer.start();
		StartApp.setUpHost();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		PlayerDevice.install();
		// A new process: no page is showing yet.
		S.Activity.subActivity = "";
		// A pad, used by touch.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		home = Robolectric.buildActivity(HomeActivityGroup.class).setup().get();
		// The start chain: network check, the home view 500 ms later, the first page 1 s after that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
	}

	/**
	 * Lets the pages' loads still on the AsyncTask thread end, as the device's main thread would.
	 * A listing's load asks for pages until the main thread has taken them, and each page it asks
	 * for shows the wait box from that thread: left running, one would open in the next test's
	 * start, before its application is there.
	 */
	@After
	public void finishLoads() throws InterruptedException {
		CountDownLatch loaded = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
		waitFor(() -> loaded.getCount() == 0);
	}

	/**
	 * Runs the main looper, letting the pages' loader threads answer, until the condition holds
	 * (up to a minute: the pages' loads and every cover picture queue on one AsyncTask thread).
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Chooses the left column's entry and returns the page it starts under that name. */
	private Activity openPage(int entry, String name) throws InterruptedException {
		GridView left = (GridView) home.findViewById(R.id.m_leftpart_gridview);
		left.performItemClick(left.getChildAt(entry), entry, entry);
		waitFor(() -> home.getLocalActivityManager().getActivity(name) != null);
		return home.getLocalActivityManager().getActivity(name);
	}

	private FeatureActivity featurePage() {
		return (FeatureActivity) home.getLocalActivityManager().getActivity("首页推荐");
	}

	@Test
	public void startsOnTheFeaturedPage() throws Exception {
		waitFor(() -> featurePage() != null && ((GridView) featurePage().findViewById(R.id.f_feature_gridview)).getCount() > 0);
		GridView grid = (GridView) featurePage().findViewById(R.id.f_feature_gridview);
		// Four channel rows of the catalogue's covers by views, the movies' first.
		assertEquals(0, grid.getCount() % grid.getNumColumns());
		VideoAdapter.Item first = ((VideoAdapter) grid.getAdapter()).getItem(0);
		assertEquals("海上的灯塔", first.itemTitle);
		assertEquals("m00001", first.itemDate);
	}

	@Test
	public void movieChannelListsItsCovers() throws Exception {
		// The left column's second entry is the movie channel.
		MovieActivity movies = (MovieActivity) openPage(1, "电影频道");
		GridView grid = (GridView) movies.findViewById(R.id.f_template_gridview);
		waitFor(() -> grid.getCount() == 3);
		// Sorted newest first: the 2013 covers before the 2012 one.
		assertEquals("m00001", ((VideoAdapter) grid.getAdapter()).getItem(2).itemDate);
		// Choosing it again starts the page afresh: the container never keeps a destroyed page.
		GridView left = (GridView) home.findViewById(R.id.m_leftpart_gridview);
		left.performItemClick(left.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Activity again = home.getLocalActivityManager().getActivity("电影频道");
		assertFalse(again.isDestroyed());
		assertSame(again.getWindow().getDecorView(), ((ViewGroup) home.findViewById(R.id.f_home_right_main)).getChildAt(0));
	}

	/** Clicks the featured series t00001 and opens the VOD player it starts. */
	private VODPlayerActivity playFeaturedSeries() throws Exception {
		return playFeaturedSeries(null);
	}

	/** As above, with the first episode's vid replaced when missingVid isn't null. */
	private VODPlayerActivity playFeaturedSeries(String missingVid) throws Exception {
		waitFor(() -> featurePage() != null && ((GridView) featurePage().findViewById(R.id.f_feature_gridview)).getCount() > 0);
		GridView grid = (GridView) featurePage().findViewById(R.id.f_feature_gridview);
		// The TV row follows the movie row: its first cover is the series t00001.
		int tv = grid.getCount() / 4;
		grid.performItemClick(grid.getChildAt(tv), tv, tv);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VODPlayerActivity.class.getName(), started.getComponent().getClassName());
		D.PlayerVideoItems items = (D.PlayerVideoItems) started.getSerializableExtra("DEF_PLAYER_VIDEO_ITEM");
		assertEquals(5, items.vids.length);
		if (missingVid != null) {
			items.vids[0] = missingVid;
			started.putExtra("DEF_PLAYER_VIDEO_ITEM", items);
		}
		return Robolectric.buildActivity(VODPlayerActivity.class, started).setup().get();
	}

	@Test
	public void featuredCoverPlaysInTheVodPlayer() throws Exception {
		VODPlayerActivity player = playFeaturedSeries();
		ExVideoView video = (ExVideoView) player.findViewById(R.id.f_player_vodvideo);
		// The first episode's store address, found through the geturl CGI.
		waitFor(() -> shadowOf(video).getVideoURIString() != null);
		assertEquals("http://video.store.qq.com/t00001e01.mp4", shadowOf(video).getVideoURIString());
		// The device has the file ready and reads its length: 45 minutes, as the catalogue's episode lasts.
		shadowOf(video).setDuration(PlayerDevice.mp4Duration(shadowOf(video).getVideoURIString()));
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertTrue(video.isPlaying());
		assertEquals(AppUtils.stringForTime(45 * 60 * 1000), ((TextView) player.findViewById(R.id.ctrl_txtDuration)).getText().toString());
	}

	@Test
	public void anEpisodeWhoseAddressIsNotFoundIsTriedOnTheSecondServer() throws Exception {
		VODPlayerActivity player = playFeaturedSeries("t09999e01");
		ExVideoView video = (ExVideoView) player.findViewById(R.id.f_player_vodvideo);
		// The geturl CGI knows no such video: after three lookups the player goes to the second server.
		waitFor(() -> shadowOf(video).getVideoURIString() != null);
		assertEquals("http://video.store.qq.com/x/t09999e01.mp4", shadowOf(video).getVideoURIString());
		assertTrue(ShadowToast.showedToast("播放出现异常，切换至新服务器"));
	}

	@Test
	public void liveChannelPlaysAStationInTheLivePlayer() throws Exception {
		// The left column's sixth entry is the live channel.
		ListView list = (ListView) ((ViewGroup) openPage(5, "直播频道").findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> list.getChildCount() == 3);
		// The first station's programmes: tomorrow's list starts with its first one.
		LinearLayout tomorrow = (LinearLayout) list.getChildAt(0).findViewById(R.id.i_channel_container2);
		assertEquals("早间新闻", ((TextView) tomorrow.getChildAt(0).findViewById(R.id.i_channel_program_text)).getText().toString());
		list.getChildAt(0).findViewById(R.id.i_channel_image).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LivePlayerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://zb.s.qq.com/live/201.mp4", started.getStringExtra("DEF_CHANNEL_PLAYER_URL"));
		// The stream opens and starts: the loading box closes and the player stays.
		PlayerDevice.install();
		LivePlayerActivity player = Robolectric.buildActivity(LivePlayerActivity.class, started).setup().get();
		PlayerDevice.surfacesCreated(player.getWindow().getDecorView());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		waitFor(() -> !Waiting.getIsWaiting());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.isFinishing());
	}

	@Test
	public void searchShowsResultsAndBackReturnsToThePage() throws Exception {
		waitFor(() -> featurePage() != null);
		((TextView) home.findViewById(R.id.m_toppart_searchbox)).setText("沙漠之星");
		home.findViewById(R.id.m_toppart_searchbutton).performClick();
		waitFor(() -> home.getLocalActivityManager().getActivity("搜索视频") != null);
		TextView title = (TextView) home.getLocalActivityManager().getActivity("搜索视频").findViewById(R.id.search_history_title);
		waitFor(() -> title.getText().toString().equals("共找到1个结果"));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(home.getLocalActivityManager().getActivity("搜索视频"));
		assertEquals("首页推荐", S.Activity.subActivity);
		assertSame(featurePage().getWindow().getDecorView(), ((ViewGroup) home.findViewById(R.id.f_home_right_main)).getChildAt(0));
	}

	@Test
	public void varietyPageShowsItsColumnsBesideTheLatestIssues() throws Exception {
		Activity variety = openPage(3, "综艺频道");
		GridView columns = (GridView) variety.findViewById(R.id.f_variety_list);
		GridView latest = (GridView) variety.findViewById(R.id.m_d_variety_latest_gridview);
		// [最近更新] and the catalogue's two columns, drawn, and the latest issues beside them on screen.
		waitFor(() -> columns.getChildCount() == 3 && latest.getChildCount() > 0);
		assertTrue(columns.getChildAt(1).getWidth() > 0);
		int[] at = new int[2];
		latest.getLocationOnScreen(at);
		assertTrue(at[0] + latest.getWidth() <= home.getWindow().getDecorView().getWidth());
	}

	@Test
	public void cartoonFilmOpensWithoutEpisodes() throws Exception {
		Activity cartoons = openPage(4, "动漫频道");
		GridView grid = (GridView) cartoons.findViewById(R.id.f_template_gridview);
		waitFor(() -> grid.getChildCount() == 3);
		// Newest first: the 2012 film is the last cover.
		assertEquals("小熊的星球 剧场版", ((VideoAdapter) grid.getAdapter()).getItem(2).itemTitle);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals(View.GONE, cartoons.findViewById(R.id.m_d_mtvc_container1).getVisibility());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(View.VISIBLE, cartoons.findViewById(R.id.m_d_mtvc_container1).getVisibility());
	}

	@Test
	public void dlnaWithNoRendererSaysNoDeviceFound() throws Exception {
		// The user turns DLNA on in the settings the home's menu opens; the network has no renderer.
		shadowOf(home).clickMenuItem(HomeActivityGroup.SETTING_ID);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView options = (ListView) settings.findViewById(R.id.f_setting_list);
		options.performItemClick(options.getChildAt(0), 0, 0);
		VODPlayerActivity player = playFeaturedSeries();
		player.findViewById(R.id.ctrl_btnAirPlay).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor(() -> dialog.findViewById(R.id.no_renderer_alert).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.search_progress).getVisibility());
	}
}
