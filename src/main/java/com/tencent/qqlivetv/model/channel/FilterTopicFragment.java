/*
 * Shows a topic's videos in a paged grid, loading pages on demand and opening a topic, player or
 * detail screen on click. updateArguments must run before onCreate, because refreshTopic creates
 * the PageGroupStore and onCreate finishes the activity when there is none. Page requests go
 * through loadTopicVideos, which records each page's state in loadStates, and replies come back
 * through TopicListResponseHandler into updateData. The adapter is attached by
 * ChannelLayoutListener after the grid's first layout, once its column width is known.
 */
package com.tencent.qqlivetv.model.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.ItemGroup;
import com.tencent.qqlive.core.model.TopicProfile;
import com.tencent.qqlive.core.request.TopicVideoListRequest;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.activity.DetailActivity;
import com.tencent.qqlivehd.activity.PlayerActivity;
import com.tencent.qqlivehd.activity.TopicActivity;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.model.persistence.PlayHistoryManager;
import com.tencent.qqlivetv.report.BossReporter;

import java.util.ArrayList;
import java.util.Iterator;

public class FilterTopicFragment extends Fragment implements OnItemClickListener, ChannelScrollListener,
	DataChangeListener {
    private final String tag = "FilterTopicFragment";

    private ProgressBar mProgressBar = null;
    ChannelGridView gridView;
    ChannelVideoAdapter adapter;
    PageGroupStore dataSource;
    /**
     * Last bundle accepted by updateArguments; requests and click reports read its TopicProfile
     * under "topic_prpfile".
     */
    private Bundle topicArgs = null;
    // 页号 -> 加载状态（0 失败，1 加载中，2 已加载）
    private SparseIntArray loadStates = new SparseIntArray();
    // Number of pages the last request covered
    private int requestPageSize = 1;

    /**
     * Requests the page group at modOffset only if that page is neither loaded (2) nor loading
     * (1); a page never requested reads as 0, so it is fetched. Nothing is sent without a bundle
     * or when the topic id is null or empty. The pages the request covers are then marked loading:
     * with modOffset 4 and page size 2, pages 4 and 5 become 1, so repeated scroll events do not
     * send the request again.
     */
    private void loadTopicVideos(int modOffset) {
        int state = getLoadState(modOffset);
        if (2 != state && 1 != state) {
            if (null != topicArgs) {
                TopicProfile profile = (TopicProfile) topicArgs.getParcelable("topic_prpfile");
                if (TextUtils.isEmpty(profile.getTopicId())) {
                    return;
                }
                TopicVideoListRequest request = new TopicVideoListRequest(profile, modOffset);
                AppServices.getAppEngine().load(request, new TopicListResponseHandler(this, modOffset));
                int pageSize = request.getPageSize();
                // updateData's failure path resets this many pages to failed, starting at the
                // failed offset.
                requestPageSize = pageSize;
                for (int offset = modOffset; offset < modOffset + pageSize; offset++) {
                    loadStates.put(offset, 1);
                }
                BossReporter.reportChannelTopicPageChange(getActivity(), profile.getTopicId());
            }
        }
    }

    /**
     * Applies a reply for the pages starting at modOffset. Each group fills the next page in
     * order: with modOffset 3 and two groups, pages 3 and 4 are stored and marked loaded (2). The
     * grid, adapter and progress bar are null-checked because a reply can arrive before
     * onCreateView has built them.
     */
    public void updateData(ArrayList<ItemGroup> items, int modOffset) {
        if (null == items) {
            Logger.logInfo(tag, "updateData data is null , modoffset : " + modOffset);
            // Every page the request covered is set back to failed, so scrolling to those pages
            // again re-sends the request.
            for (int offset = modOffset; offset < modOffset + requestPageSize; offset++) {
                loadStates.put(offset, 0);
            }
            return;
        }

        ItemGroup group;
        int currentIndex = modOffset;
        Iterator<ItemGroup> iterator = items.iterator();
        while (iterator.hasNext()) {
            group = iterator.next();
            dataSource.updatePage(currentIndex, group.getItems(), new InvalidVideoItem(this), group);
            loadStates.put(currentIndex, 2);
            currentIndex++;
        }

        if (null != gridView) {
            gridView.setVisibility(View.VISIBLE);
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 预加载可见区域前后的图片
     */
    private void preloadAround(int indexFirstVisibleItem, int visibleItemCount, int totalItemCount) {
        final int preloadCount = 3;

        // The window runs from three items before the first visible one to three past the visible
        // rows, clamped to 0 and totalItemCount, and skips the visible items. With first 10,
        // visible 6 and total 20, start is 7 and end is 19, so items 7 to 9 and 16 to 18 are
        // fetched.
        int startIndex = (indexFirstVisibleItem < preloadCount) ? 0 : (indexFirstVisibleItem - preloadCount);
        int endIndex = (indexFirstVisibleItem + visibleItemCount + preloadCount < totalItemCount) ? (indexFirstVisibleItem + visibleItemCount + preloadCount) : totalItemCount;

        for (int i = startIndex; i < indexFirstVisibleItem; i++) {
            preloadImage(i);
        }
        for (int i = (indexFirstVisibleItem + visibleItemCount); i < endIndex; i++) {
            preloadImage(i);
        }
    }

    /**
     * Fetches the item's image through the shared image loader; a position with no item is skipped
     * and an item without a URL is only logged.
     */
    private void preloadImage(int pos) {
        BaseItem item = (BaseItem) dataSource.getItem(pos);
        if (null != item) {
            String url = item.getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                AppServices.getImageLoader().get(url, new ImageCallback(this));
            } else {
                Logger.logError(tag, " loadImageToCache url is null , position : " + pos);
            }
        }
    }

    /**
     * Rank 1 opens a topic for type 2, plays for type 1 and opens detail for any other type; rank
     * 2 always plays; any other rank does nothing.
     */
    private void dispatchItemAction(BaseItem item) {
        switch (item.rank) {
            case 1:
                if (2 == item.getType()) {
                    openTopic(item);
                } else if (1 == item.getType()) {
                    playVideo(item);
                } else {
                    openDetail(item);
                }
                break;
            case 2:
                playVideo(item);
                break;
            default:
                return;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
			    int position, long id) {
        BaseItem item = (BaseItem) dataSource.getItem(position);
        if (null == item) {
            Logger.logError(tag, " onItemClick BaseVideoItem is null , position : " + position);
        } else {
            // Type 2 items open their topic whatever their rank; other items go through
            // dispatchItemAction. The click is reported only when a bundle with a non-empty topic
            // id is held.
            if (2 == item.getType()) {
                openTopic(item);
            } else {
                dispatchItemAction(item);
            }

            if (null != topicArgs) {
                TopicProfile profile = (TopicProfile) topicArgs.getParcelable("topic_prpfile");
                if (!TextUtils.isEmpty(profile.getTopicId())) {
                    BossReporter.reportChannelTopicItemClick(getActivity(), profile.getTopicId());
                }

            }
        }
    }

    private boolean isActivityGone() {
        Activity activity = getActivity();
        if (null == activity || activity.isFinishing()) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dataSource is null here unless updateArguments ran first; in that case the host activity
        // is closed and no adapter is made.
        if (null == dataSource) {
            getActivity().finish();
        } else {
            dataSource.setListener(this);
            adapter = new ChannelVideoAdapter(getActivity(), dataSource);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			     Bundle savedInstanceState) {
        View rootView = null;
        if (isActivityGone()) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            rootView = inflater.inflate(R.layout.layout_fragment_topic_channel, null);
            gridView = (ChannelGridView) rootView.findViewById(R.id.video_gridview);
            gridView.setOnScrollCallback(this);
            gridView.setOnItemClickCallback(this);

            // The adapter is attached later by ChannelLayoutListener, once the grid knows its
            // column width.
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ChannelLayoutListener(this));
            // If any page is already loaded the grid shows at once; otherwise the progress bar
            // shows until updateData reveals the grid.
            if (hasLoadedItems()) {
                gridView.setVisibility(View.VISIBLE);
                mProgressBar = (ProgressBar) rootView.findViewById(R.id.base_preparing_progress_bar);
                mProgressBar.setVisibility(View.INVISIBLE);
            } else {
                gridView.setVisibility(View.INVISIBLE);
                mProgressBar = (ProgressBar) rootView.findViewById(R.id.base_preparing_progress_bar);
                mProgressBar.setVisibility(View.VISIBLE);
            }
            loadTopicVideos(0);
        }

        return rootView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int indexFirstVisibleItem, int visibleItemCount,
			 int totalItemCount) {
        // indexLastVisibleItem is the first position past the visible rows. While it is below
        // totalItemCount, the page index dataSource gives for it is requested and nearby images
        // are preloaded; once the end of the list is visible nothing happens.
        int indexLastVisibleItem = indexFirstVisibleItem + visibleItemCount;
        if (indexLastVisibleItem < totalItemCount) {
            int modOffset = dataSource.getPageIndex(indexLastVisibleItem);
            loadTopicVideos(modOffset);
            //预加载图片
            preloadAround(indexFirstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Checks every stored page state for the loaded state (2).
     */
    private boolean hasLoadedItems() {
        boolean loaded = false;
        for (int i = 0; i < loadStates.size(); i++) {
            if (loadStates.valueAt(i) == 2) {
                loaded = true;
                break;
            }
        }
        return loaded;
    }

    private void openDetail(BaseItem item) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DetailActivity.class);
        intent.putExtra("cover_id", item.name);
        startActivity(intent);
    }

    private void playVideo(BaseItem item) {
        // 更新点播历史
        PlayHistoryManager.getInstance().populate(item);
        // 播放视频
        Intent playerIntent = new Intent(getActivity(), PlayerActivity.class);
        playerIntent.putExtra("video_id", item.title);
        playerIntent.putExtra("video_title", item.link);
        startActivity(playerIntent);
    }

    private void openTopic(BaseItem item) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), TopicActivity.class);
        intent.putExtra("topic_id", item.getTitle());
        startActivity(intent);
    }

    /**
     * Pages never requested, or cleared by refreshTopic, return SparseIntArray's default of 0, the
     * failed state.
     */
    public int getLoadState(int pageIndex) {
        return loadStates.get(pageIndex);
    }

    /**
     * While no bundle is held, any bundle is adopted. A later one replaces it only when it is a
     * different object whose TopicProfile timestamp differs; either accepted case reloads through
     * refreshTopic.
     */
    public void updateArguments(Bundle bundle) {
        if (null == topicArgs) {
            topicArgs = bundle;
            refreshTopic();
        } else if (topicArgs != bundle) {
            TopicProfile profile = (TopicProfile) bundle.getParcelable("topic_prpfile");
            TopicProfile currentProfile = (TopicProfile) topicArgs.getParcelable("topic_prpfile");

            //时间戳变化
            if (profile.getTimestamp() != currentProfile.getTimestamp()) {
                topicArgs = bundle;
                refreshTopic();
            }
        }
    }

    /**
     * Sizes the page store to the topic's mod count, creating it on first use, and clears all load
     * states so every page will be fetched again. When views exist, the adapter is refreshed and
     * PrefetchRunnable runs 300 ms later.
     */
    private void refreshTopic() {
        if (null != topicArgs) {

            TopicProfile profile = (TopicProfile) topicArgs.getParcelable("topic_prpfile");

            if (null != dataSource) {
                dataSource.setGroupCount(profile.getModCount());
            } else {
                dataSource = new PageGroupStore(profile.getModCount(), 3);
            }

            loadStates.clear();

            if (null != adapter && null != gridView) {
                adapter.notifyDataSetChanged();
                new Handler().postDelayed(new PrefetchRunnable(this),
                        300);
            }
        }
    }

    /**
     * Requests the page index dataSource gives for the grid's first visible position; it holds the
     * fragment strongly until it runs.
     */
    private static class PrefetchRunnable implements Runnable {
        final FilterTopicFragment owner;

        PrefetchRunnable(FilterTopicFragment outer) {
            owner = outer;
        }

        @Override
        public void run() {

            owner.loadTopicVideos(
                    owner.dataSource.getPageIndex(owner.gridView.getFirstVisiblePosition()));
        }
    }
}
