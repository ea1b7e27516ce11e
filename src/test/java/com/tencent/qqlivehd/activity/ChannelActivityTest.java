/*
 * Drives ChannelActivity against the local content server. The helpers open a channel, read the
 * filter adapter's names, find a pager page by the tag FragmentPagerAdapter gives it, and collect
 * the texts its grid shows. waitFor alternates looper time and real sleeps until a condition
 * holds, since network answers come on other threads. The tests cover the movie channel's filters,
 * topic tab and cover clicks, a filter with no covers, and a variety column whose grid loads more
 * on scrolling.
 */
package com.tencent.qqlivehd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlive.core.model.ChannelFilter;
import com.tencent.qqlivehd.R;

import java.time.Duration;
import com.tencent.qqlivetv.model.channel.VarietyChannelFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The NEW channel screen against the content stand-in: filters, filter pages, variety pages, the topic tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ChannelActivityTest {

    @Before
    public void startServer() throws Exception {
        server.ContentServer.start();
        // starts resolve through the manifest, as on a device
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 2000 rounds, each running 20 ms of looper time and sleeping 5 ms of real time, so
        // about 40 s of looper time at most. The assertion after the loop fails with "timed out"
        // if the condition never holds.
        for (int i = 0; i < 2000 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue("timed out", done.call());
    }

    static ChannelActivity open(String channelId) {
        // channelId selects the channel; the tests use 14 for movies and 17 for variety.
        Intent intent = new Intent().putExtra("channelId", channelId);
        return Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
    }

    static List<String> filters(ChannelActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.filterAdapter.getCount(); i++) {
            // Filter items are the names listed in order, so a filter's index is also its pager
            // position.
            names.add(((ChannelFilter.FilterItem) activity.filterAdapter.getItem(i)).getItemName());
        }
        return names;
    }

    /** The texts the page's grid shows in its item views (R.id.item_text). */
    static List<String> shown(ChannelActivity activity, int position) {
        Fragment page = page(activity, position);
        List<String> texts = new ArrayList<>();
        // Empty while the page isn't built or has no view yet, which lets waitFor keep polling.
        if (page == null || page.getView() == null) {
            return texts;
        }
        ViewGroup grid = (ViewGroup) page.getView().findViewById(R.id.video_gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            CharSequence text = ((TextView) grid.getChildAt(i).findViewById(R.id.item_text)).getText();
            // Grid cells with empty text are left out.
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        return texts;
    }

    static Fragment page(ChannelActivity activity, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id, a colon
        // and the item id. The lookup is null until the page has been created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + activity.channelPager.getId() + ":" + activity.pagerAdapter.getItemId(position));
    }

    /** Chooses the filter as the list's selection does: the pager follows after 600 ms. */
    static void choose(final ChannelActivity activity, final int position, final String shows) throws Exception {
        // Calls the selection listener directly with null parent and view, using the position as
        // the id too.
        activity.onItemSelected(null, null, position, position);
        waitFor(() -> activity.channelPager.getCurrentItem() == position && shown(activity, position).contains(shows));
    }

    @Test
    public void movieChannelListsItsFiltersAndTopicTabThenEachChosenFilterLoadsItsCovers() throws Exception {
        final ChannelActivity activity = open("14");
        assertEquals("电影", ((TextView) activity.findViewById(R.id.channel_title_text)).getText().toString());
        // The movie channel's 15 filters must all be loaded, with the topic tab first.
        waitFor(() -> filters(activity).size() == 15 && filters(activity).get(0).equals("专题"));
        assertTrue(filters(activity).containsAll(Arrays.asList("内地", "美国", "2012", "预告片", "动作")));
        // the topic tab (the channel's topic 100141) shows its module's covers
        waitFor(() -> shown(activity, 0).size() == 3);
        assertEquals(Arrays.asList("沙漠之星", "星光下的城", "海上的灯塔"), shown(activity, 0));
        // a topic tab cover opens its detail
        android.widget.GridView topicGrid = (android.widget.GridView) page(activity, 0).getView().findViewById(R.id.video_gridview);
        topicGrid.performItemClick(topicGrid.getChildAt(0), 0, 0);
        // Only the extra is checked here; the started activity's class is checked for the filtered
        // grid below.
        assertEquals("m00002", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("cover_id"));
        choose(activity, filters(activity).indexOf("内地"), "海上的灯塔");
        assertEquals(Arrays.asList("星光下的城", "海上的灯塔"), shown(activity, filters(activity).indexOf("内地")));
        choose(activity, filters(activity).indexOf("美国"), "沙漠之星");
        assertEquals(Arrays.asList("沙漠之星"), shown(activity, filters(activity).indexOf("美国")));
        // a cover opens its detail
        ViewGroup grid = (ViewGroup) page(activity, filters(activity).indexOf("美国")).getView().findViewById(R.id.video_gridview);
        ((android.widget.GridView) grid).performItemClick(grid.getChildAt(0), 0, 0);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("m00002", started.getStringExtra("cover_id"));
    }

    @Test
    public void filterWithoutCoversShowsACountOfNone() throws Exception {
        final ChannelActivity activity = open("14");
        waitFor(() -> filters(activity).contains("日本"));
        final int japan = filters(activity).indexOf("日本");
        // Selected without choose, because choose would wait for a title that an empty filter
        // never shows.
        activity.onItemSelected(null, null, japan, japan);
        // The page's count text is the only sign of an empty result, so the test waits for the
        // zero count there.
        waitFor(() -> page(activity, japan) != null && page(activity, japan).getView() != null && "共0部".equals(
                ((TextView) page(activity, japan).getView().findViewById(R.id.video_title_count)).getText().toString()));
    }

    @Test
    public void varietyChannelShowsAColumnsIssuesAndScrollingLoadsPageTwo() throws Exception {
        final ChannelActivity activity = open("17");
        waitFor(() -> filters(activity).contains("周末欢乐会"));
        final int column = filters(activity).indexOf("周末欢乐会");
        choose(activity, column, "周末欢乐会 2013-04-20");
        final VarietyChannelFragment variety = (VarietyChannelFragment) page(activity, column);
        // Before any scroll the fragment reports state 0 for page 1.
        assertEquals(0, variety.getPageState(1));
        final android.widget.GridView grid = (android.widget.GridView) variety.getView().findViewById(R.id.video_gridview);
        // Selecting item 12 scrolls the grid, which is what moves page 1's state from 0 to 2.
        grid.setSelection(12);
        waitFor(() -> variety.getPageState(1) == 2);
        // Page 2 stays at 0, so one scroll loads only the next page.
        assertEquals(0, variety.getPageState(2));
    }
}
