/*
 * Shows one channel's videos in a paged grid and loads pages on demand. updateArguments takes the
 * channel id, filter item and filter value from a Bundle. When any of them changes, reset bumps
 * resetCount, forgets all page states and requests page 0. Each request carries a
 * ChannelVideoListHandler with the current resetCount, and stale replies are dropped. Matching
 * replies reach updateData, which fills the shared ChannelPageStore and refreshes the adapter.
 * Scrolling requests the page holding the first item past the visible range and preloads nearby
 * images.
 */
package com.tencent.qqlivetv.model.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qqlive.core.model.ChannelFilter;
import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.PageInfo;
import com.tencent.qqlive.core.request.CoverListRequest;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.report.BossReporter;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.activity.DetailActivity;

public class VarietyChannelFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ChannelCallback {
    /**
     * Created in onCreate; ChannelGridLayoutListener sizes it and attaches it to gridView after
     * layout.
     */
    ChannelVideoAdapter2 adapter;
    ChannelGridView gridView;
    private ChannelPageStore pageList;
    private ProgressBar loadingProgress;
    private TextView titleCountText;
    public SparseIntArray pageStates; // 每页的状态：0 未加载，1 加载中，2 已加载
    private Bundle arguments;
    int resetCount; // 每次重置加一，之前请求的应答作废
    /**
     * Row count from the last filled page, kept so that onCreateView can restore the count text.
     */
    private int totalCount;
    private final String tag = "TAG";

    public VarietyChannelFragment() {
        this.pageList = new ChannelPageStore(15);

        pageStates = new SparseIntArray();
        totalCount = 0;
    }

    /**
     * Swaps the "page=" value for pageIndex. For "list?page=3&n=2" and 5 the result is
     * "list?page=5&n=2"; for "list?page=3" it is "list?page=5". Returns null when the url is empty
     * or has no "page=", which makes loadPage fall back to filter parameters. String.replace
     * changes every occurrence of the matched text.
     */
    private String replacePageParam(String url, int pageIndex) {
        String result = null;
        if (!TextUtils.isEmpty(url)) {
            int start = url.indexOf("page=");
            if (start >= 0) {
                int end = url.indexOf("&", start);
                String replaceString;
                if (end < 0) {
                    replaceString = url.substring(start, url.length());
                } else {
                    replaceString = url.substring(start, end);
                }
                result = url.replace(replaceString, "page=" + pageIndex);
            }
        }
        return result;
    }

    /**
     * After the increment, every existing handler holds a stale count. Clearing the states lets
     * page 0 be requested again even if it was loading or loaded.
     */
    private void reset() {
        this.resetCount++;
        this.pageStates.clear();
        loadPage(0);
    }

    private void loadPage(int pageIndex) {
        // Only unloaded pages (state 0) are requested, and only once arguments exist.
        int pageState = this.getPageState(pageIndex);
        if ((pageState != 2) && (pageState != 1) && arguments != null) {
            Bundle bundle = arguments;
            ChannelFilter.FilterItem currentFilterItem = bundle.getParcelable("filter_item");
            String currentChannelId = bundle.getString("channel_id");
            String currentFilterValue = bundle.getString("filter_value");

            CoverListRequest request = new CoverListRequest(currentChannelId);
            int itemId = currentFilterItem.getItemId();
            String url = currentFilterItem.getItemType();
            // An item type that holds a url with "page=" is sent as a custom url with the page
            // swapped; otherwise the request is built from filter_value.
            url = replacePageParam(url,pageIndex );

            if (TextUtils.isEmpty(url)) {
                // Each filter_value puts itemId in a different argument slot. "order" sends none,
                // and an unknown value leaves the request without a filter.
                if (TextUtils.equals(currentFilterValue, "type"))
                    request.setFilter(pageIndex, 1, itemId, -1, -1, -1, -1, -1, -1);
                else if (TextUtils.equals(currentFilterValue, "area"))
                    request.setFilter(pageIndex, 1, -1, itemId, -1, -1, -1, -1, -1);
                else if (TextUtils.equals(currentFilterValue, "year"))
                    request.setFilter(pageIndex, 1, -1, -1, itemId, -1, -1, -1, -1);
                else if (TextUtils.equals(currentFilterValue, "genre"))
                    request.setFilter(pageIndex, 1, -1, -1, -1, -1, -1, itemId, -1);
                else if (TextUtils.equals(currentFilterValue, "edition"))
                    request.setFilter(pageIndex, 1, -1, -1, -1, itemId, -1, -1, -1);
                else if (TextUtils.equals(currentFilterValue, "trailer"))
                    request.setFilter(pageIndex, 1, -1, -1, -1, -1, itemId, -1, -1);
                else if (TextUtils.equals(currentFilterValue, "column"))
                    request.setFilter(pageIndex, 1, -1, -1, -1, -1, -1, -1, itemId);
                else if (TextUtils.equals(currentFilterValue, "order"))
                    request.setFilter(pageIndex, 1, -1, -1, -1, -1, -1, -1, -1);
            } else {
                request.setCustomUrl(url);
            }

            AppServices.getAppEngine().load(request, new ChannelVideoListHandler(this, pageIndex));
            // Marked loading after the request is handed off; the handler's onError sets it back
            // to 0 so a later scroll can retry.
            this.pageStates.put(pageIndex, 1);
            BossReporter.reportChannelPageChange(this.getActivity(), currentChannelId, currentFilterItem.getItemName());
        }
    }

    /**
     * Loads images for up to three items on each side of the visible range and skips the visible
     * ones. For first=10, visible=6, total=20 it loads 7 to 9 and 16 to 18. For first=1 it starts
     * at 0.
     */
    private void preloadImages(int firstVisibleItem, int numVisibleItems, int totalItems) {
        int preStart = firstVisibleItem < 3 ? 0 : firstVisibleItem - 3;
        int preEnd = firstVisibleItem + numVisibleItems + 3;
        int preLast = preEnd > totalItems ? totalItems : preEnd;

        while (preStart < firstVisibleItem) {
            this.loadImageAt(preStart++);
        }

        preStart = firstVisibleItem + numVisibleItems;

        while (preStart < preLast) {
            this.loadImageAt(preStart++);
        }
    }

    private boolean isActivityGone() {
        Activity activity = this.getActivity();
        return activity == null || activity.isFinishing();
    }

    private void loadImageAt(int position) {
        BaseItem item = (BaseItem) this.pageList.getItemAt(position);
        if (item != null) {
            String url = item.getImageUrl();
            if (TextUtils.isEmpty(url)) {
                Logger.logError(tag, " loadImageToCache  url is null , position : " + position);
            } else {
                AppServices.getImageLoader().get(url, new ImageLoadListener(this));
            }
        }

    }

    /**
     * Checks every stored page state for a loaded page. onCreateView uses it to choose between
     * showing the grid and the spinner.
     */
    private boolean hasLoadedPage() {
        int count = pageStates.size();
        for (int i = 0; i < count; i++) {
            if (pageStates.valueAt(i) == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * SparseIntArray returns 0 for keys never stored, so any unknown page counts as unloaded.
     */
    public int getPageState(int pageIndex) {
        return pageStates.get(pageIndex);
    }

    /**
     * The first bundle always triggers a reset, and passing the same Bundle instance again does
     * nothing. For another bundle, a change of filter item id or type, channel id or filter value
     * resets; otherwise loaded pages are kept.
     */
    public void updateArguments(Bundle bundle) {
        if (this.arguments == null) {
            this.arguments = bundle;
            this.reset();
        } else {
            if (this.arguments == bundle) {
                return;
            }

            ChannelFilter.FilterItem oldFilterItem = this.arguments.getParcelable("filter_item");
            String oldChannelId = this.arguments.getString("channel_id");
            String oldFilterValue = this.arguments.getString("filter_value");
            // Assigned before the checks so that reset, through loadPage, reads the new bundle.
            this.arguments = bundle;
            ChannelFilter.FilterItem newFilterItem = bundle.getParcelable("filter_item");
            String newChannelId = bundle.getString("channel_id");
            String newFilterValue = bundle.getString("filter_value");

            // The reference test skips the field comparison for the same filter item object; when
            // the references differ, both must be non-null.
            if (oldFilterItem != newFilterItem && (oldFilterItem.getItemId() != newFilterItem.getItemId()
                    || !TextUtils.equals(oldFilterItem.getItemType(), newFilterItem.getItemType()))) {
                this.reset();
            } else if (!TextUtils.equals(newChannelId, oldChannelId)) {
                this.reset();
            } else if (!TextUtils.equals(oldFilterValue, newFilterValue)) {
                this.reset();
            }
        }
    }

    /**
     * Drops the reply when the fragment is detached, the activity is finishing or pageInfo is
     * null.
     */
    public void updateData(PageInfo pageInfo) {
        Activity activity = this.getActivity();
        if (activity != null) {
            if (pageInfo == null) {
                Logger.logInfo(this.tag, " updateData  data is null ");
            } else if (activity.isFinishing()) {
                Logger.logInfo(this.tag, " updateData  activity is finishing , page : " + pageInfo.getPageCount());
            } else {
                // getPageCount serves as the index of the page in this reply: it keys both
                // fillPage and pageStates, and only page 0 resizes the store to the row count.
                int pageCount = pageInfo.getPageCount();
                if (pageCount == 0) {
                    this.pageList.resize(pageInfo.getRowCount());
                }

                boolean result = this.pageList.fillPage(pageInfo.getPageCount(), pageInfo.getItems(), new EmptyVideoItem(this));
                if (result) {
                    // Marked loaded only when fillPage succeeds.
                    this.pageStates.put(pageCount, 2);
                    if (this.titleCountText != null) {
                        this.totalCount = pageInfo.getRowCount();
                        this.titleCountText.setText(this.getActivity().getResources().getString(R.string.channel_video_title_count, this.totalCount));
                    }

                    if (this.gridView != null) {
                        this.gridView.setVisibility(View.VISIBLE);
                    }

                    if (this.adapter != null) {
                        this.adapter.notifyDataSetChanged();
                    }

                    if (this.loadingProgress != null) {
                        this.loadingProgress.setVisibility(View.INVISIBLE);
                    }
                } else {
                    Logger.logError(this.tag, " updateData failed page : " + pageInfo.getPageCount());
                }

            }
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The constructor always sets pageList, so the else branch is the one that runs.
        if (pageList == null) {
            getActivity().finish();
        } else {
            pageList.setPageLoader(this);
            adapter = new ChannelVideoAdapter2(getActivity(), pageList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        // With no activity or a finishing one, nothing is inflated and Fragment's default view is
        // returned.
        if (isActivityGone()) {
            return super.onCreateView(inflater, container, icicle);
        }

        View v = inflater.inflate(R.layout.layout_fragment_variety_channel, null);
        gridView = (ChannelGridView) v.findViewById(R.id.video_gridview);
        titleCountText = (TextView) v.findViewById(R.id.video_title_count);
        if (totalCount > 0) {
            titleCountText.setText(getActivity().getResources().getString(R.string.channel_video_title_count, totalCount));
        }

        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(this);
        // The adapter is attached only after the first layout, once the column width is known.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ChannelGridLayoutListener(this));

        // Shows the grid when a page is already loaded; otherwise shows the spinner until
        // updateData hides it.
        if (hasLoadedPage()) {
            gridView.setVisibility(View.VISIBLE);
            loadingProgress = (ProgressBar) v.findViewById(R.id.base_preparing_progress_bar);
            loadingProgress.setVisibility(View.INVISIBLE);
        } else {
            gridView.setVisibility(View.INVISIBLE);
            loadingProgress = (ProgressBar) v.findViewById(R.id.base_preparing_progress_bar);
            loadingProgress.setVisibility(View.VISIBLE);
        }

        // Does nothing when page 0 is already loading or loaded.
        this.loadPage(0);
        return v;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A null item is only logged; otherwise its name and title fields are sent as the cover
        // and video ids.
        BaseItem curVideo = (BaseItem) pageList.getItemAt(position);
        if (curVideo != null) {
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            intent.putExtra("cover_id", ((BaseItem) pageList.getItemAt(position)).name);
            intent.putExtra("video_id", ((BaseItem) pageList.getItemAt(position)).title);
            startActivity(intent);
            BossReporter.reportChannelCommonItemClick(getActivity());
        } else {
            Logger.logError(this.tag, " onItemClick item is null, position : " + position);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // 可见区域之后的第一项
        int nextItem = firstVisibleItem + visibleItemCount;
        // For first=10, visible=6, total=30 the next item is 16, and its page is requested. When
        // the last item is visible, nothing is loaded.
        if (nextItem < totalItemCount) {

            int currentPageIndex = this.pageList.pageOf(nextItem);
            loadPage(currentPageIndex);
            preloadImages(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
