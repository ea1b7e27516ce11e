/*
 * Exercises the search screen: T9 keypad typing, the result list, search history kept through the
 * content provider, and the hot list. Before each test the local server starts, starts are made to
 * resolve through the manifest, and the search-history table is emptied. The same historyList and
 * historyTitle show both results and history, and the title text tells which one is shown. Typing
 * goes through the type helper, which clicks a digit key and then a letter in the popup that key
 * opens. Changes that arrive from the server are polled with DetailActivityTest.waitFor.
 */
package com.tencent.qqlivehd.activity;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.model.persistence.HistoryContract;
import com.tencent.qqlivetv.widget.MarqueeTextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The NEW search screen against the content stand-in: T9 typing, results, history, hot list. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Shared by setUp's delete and historyRows' count.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void startServer() throws Exception {
        server.ContentServer.start();
        // starts resolve through the manifest, as on a device
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // the database helper is a static singleton: rows of an earlier test stay in its tables
        resolver.delete(HistoryContract.SEARCH_HISTORY_URI, null, null);
    }

    /** The screen once its (empty) search history has loaded, which the typed searches follow. */
    private static SearchActivity openWithHistoryLoaded() throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Waiting for the empty-history state first means every later change of the list comes
        // from a search, not from the history load.
        DetailActivityTest.waitFor(() -> activity.historyEmptyRoot.getVisibility() == View.VISIBLE);
        assertEquals("暂无搜索记录", activity.historyEmptyText.getText().toString());
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int historyRows() {
        // Counts every row in the search-history table, then closes the cursor.
        Cursor cursor = resolver.query(HistoryContract.SEARCH_HISTORY_URI, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** A digit key, then the popup's letter in the given direction. */
    private static void type(SearchActivity activity, int key, int letter) {
        // The popup's letter is looked up under the parent of keyDownView, so the digit key must
        // be clicked first.
        activity.findViewById(key).performClick();
        ((View) activity.keyDownView.getParent()).findViewById(letter).performClick();
    }

    @Test
    public void typedKeysShowMatchesAndTheChosenOneGoesToTheHistoryUntilCleared() throws Exception {
        final SearchActivity activity = openWithHistoryLoaded();
        // each typed letter searches; "L" is in two titles' casts, "LI" only in "Lily Ford"'s film
        type(activity, R.id.search_keyboard_five, R.id.keyboard_right);
        // Both the title and the row count are awaited, because the title can change before the
        // list is filled, or the other way round.
        DetailActivityTest.waitFor(() -> activity.historyTitle.getText().toString().equals("共找到2个结果")
                && activity.historyList.getChildCount() == 2);
        type(activity, R.id.search_keyboard_four, R.id.keyboard_right);
        // The letters typed so far build up in the output field, here "L" then "LI".
        assertEquals("LI", text(activity.getWindow().getDecorView(), R.id.search_output));
        DetailActivityTest.waitFor(() -> activity.historyTitle.getText().toString().equals("共找到1个结果")
                && activity.historyList.getChildCount() == 1);
        // One result row holds the title in text1, the details in brackets in text2 and the
        // category in text3.
        View row = activity.historyList.getChildAt(0);
        assertEquals("沙漠之星", text(row, R.id.text1));
        assertEquals("(2013/英语/穿越沙漠的追逐/全1集)", text(row, R.id.text2));
        assertEquals("电影", text(row, R.id.text3));

        // Choosing a result starts the player on the first episode, cover id + "e01". The history
        // row is written in the background, so it is waited for.
        activity.historyList.performItemClick(row, 0, 0);
        Intent play = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("m00002e01", play.getStringExtra("video_id"));
        DetailActivityTest.waitFor(() -> historyRows() == 1);

        // clearing the typed text shows the history, with the chosen title
        activity.findViewById(R.id.search_keyboard_clear).performClick();
        // With the typed text cleared, the title switches to the history heading and the list
        // shows the one saved title.
        DetailActivityTest.waitFor(() -> activity.historyTitle.getText().toString().equals("搜索记录")
                && activity.historyList.getChildCount() == 1);
        assertEquals("沙漠之星", text(activity.historyList.getChildAt(0), R.id.text1));

        // The clear button empties the table and shows the empty state during the click itself, so
        // the result is asserted without waiting.
        activity.clearHistoryButton.performClick();
        assertEquals(0, historyRows());
        assertEquals(View.VISIBLE, activity.historyEmptyRoot.getVisibility());
        assertEquals("暂无搜索记录", activity.historyEmptyText.getText().toString());
    }

    @Test
    public void keywordWithoutMatchShowsTheEmptyState() throws Exception {
        final SearchActivity activity = openWithHistoryLoaded();
        activity.findViewById(R.id.search_keyboard_one).performClick();
        DetailActivityTest.waitFor(() -> activity.historyEmptyText.getText().toString().equals("没有找到相关影片"));
        assertEquals(View.VISIBLE, activity.historyEmptyRoot.getVisibility());
        assertEquals("共找到0个结果", activity.historyTitle.getText().toString());
        // getCount reads the adapter, so it checks that no items exist, not only that none are
        // laid out.
        assertEquals(0, activity.historyList.getCount());
    }

    @Test
    public void hotListShowsFiveTitlesAndOpensTheirDetail() throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        DetailActivityTest.waitFor(() -> activity.recommendRoot.getVisibility() == View.VISIBLE);
        int[] texts = {R.id.search_recommend_tex_one, R.id.search_recommend_tex_two, R.id.search_recommend_tex_three,
                R.id.search_recommend_tex_four, R.id.search_recommend_tex_five};
        // The titles go into a set and the empty string is removed, so five distinct, non-empty
        // titles are needed to pass.
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (int text : texts) {
            titles.add(((MarqueeTextView) activity.findViewById(text)).getText().toString());
        }
        titles.remove("");
        assertEquals(5, titles.size());
        // the third picture opens the detail of the title beneath it
        activity.findViewById(R.id.search_recommend_img_three).performClick();
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        JSONObject cover = server.Catalogue.get().cover(detail.getStringExtra("cover_id"));
        // A cover with a "column" object takes its title from that object; any other cover uses
        // its own title.
        String title = cover.has("column") ? cover.getJSONObject("column").getString("title") : cover.getString("title");
        assertEquals(title, text(activity.getWindow().getDecorView(), R.id.search_recommend_tex_three));
    }
}
