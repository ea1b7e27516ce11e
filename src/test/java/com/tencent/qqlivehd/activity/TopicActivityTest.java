/*
 * Drives TopicActivity under Robolectric against the local ContentServer, which is started before
 * each test. The first test opens a known topic id and polls until the list shows two rows and the
 * background holds a drawable. It then checks the row titles and which activity each row's click
 * starts. The second test opens an id with no topic and waits until the activity finishes. Polling
 * goes through DetailActivityTest.waitFor, which is shared with another test class.
 */
package com.tencent.qqlivehd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.widget.HListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The NEW topic screen against the content stand-in: background, items, clicks by type. */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    @Before
    public void startServer() throws Exception {
        server.ContentServer.start();
        // starts resolve through the manifest, as on a device
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void topicShowsItsItemsAndOpensThePlayerOrTheDetail() throws Exception {
        Intent intent = new Intent().putExtra("topic_id", "100142");
        final TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        final HListView list = (HListView) activity.findViewById(R.id.topic_list);
        final ImageView background = (ImageView) activity.findViewById(R.id.bg_img);
        // Loading happens after setup returns, so the test polls for both the two rows and the
        // background image. Asserting right after setup, or waiting on the rows alone, could run
        // before the image is set.
        DetailActivityTest.waitFor(() -> list.getChildCount() == 2 && background.getDrawable() != null);
        // Once content is shown, the preparing spinner must be gone, not just hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.base_preparing_progress_bar).getVisibility());
        assertEquals("沙漠之星", ((TextView) list.getChildAt(0).findViewById(R.id.videoitem_title)).getText().toString());
        assertEquals("海港侦探", ((TextView) list.getChildAt(1).findViewById(R.id.videoitem_title)).getText().toString());

        // a single video plays, a cover opens its detail
        list.performItemClick(list.getChildAt(0), 0, 0);
        // getNextStartedActivity removes the intent it returns, so the intent read after the
        // second click belongs to that click alone.
        Intent play = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("m00002e01", play.getStringExtra("video_id"));
        assertEquals("沙漠之星", play.getStringExtra("video_title"));
        // Position and id are both 1, matching the second row, which holds a cover rather than a
        // single video.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t00002", detail.getStringExtra("cover_id"));
        // The background stays set after both clicks have started other activities.
        assertNotNull(background.getDrawable());
    }

    @Test
    public void unknownTopicClosesThePage() throws Exception {
        Intent intent = new Intent().putExtra("topic_id", "999");
        final TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        // The only check is that the activity finishes by itself within the polling window.
        DetailActivityTest.waitFor(() -> activity.isFinishing());
    }
}
