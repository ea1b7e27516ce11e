/*
 * Drives DetailActivity under Robolectric against the content server started before each test.
 * Each test opens a cover by its "cover_id" extra and checks three things: which header view the
 * cover's kind gets, what the chooser, related list or programme list shows, and which activity a
 * click starts with which extras. open only returns once bottomView is set, so every assertion
 * runs on a loaded screen. waitFor alternates moving the main looper's clock with real sleeps, so
 * that both background loading and callbacks posted back to the main thread can finish. followRows
 * reads the follow table through the content resolver to see what the follow button wrote.
 */
package com.tencent.qqlivehd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.core.model.BaseSection;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.model.detail.CartoonDetailHeader;
import com.tencent.qqlivetv.model.detail.MovieHeaderView;
import com.tencent.qqlivetv.model.detail.TvHeaderView;
import com.tencent.qqlivetv.model.detail.VarietyAdapter;
import com.tencent.qqlivetv.model.detail.VarietyHeaderView;
import com.tencent.qqlivetv.model.persistence.HistoryContract;
import com.tencent.qqlivetv.widget.HListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The NEW detail screen against the content stand-in: header, panel, play, related, follow. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * Runs before every test. With checkActivities(true), starting a component that does not
     * resolve throws instead of being recorded, so a wrong target fails the test at the click.
     */
    @Before
    public void startServer() throws Exception {
        server.ContentServer.start();
        // starts resolve through the manifest, as on a device
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Polls the condition up to 1000 rounds, each moving the looper 10 ms and sleeping 10 ms, so
     * it gives up after about 10 s of both. The condition is checked once more after the loop, so
     * a success in the last round still passes.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            // the image loader hands its answers on after a short delay on the main looper
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep gives threads off the main looper time to run, which idleFor alone
            // does not give them.
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * setup() runs the activity through create, start and resume. bottomView being non-null is the
     * sign that the cover's detail has arrived and the lower panel is built.
     */
    static DetailActivity open(String coverId) throws Exception {
        Intent intent = new Intent().putExtra("cover_id", coverId);
        final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        waitFor(() -> activity.bottomView != null);
        return activity;
    }

    /**
     * Throws if the id is missing from the view tree or is not a TextView, so a wrong id fails
     * loudly rather than comparing null.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tvSeriesShowsEpisodeGroupsAndPlaysEpisodeThree() throws Exception {
        final DetailActivity activity = open("t00001");
        assertTrue(activity.headerView instanceof TvHeaderView);
        View header = activity.headerView.getRootView();
        assertEquals("山城往事", text(header, R.id.titleTextView));
        assertEquals("何川", text(header, R.id.directorTextView));
        assertTrue(text(header, R.id.actorTextView).contains("孙悦"));
        assertEquals("8.", text(header, R.id.score1));
        // numbered episodes: one group of five buttons
        assertEquals(1, activity.bottomView.getChooserMode());
        View chooser = activity.findViewById(R.id.detail_single_chooser);
        // Child index 2 is the third episode button, whose label is "3".
        View third = ((android.view.ViewGroup) chooser).getChildAt(2).findViewById(R.id.detail_episode_textview);
        assertEquals("3", ((TextView) third).getText().toString());
        // With five episodes, the slot at index 5 is hidden, so the chooser holds more slots than
        // it shows.
        assertEquals(View.GONE, ((android.view.ViewGroup) chooser).getChildAt(5).getVisibility());
        third.performClick();
        // The episode click used startActivityForResult, so it is read back from the for-result
        // record along with its request code.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);
        // The extra key is spelled "current_postion" as the player reads it. The value is
        // zero-based, so episode 3 is 2.
        assertEquals(2, started.intent.getIntExtra("current_postion", -1));
        ArrayList<Video> list = started.intent.getParcelableArrayListExtra("video_list");
        assertEquals(5, list.size());
        // Index 2 of the passed list carries the third episode's title, so the list keeps episode
        // order and the position points into it.
        assertEquals("t00001e03", list.get(2).title);
        // the cover, blurred by the native ImageBlur, becomes the background
        waitFor(() -> activity.containerView.getBackground() instanceof LayerDrawable);
        assertNotNull(activity.blurredBitmap);
    }

    @Test
    public void relatedItemOpensItsDetail() throws Exception {
        final DetailActivity activity = open("m00002");
        assertTrue(activity.headerView instanceof MovieHeaderView);
        assertEquals("Adam Reed", text(activity.headerView.getRootView(), R.id.directorTextView));
        assertEquals("(2013)", text(activity.headerView.getRootView(), R.id.subTitleTextView));
        assertEquals(4, activity.bottomView.getChooserMode());
        // Related covers load after the detail itself, so the test waits for both the list and the
        // adapter that shows it.
        waitFor(() -> activity.relatedVideos != null && activity.bottomViewItem.getCount() > 0);
        HListView list = (HListView) activity.findViewById(R.id.detail_list_recommends);
        // The first related item's cover id is read before the click so it can be matched against
        // the started intent.
        String coverId = ((com.tencent.qqlive.core.model.BaseItem) activity.relatedVideos.get(0)).coverId;
        // Calls the list's item-click listener for position 0 with no child view and id 0.
        list.performItemClick(null, 0, 0);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(coverId, next.getStringExtra("cover_id"));
        assertNotNull(coverId);
    }

    @Test
    public void varietyColumnLoadsItsProgrammesAndThePreviousPage() throws Exception {
        final DetailActivity activity = open("v500120120901");
        assertTrue(activity.headerView instanceof VarietyHeaderView);
        assertEquals("欢欢 / 乐乐", text(activity.headerView.getRootView(), R.id.hostTextView));
        assertEquals(8, activity.bottomView.getChooserMode());
        assertTrue(activity.bottomViewItem instanceof VarietyAdapter);
        // The first page of the column brings 20 programmes.
        waitFor(() -> activity.coverVideos.size() == 20);
        assertEquals(2, activity.lastIndex);
        assertEquals(20, activity.playlistVideos.size());
        // focus reaching the last programme of the page asks for the next page of the column
        HListView list = (HListView) activity.findViewById(R.id.detail_programs_list);
        list.requestFocus();
        list.setSelection(19);
        // Selecting index 19, the last of the first page, loads 14 more, giving 34 in the list and
        // the adapter.
        waitFor(() -> activity.coverVideos.size() == 34);
        assertEquals(34, activity.bottomViewItem.getCount());
        assertEquals(1, activity.requestedIndex);
        // choosing a programme plays the column's list from it
        list.performItemClick(null, 21, 0);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(21, started.getIntExtra("current_postion", -1));
        ArrayList<Video> played = started.getParcelableArrayListExtra("video_list");
        assertEquals(34, played.size());
        // Each played video's title is its programme section's firstVid, so index 21 of the list
        // matches section 21.
        assertEquals(((BaseSection) activity.coverVideos.get(21)).firstVid, played.get(21).title);
    }

    @Test
    public void followThenUnfollowChangesTheRowAndTheButton() throws Exception {
        final DetailActivity activity = open("c00001");
        assertTrue(activity.headerView instanceof CartoonDetailHeader);
        assertEquals("冒险", text(activity.headerView.getRootView(), R.id.typeTextView));
        assertEquals("(更新至3集)", text(activity.headerView.getRootView(), R.id.subTitleTextView));
        TextView follow = activity.headerView.getFollowButton();
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        // No wait comes between the click and the query, so the follow row must already be
        // written, and then removed, when performClick returns.
        assertEquals(1, followRows(activity, activity.detailItem.name));
        follow.performClick();
        assertEquals("关注", follow.getText().toString());
        assertEquals(0, followRows(activity, activity.detailItem.name));
    }

    /**
     * Counts rows whose _cid equals the given cover name. The cursor is closed in finally, even if
     * counting throws.
     */
    static int followRows(Activity activity, String cid) {
        Cursor c = activity.getContentResolver().query(HistoryContract.WATCH_FOLLOW_URI,
                HistoryContract.WATCH_FOLLOW_COLUMNS, "_cid=?", new String[] {cid}, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /**
     * With no cover_id the activity finishes during setup and never builds a header. No server
     * data is needed, so there is no wait.
     */
    @Test
    public void withoutAnIdTheScreenCloses() {
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
        assertFalse(activity.headerView != null);
    }
}
