/*
 * Checks how DetailHeaderFactory.createPanel picks a chooser mode and an adapter from an item's
 * type, position and videos. It also checks how EpisodeGroups splits episodes into groups of ten
 * and labels each one. The helper item sets the position and adds one named Video per name to a
 * VideoCollection or a SectionItem. The helper panel builds each panel on its own freshly set-up
 * activity.
 */
package com.tencent.qqlivetv.model.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.SectionItem;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.core.model.VideoCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The panel's chooser by the item's position, type and episodes, and the adapter each one gets. */
@RunWith(RobolectricTestRunner.class)
public class DetailBottomViewTest {

    static Video video(String name) {
        Video v = new Video();
        v.name = name;
        return v;
    }

    static BaseItem item(BaseItem item, int position, String... names) {
        item.position = position;
        for (String name : names) {
            // Any type other than VideoCollection is cast to SectionItem, so names may be passed
            // only for those two types. ContentItem is used here with no names.
            if (item instanceof VideoCollection) {
                ((VideoCollection) item).addVideo(video(name));
            } else {
                ((SectionItem) item).addVideo(video(name));
            }
        }
        return item;
    }

    static DetailBottomView panel(BaseItem item) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return DetailHeaderFactory.createPanel(activity, item);
    }

    @Test
    public void chooserModeByTypeAndEpisodeCount() {
        // numbered episodes, titled episodes, a single video
        DetailBottomView numbered = panel(item(new VideoCollection(), 2, "第1集", "第2集"));
        // Titles of the form 第N集 give mode 1 with EpisodeGroupAdapter. Plain titles such as 上集/下集
        // give mode 2. A collection with one video gives mode 4.
        assertEquals(1, numbered.getChooserMode());
        assertTrue(numbered.getAdapter() instanceof EpisodeGroupAdapter);
        DetailBottomView titled = panel(item(new VideoCollection(), 3, "上集", "下集"));
        assertEquals(2, titled.getChooserMode());
        assertTrue(titled.getAdapter() instanceof TextEpisodeAdapter);
        assertEquals(4, panel(item(new VideoCollection(), 1, "第1集")).getChooserMode());
        // a column's issue, a column with several videos at 9, anything at another position
        DetailBottomView programs = panel(item(new SectionItem(), 10, "第1期"));
        assertEquals(8, programs.getChooserMode());
        assertTrue(programs.getAdapter() instanceof VarietyAdapter);
        // Position 9 with two videos still gives mode 8. A SectionItem at position 5 instead gives
        // mode 1.
        assertEquals(8, panel(item(new SectionItem(), 9, "第1期", "第2期")).getChooserMode());
        assertEquals(1, panel(item(new SectionItem(), 5, "第1话", "第2话")).getChooserMode());
        DetailBottomView other = panel(item(new ContentItem(), 7));
        // A plain ContentItem at any other position falls back to mode 4 with AlbumAdapter.
        assertEquals(4, other.getChooserMode());
        assertTrue(other.getAdapter() instanceof AlbumAdapter);
    }

    @Test
    public void episodeGroupsOfTenAndTheirLabels() {
        java.util.ArrayList videos = new java.util.ArrayList();
        for (int i = 1; i <= 23; i++) {
            Video v = new Video();
            // Index 12 drops the 第 prefix, to check that the label still comes out as the bare
            // number.
            v.title = i == 12 ? "12集" : "第" + i + "集";
            videos.add(v);
        }
        EpisodeGroups groups = new EpisodeGroups(videos);
        // 23 episodes in groups of ten give sizes 10, 10 and 3. getGroupSize(3) is the last group
        // here, so group numbers start at 1.
        assertEquals(3, groups.getGroupCount());
        assertEquals(3, groups.getGroupSize(3));
        // The title 12集 gives "12", and the title 第5集 at index 4 gives "5".
        assertEquals("12", EpisodeGroups.episodeLabel((Video) videos.get(11), 11));
        assertEquals("5", EpisodeGroups.episodeLabel((Video) videos.get(4), 4));
    }
}
