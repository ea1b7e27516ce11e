/*
 * Covers the older code: the history DB and its popup list, the dataout CGI parsers, the grid page
 * loader, cache clearing and the login form. Before each test, a local HttpServer on a free port
 * answers the dataout CGI. It serves filter rows for auto_id=4 and otherwise pages of 24 covers
 * out of 30. The tests that wait on background work idle the main looper through idleUntil.
 */
package lib.tencent.qqlivehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.component.LoginContainer;
import com.tencent.qqlive.api.LoginManager;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import lib.tencent.component.AutoLoadPages;
import lib.tencent.qqlivehd.activity.AsynUpdateGridView;
import lib.tencent.qqlivehd.adapter.VideoAdapter;
import lib.tencent.qqlivehd.db.Database;
import lib.tencent.qqlivehd.db.History;
import lib.tencent.qqlivehd.db.HistoryDB;
import lib.tencent.qqlivehd.json.JSONForQQLive;
import lib.tencent.qqlivehd.json.JSONSturct;
import lib.tencent.qqlivehd.module.HistoryPopupList;
import lib.tencent.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The OLD generation's core jobs: history DB, CGI parsers and pages, the cache-clearing dialog. */
@RunWith(RobolectricTestRunner.class)
public class OldCoreTest {

	/**
	 * Started fresh before each test and stopped after it.
	 */
	private HttpServer server;
	/**
	 * The CGI URL on the local server; tests append auto_id and page.
	 */
	private String base;

	/** Answers the dataout CGI from a catalogue of 30 covers, 24 a page, in the JSONP form. */
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the real one is read back for base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String q = exchange.getRequestURI().getQuery();
			StringBuilder sb = new StringBuilder("QZOutputJson=");
			// The type row has no 全部 entry, while the area row starts with one (id 2, value -1).
			// The catalog test checks how the parser handles both.
			if (q.contains("auto_id=4")) {
				sb.append("{\"type\":[{\"c_pkid\":1,\"c_subtype\":\"动作\",\"c_value\":10}],"
						+ "\"area\":[{\"c_pkid\":2,\"c_subtype\":\"全部\",\"c_value\":-1},"
						+ "{\"c_pkid\":3,\"c_subtype\":\"内地\",\"c_value\":20}]}");
			} else {
				// Reads the page number as everything after the last page= in the query.
				int page = Integer.parseInt(q.replaceAll(".*page=", ""));
				sb.append("{\"total\":30,\"cover\":[");
				// Page 0 yields covers 0 to 23, page 1 covers 24 to 29, and later pages none.
				for (int i = page * 24; i < Math.min(30, page * 24 + 24); i++) {
					// A comma goes before every cover except the first on a page; the first has an
					// index divisible by 24.
					sb.append(i % 24 == 0 ? "" : ",").append("{\"c_cover_id\":\"c").append(i)
							.append("\",\"c_pic\":\"\",\"c_score\":\"8\",\"c_second_title\":\"s\",\"c_title\":\"Cover ")
							.append(i).append("\"}");
				}
				sb.append("]}");
			}
			byte[] body = sb.toString().getBytes("UTF-8");
			// The length is the UTF-8 byte count, not the character count, because the body holds
			// Chinese text.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/fcgi-bin/dlib/dataout?otype=json";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Idles the main looper and sleeps 20 ms, at most 500 times (about 10 s), until done holds. It
	 * then idles once more so that pending UI updates run.
	 */
	private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void historyPopupListsSavedVideosLatestFirstAndClearsThem() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Database db = new Database(activity).open();
		History.HistoryItem replayed = item("v1", "2012-01-02 10:00:00", 5000);
		// v1 is added, then v2. v1 is then saved again with a later play time and a new watched
		// time, and that save must update its row rather than add one.
		assertTrue(HistoryDB.addHistory(db.mDb, replayed));
		assertTrue(HistoryDB.addHistory(db.mDb, item("v2", "2012-01-03 10:00:00", -3000)));
		replayed.playTime = "2012-01-04 10:00:00";
		replayed.watchedTime = 3725000;
		assertTrue(HistoryDB.addHistory(db.mDb, replayed));
		db.close();

		HistoryPopupList popup = new HistoryPopupList(activity, Activity.class, new View(activity), 400);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		View content = popup.getContentView();
		android.widget.ListView list = (android.widget.ListView) content.findViewById(R.id.m_history_list);
		// Two rows: v1's second save replaced its first one.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("name v1", ((TextView) first.findViewById(R.id.i_history_videoName)).getText().toString());
		// v1 was updated last and is listed first; 3725000 ms is 3725 s, shown as 62 minutes.
		assertEquals("已看 62 分钟", ((TextView) first.findViewById(R.id.i_history_watchedTime)).getText().toString());
		View second = list.getAdapter().getView(1, null, list);
		// v2's negative watched time of -3000 ms is shown as 3 seconds remaining.
		assertEquals("剩余3 秒", ((TextView) second.findViewById(R.id.i_history_watchedTime)).getText().toString());

		// The right button asks for confirmation first; clearing happens only on the dialog's
		// positive button.
		content.findViewById(R.id.m_history_rightbutton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, list.getAdapter().getCount());
		// The test closed the database earlier, so it is reopened to check that the rows were
		// deleted too.
		db.open();
		assertTrue(HistoryDB.getAllHistoryItem(db.mDb).isEmpty());
		db.close();
	}

	/**
	 * Builds a history entry named "name " plus the id, with an empty image URL.
	 */
	private static History.HistoryItem item(String id, String time, int watched) {
		History.HistoryItem h = new History.HistoryItem();
		h.videoId = id;
		h.videoName = "name " + id;
		h.videoImgUrl = "";
		h.playTime = time;
		h.watchedTime = watched;
		return h;
	}

	@Test
	public void gridFillsOneScreenFromTheCgi() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GridView grid = new GridView(activity);
		new android.widget.FrameLayout(activity).addView(grid);
		VideoAdapter adapter = new VideoAdapter(activity, R.id.i_video_land_image);
		AutoLoadPages pages = new AutoLoadPages(grid, 0);
		S.Activity.width = adapter.itemWidth * 2;
		S.Activity.height = adapter.itemHeight;

		// Loads pages from the given URL prefix, which ends in page=, starting at page 0.
		new AsynUpdateGridView(activity, pages, grid, adapter).asynUpdateAll(base + "&auto_id=1&page=", 0);
		// Waits until the adapter has items and the shared waiting indicator has cleared.
		idleUntil(() -> adapter.getCount() > 0 && !lib.component.Waiting.getIsWaiting());

		// At least the first page's 24 covers must be loaded.
		assertTrue(adapter.getCount() >= 24);
		assertEquals("Cover 0", adapter.getItem(0).itemTitle);
		// The cover id c23 is expected in the itemDate field.
		assertEquals("c23", adapter.getItem(23).itemDate);
		assertEquals(adapter, grid.getAdapter());
	}

	@Test
	public void catalogRowsStartWithAllOnlyWhenTheCgiLacksIt() throws Exception {
		List<List<JSONSturct.CatalogItem>> rows = JSONForQQLive.JSONToCatalog(base + "&auto_id=4",
				new String[] { "type", "area" });
		// The type row lacks 全部, so one with id -1 is put first, ahead of the server's 动作.
		assertEquals("全部", rows.get(0).get(0).name);
		assertEquals(-1, rows.get(0).get(0).id);
		assertEquals("动作", rows.get(0).get(1).name);
		// The area row already starts with 全部 and keeps the server's two entries and ids.
		assertEquals(2, rows.get(1).size());
		assertEquals(2, rows.get(1).get(0).id);
	}

	@Test
	public void clearingTheImageCacheAsksThenDeletes() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File dir = new File(activity.getCacheDir(), "image");
		// The directory does not exist yet, so only the no-cache toast appears.
		AppUtils.clearCacheImage(activity, dir.getPath());
		assertEquals("没有缓存图片", ShadowToast.getTextOfLatestToast());

		// Two files make the call ask for confirmation with a dialog instead.
		dir.mkdirs();
		new File(dir, "a.jpg").createNewFile();
		new File(dir, "b.jpg").createNewFile();
		AppUtils.clearCacheImage(activity, dir.getPath());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Files are deleted in the background, so this waits until the directory is empty.
		idleUntil(() -> dir.list().length == 0);
		assertEquals(0, dir.list().length);
	}

	@Test
	public void loginFormSignsInAndShowsTheNick() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoginContainer login = new LoginContainer(activity, null);
		View v = login.getView();
		activity.setContentView(v);
		((EditText) v.findViewById(com.tencent.qqlivehd.R.id.QQNumber)).setText("10001");
		v.findViewById(com.tencent.qqlivehd.R.id.btn_login).performClick();
		// With a number but no password, a prompt for the password is shown and no login happens.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertFalse(LoginManager.isLogined());

		((EditText) v.findViewById(com.tencent.qqlivehd.R.id.QQPassword)).setText("secret");
		v.findViewById(com.tencent.qqlivehd.R.id.btn_login).performClick();
		// Waits for the sign-in, which completes in the background.
		idleUntil(LoginManager::isLogined);
		assertTrue(LoginManager.isLogined());
		assertEquals(View.VISIBLE, v.findViewById(com.tencent.qqlivehd.R.id.layout_logout).getVisibility());
		assertEquals("10001，已登录",
				((TextView) v.findViewById(com.tencent.qqlivehd.R.id.nick_name)).getText().toString());
		assertEquals("10001", LoginManager.getAccount(activity).qq);
	}
}
