/*
 * Each test sends a request through AppServices.getAppEngine().load with a Recorder as callback,
 * then pumps the main looper until the expected number of answers has arrived. Most then take the
 * single result with only() and check the parsed model fields against the fixed content that
 * server.ContentServer serves. One test follows the fromLocal flag across repeated loads, and one
 * expects an error code instead of a result.
 */
package com.tencent.qqlive.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tencent.qqlive.core.model.BaseSection;
import com.tencent.qqlive.core.model.Channel;
import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.ItemGroup;
import com.tencent.qqlive.core.model.PageInfo;
import com.tencent.qqlive.core.model.SearchFilter;
import com.tencent.qqlive.core.model.SectionItem;
import com.tencent.qqlive.core.model.SingleVideo;
import com.tencent.qqlive.core.model.TopicItem;
import com.tencent.qqlive.core.model.TopicProfile;
import com.tencent.qqlive.core.model.UpgradeInfo;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.core.model.VideoCollection;
import com.tencent.qqlive.core.request.ChannelListRequest;
import com.tencent.qqlive.core.request.CoverListRequest;
import com.tencent.qqlive.core.request.SearchFilterRequest;
import com.tencent.qqlive.core.request.TopicProfileRequest;
import com.tencent.qqlive.core.request.TopicVideoListRequest;
import com.tencent.qqlive.core.request.UpgradeInfoRequest;
import com.tencent.qqlive.core.request.VideoDetailRequest;
import com.tencent.qqlive.core.store.ChannelManager;
import com.tencent.qqlivetv.AppServices;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The NEW data layer as the screens use it: requests through AppServices.getAppEngine().load, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedLoaderTest {

    /** What reached the callback: results with their fromLocal flags, and error codes. */
    static class Recorder extends LoadCallback {
        /**
         * onSuccess adds to results and local together, so local.get(i) is the flag of
         * results.get(i); errors grows only in onError.
         */
        final List<Object> results = new ArrayList<Object>();
        final List<Boolean> local = new ArrayList<Boolean>();
        final List<Integer> errors = new ArrayList<Integer>();

        @Override
        public void onSuccess(Object data, boolean fromLocal) {
            results.add(data);
            local.add(fromLocal);
        }

        @Override
        public void onError(int code) {
            errors.add(code);
        }
    }

    @Before
    public void startServer() throws Exception {
        server.ContentServer.start();
    }

    /** Loads on the main thread as the app does and runs the main looper until {@code answers} callbacks came. */
    static Recorder load(CgiRequest request, int answers) throws InterruptedException {
        Recorder recorder = new Recorder();
        // The answer is not assumed to be there when load returns; the loop below waits for it.
        AppServices.getAppEngine().load(request, recorder);
        // Results and errors both count, so an error also ends the wait. At most 1000 rounds of
        // idle plus a 10 ms sleep, about 10 s; if fewer answers came, the recorder is returned
        // anyway and the test's assertions fail.
        for (int i = 0; i < 1000 && recorder.results.size() + recorder.errors.size() < answers; i++) {
            // Runs the tasks queued on the main looper, where a callback posted to the main thread
            // is delivered; the sleep gives other threads time to post one.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return recorder;
    }

    static Object only(Recorder recorder) {
        // Exactly one result is required; the errors list is the failure message, so a failed load
        // shows its codes.
        assertEquals(recorder.errors.toString(), 1, recorder.results.size());
        return recorder.results.get(0);
    }

    @Test
    public void channelListIsParsedAndKeptForLookUp() throws Exception {
        ArrayList channels = (ArrayList) only(load(new ChannelListRequest(), 1));
        // Four channels come back; the ChannelManager lookup at the end checks that channel 17 can
        // be found by id after this load.
        assertEquals(4, channels.size());
        Channel movie = (Channel) channels.get(0);
        assertEquals("14", movie.channelId);
        assertEquals("电影", movie.title);
        assertEquals(4, movie.indexId);
        assertEquals("100141", movie.ztid);
        assertEquals("综艺", ChannelManager.getInstance().getChannel("17").name);
    }

    @Test
    public void coverListPageTwoOfAColumnFilter() throws Exception {
        CoverListRequest request = new CoverListRequest("17");
        request.setFilter(2, 1, -1, -1, -1, -1, -1, -1, 1);
        PageInfo page = (PageInfo) only(load(request, 1));
        // getRowCount() is expected to be 34 while the page holds only 4 items, so the two are
        // different counts.
        assertEquals(34, page.getRowCount());
        assertEquals(4, page.getItems().size());
        BaseSection last = (BaseSection) page.getItems().get(3);
        assertEquals("5001", last.columnId);
        assertEquals("v500120120901", last.coverId);
    }

    @Test
    public void searchFindsTheTwoTitlesHoldingTheKeyword() throws Exception {
        SearchFilter found = (SearchFilter) only(load(new SearchFilterRequest("海", 10, 0), 1));
        // filterValue is expected to equal the number of items returned for the keyword, 2.
        assertEquals(2, found.filterValue);
        assertEquals(2, found.items.size());
        SearchFilter.ItemToken movie = (SearchFilter.ItemToken) found.items.get(0);
        assertEquals(1, movie.typeCode);
        assertEquals("海上的灯塔", movie.keyword);
        assertEquals("m00001e01", movie.area);
        assertEquals("m00001", movie.category);
    }

    @Test
    public void topicProfileThenItsVideoList() throws Exception {
        TopicProfile profile = (TopicProfile) only(load(new TopicProfileRequest("100140"), 1));
        assertEquals(4, profile.getModCount());
        assertEquals("21", profile.getCounterKeys()[0]);

        // Built from the profile just loaded, so it depends on the first load having succeeded.
        ArrayList groups = (ArrayList) only(load(new TopicVideoListRequest(profile, 0), 1));
        assertEquals(4, groups.size());
        ItemGroup focus = (ItemGroup) groups.get(0);
        assertEquals("焦点", focus.getName());
        // Groups mix item types: here position 0 is a ContentItem and position 3 a BaseSection,
        // and the clips group holds a SingleVideo and a TopicItem.
        assertEquals("山城往事", ((ContentItem) focus.getItem(0)).link);
        assertEquals("5001", ((BaseSection) focus.getItem(3)).columnId);
        ItemGroup clips = (ItemGroup) groups.get(2);
        SingleVideo clip = (SingleVideo) clips.getItem(0);
        assertEquals("t00001e01", clip.vid);
        assertEquals("45:00", clip.extras.get("duration"));
        assertEquals("100113", ((TopicItem) clips.getItem(2)).tid);
    }

    @Test
    public void detailByCoverIdAndByVideoId() throws Exception {
        // The request takes a cover id or a video id with the other null: by cover id the answer
        // is a VideoCollection, by video id below a SectionItem.
        VideoCollection cover = (VideoCollection) only(load(new VideoDetailRequest("t00002", null), 1));
        assertEquals("海港侦探", cover.title);
        assertEquals("8.3", cover.score);
        assertEquals(4, cover.videos.size());
        assertEquals("t00002e01", cover.vid);
        assertFalse(((Video) cover.videos.get(0)).trailer);

        SectionItem issue = (SectionItem) only(load(new VideoDetailRequest(null, "v500120120908e"), 1));
        assertEquals("5001", issue.columnid);
        assertEquals("v500120120908e", issue.vid);
        assertTrue(issue.subItems.size() > 0);
    }

    @Test
    public void secondLoadComesFromTheCacheAndRefreshFromTheNetwork() throws Exception {
        Recorder first = load(new ChannelListRequest(), 1);
        // A plain first load is expected with fromLocal false.
        assertEquals(false, first.local.get(0));

        ChannelListRequest again = new ChannelListRequest();
        again.setMode(2);
        Recorder second = load(again, 1);
        // With setMode(2) the same four channels come back flagged fromLocal.
        assertEquals(true, second.local.get(0));
        assertEquals(4, ((ArrayList) second.results.get(0)).size());

        ChannelListRequest refresh = new ChannelListRequest();
        refresh.setMode(4);
        Recorder third = load(refresh, 1);
        // With setMode(4) fromLocal is false again, although a cached copy exists.
        assertEquals(false, third.local.get(0));

        // The upgrade CGI answers no-cache: delivered, and never kept.
        load(new UpgradeInfoRequest(1), 1);
        Recorder upgrade = load(new UpgradeInfoRequest(1), 1);
        assertEquals(210, ((UpgradeInfo) only(upgrade)).code);
        assertEquals(false, upgrade.local.get(0));
    }

    @Test
    public void unknownCoverReachesOnError() throws Exception {
        Recorder recorder = load(new VideoDetailRequest("x99999", null), 1);
        // The unknown cover ends in exactly one onError and no onSuccess; load() stops waiting
        // because errors count as answers.
        assertTrue(recorder.results.isEmpty());
        assertEquals(1, recorder.errors.size());
    }
}
