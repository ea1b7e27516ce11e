/*
 * Shows one filter's video list as a paged grid and fetches pages on demand as the user scrolls.
 * updateArguments sets the channel id, filter item and filter value; a change clears the page
 * states and bumps resetCount so replies to older requests are dropped. loadPage builds a cover
 * list request, either from a custom URL with its page parameter rewritten or from a filter on one
 * field, and marks the page as loading. VideoListRespHandler then calls updateData, which fills
 * dataStore, marks the page loaded and refreshes the grid. Scrolling requests the page just past
 * the screen and preloads cover images around it.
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

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.ChannelFilter;
import com.tencent.qqlive.core.model.PageInfo;
import com.tencent.qqlive.core.request.CoverListRequest;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.activity.DetailActivity;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.report.BossReporter;

public class FilterChannelFragment extends Fragment implements
ChannelCallback, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
    private final String logTag = "FilterCommonFragment";
    /**
     * Shared with the adapter built in onCreate and filled by updateData, so the grid shows a page
     * as soon as it is stored and notifyDataSetChanged runs.
     */
    private ChannelPageStore dataStore = new ChannelPageStore(15);
    /**
     * Maps page number to state: 1 while a request is in flight, 2 once filled. A missing key
     * reads as 0, meaning the page may be requested; a failed request puts the page back to 0.
     */
    public SparseIntArray pageStates = new SparseIntArray();
    /**
     * Row count from the last filled page, kept so a recreated view can show the title count at
     * once.
     */
    private int totalCount = 0;
    private Bundle arguments;
    int resetCount; // 每次重置加一，之前请求的应答作废
    /**
     * Left package-visible, like adapter, so GridLayoutListener can attach the adapter once the
     * grid has a column width.
     */
    ChannelGridView gridView;
    ChannelVideoAdapter3 adapter;
    private TextView titleCountView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dataStore == null){
            getActivity().finish();
            return;
        }
        dataStore.setPageLoader(this);
        // The adapter reads items straight from dataStore, so only the store has to be updated for
        // new pages to appear.
        adapter = new ChannelVideoAdapter3(getActivity(), dataStore);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
            Bundle bundle) {
        // With no activity, or one that is finishing, the default Fragment view is returned and
        // nothing is wired up or loaded.
        if (isActivityGone()) {
            return super.onCreateView(inflater, viewGroup, bundle);
        }

        View root = inflater.inflate(R.layout.layout_fragment_filter_channel, null);
        gridView = (ChannelGridView) root.findViewById(R.id.video_gridview);
        titleCountView = (TextView) root.findViewById(R.id.video_title_count);
        if (totalCount > 0){
            titleCountView.setText(getActivity()
                    .getResources().getString(R.string.channel_video_title_count, totalCount));
        }
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(this);
        // The adapter is attached only after the first layout, because its cell size depends on
        // the measured column width.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new GridLayoutListener(this));
        // If any page already arrived, for example when the view is recreated, the grid shows at
        // once; otherwise the progress bar shows until updateData fills a page.
        if (hasLoadedPage()){
            gridView.setVisibility(View.VISIBLE);
            progressBar = (ProgressBar) root.findViewById(R.id.base_preparing_progress_bar);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            gridView.setVisibility(View.INVISIBLE);
            progressBar = (ProgressBar) root.findViewById(R.id.base_preparing_progress_bar);
            progressBar.setVisibility(View.VISIBLE);
        }

        // Does nothing if page 0 is already loading or loaded, or if no arguments have been set
        // yet.
        loadPage(0);
        return root;
    }

    /**
     * True if any page is in state 2, not only page 0.
     */
    private boolean hasLoadedPage(){
        int loadeCount = pageStates.size();
        for (int i = 0; i < loadeCount; i++){
            if (pageStates.valueAt(i) == 2){
                return true;
            }
        }
        return false;
    }

    /**
     * dataStore itself is not cleared here; the next page 0 reply resizes it in updateData.
     */
    private void resetPages() {
        // Every handler created before this point now holds a stale count, so its reply or error
        // is ignored.
        resetCount++;
        pageStates.clear();
        loadPage(0);
    }

    private void loadPage(int pageNumber) {
        int pageState = getPageState(pageNumber);
        // 2: 已加载, 1: 加载中
        if (pageState == 2 ||
        		pageState == 1){
        	return;
        }
        // Without arguments there is nothing to request, and the page stays unmarked so a later
        // call can still load it.
        if (arguments != null) {
            Bundle oBundle = arguments;
            ChannelFilter.FilterItem filterItem = (ChannelFilter.FilterItem) oBundle
                    .getParcelable("filter_item");
            String channelId = oBundle.getString("channel_id");
            String filterValue = oBundle.getString("filter_value");
            CoverListRequest request = new CoverListRequest(channelId);
            int value = filterItem.getItemId();
            String customUrl = filterItem.getItemType();
            // 处理请求
            String filterUrl = replacePageParam(customUrl, pageNumber);
            if (TextUtils.isEmpty(filterUrl)) {
                // The item id goes into the slot for the field named by filterValue, and every
                // other slot gets -1. "order" sends -1 in all slots, and any other value leaves
                // the request without a setFilter call.
                if (TextUtils.equals(filterValue, "type")) {
                    request.setFilter(pageNumber, 1, value, -1, -1,
                            -1, -1, -1, -1);
                } else if (TextUtils.equals(filterValue, "area")) {
                    request.setFilter(pageNumber, 1, -1, value, -1,
                            -1, -1, -1, -1);
                } else if (TextUtils.equals(filterValue, "year")) {
                    request.setFilter(pageNumber, 1, -1, -1, value,
                            -1, -1, -1, -1);
                } else if (TextUtils.equals(filterValue, "genre")) {
                    request.setFilter(pageNumber, 1, -1, -1, -1,
                            -1, -1, value, -1);
                } else if (TextUtils.equals(filterValue, "edition")) {
                    request.setFilter(pageNumber, 1, -1, -1, -1,
                            value, -1, -1, -1);
                } else if (TextUtils.equals(filterValue, "trailer")) {
                    request.setFilter(pageNumber, 1, -1, -1, -1, -1,
                            value, -1, -1);
                } else if (TextUtils.equals(filterValue, "column")) {
                    request.setFilter(pageNumber, 1, -1, -1, -1, -1,
                            -1, -1, value);
                } else if (TextUtils.equals(filterValue, "order")) {
                    request.setFilter(pageNumber, 1, -1, -1, -1, -1,
                            -1, -1, -1);
                }
            } else {
                request.setCustomUrl(filterUrl);
            }
            AppServices.getAppEngine().load(request, new VideoListRespHandler(this, pageNumber));
            // Marked as loading so that further scroll callbacks do not send the same page again.
            pageStates.put(pageNumber, 1);
            BossReporter.reportChannelPageChange(getActivity(), channelId, filterItem.getItemName());
        }
    }

    /**
     * Example: "list?page=3&size=20" with page 5 gives "list?page=5&size=20". The run from "page="
     * up to the next '&', or to the end, is replaced at every place it occurs. Returns null when
     * url is empty or has no "page=".
     */
    private String replacePageParam(String url, int page) {
        if (!TextUtils.isEmpty(url)){
            int start = url.indexOf("page=");
            if (start >= 0) {
                int end = url.indexOf("&", start);
                String query = end < 0 ? url.substring(start, url.length())
                        : url.substring(start, end);
                String newQuery = "page=" + page;
                url = url.replace(query, newQuery);
                return url;
            }
        }
        return null;
    }

    /**
     * Loads covers for up to 10 items on each side of the visible range, clamped to 0 and
     * totalItemCount. Example: first 25, visible 10, total 100 loads items 15–24 and 35–44; with
     * first 4, only items 0–3 are loaded before the range.
     */
    private void preloadImages(int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        int first = 0;
        if (firstVisibleItem < 10) {
            first = 0;
        } else {
            first = firstVisibleItem - 10;
        }

        int last = (firstVisibleItem + visibleItemCount + 10 < totalItemCount) ? (firstVisibleItem
                + visibleItemCount + 10)
                : totalItemCount;
        for (int i = first; i < firstVisibleItem; i++) {
            loadImageToCache(i);
        }
        for (int i = firstVisibleItem + visibleItemCount; i < last; i++) {
            loadImageToCache(i);
        }
    }

    private boolean isActivityGone(){
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()){
            return true;
        }
        return false;
    }

    private void loadImageToCache(int index) {
        // Items whose page is not in the store yet come back null and are skipped; the image URL
        // is taken from getBadge.
        BaseItem item = (BaseItem) dataStore.getItemAt(index);
        if (item != null) {
            String coverUrl = item.getBadge();
            if (TextUtils.isEmpty(coverUrl)){
                Logger.logError(logTag, " loadImageToCache url is null , position : " + index);
            } else {
                AppServices.getImageLoader().get(coverUrl,
                        new ImageLoadListener2(this));
            }
        }
    }

    public int getPageState(int pageNumber) {
        // SparseIntArray.get returns 0 for a page that was never requested.
        return pageStates.get(pageNumber);
    }

    /**
     * 更新数据源
     *
     * @param bundle
     */
    public void updateArguments(Bundle bundle) {
        // On the first call the bundle is simply taken and loading starts from page 0.
        if (arguments == null){
            arguments = bundle;
            resetPages();
            return;
        } else if (arguments == bundle){
            return;
        }
        // The old values are read before arguments is replaced, so they can be compared with the
        // new bundle.
        ChannelFilter.FilterItem filterItem = (ChannelFilter.FilterItem) arguments
                .getParcelable("filter_item");
        String channelId = arguments.getString("channel_id");
        String filterValue = arguments.getString("filter_value");
        arguments = bundle;
        ChannelFilter.FilterItem item = (ChannelFilter.FilterItem) bundle
                .getParcelable("filter_item");
        String id = bundle.getString("channel_id");
        String value = bundle.getString("filter_value");
        // Resets if the filter item differs by id or type (separate objects with equal id and type
        // count as the same item), or if the channel id or filter value changed. Otherwise the new
        // bundle is kept and the loaded pages stay.
        if (filterItem != item && (filterItem.getItemId() != item.getItemId()
                || !TextUtils.equals(filterItem.getItemType(), item.getItemType()))){
            resetPages();
        } else if (!TextUtils.equals(id, channelId)){
            resetPages();
        } else if (!TextUtils.equals(filterValue, value)){
            resetPages();
        }
    }

    /**
     * 更新填充数据，并且通知adapter刷新
     *
     * @param pageInfo
     */
    public void updateData(PageInfo pageInfo) {
        Activity activity = getActivity();
        if (activity != null) {
            if (pageInfo == null) {
                Logger.logError(logTag, " updateData failed data is null ");
                return;
            }
            if (activity.isFinishing()) {
                Logger.logError(logTag, " updateData failed activity is finishing, page : "
                        + pageInfo.getPageCount());
                return;
            }
            // The reply's page number is read from getPageCount.
            int pageNumber = pageInfo.getPageCount();
            // Page 0 carries the row count used to size the store before any page is filled.
            if (pageNumber == 0){
                int rowCount = pageInfo.getRowCount();
                dataStore.resize(rowCount);
            }
            // The page is marked loaded only if the store accepts it; otherwise the failure is
            // logged and the state is left as it was.
            boolean pageFilled = dataStore.fillPage(pageInfo.getPageCount(), pageInfo.getItems(),
                    new FilterDataCallback(this));
            if (pageFilled) {
                pageStates.put(pageInfo.getPageCount(), 2);
                // Each view field is null-checked because a reply can arrive while the fragment
                // has no view, for example before onCreateView.
                if (titleCountView != null){
                    totalCount = pageInfo.getRowCount();
                    titleCountView.setText(getActivity()
                            .getResources().getString(R.string.channel_video_title_count, totalCount));
                }
                if (gridView != null){
                    gridView.setVisibility(View.VISIBLE);
                }
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
                if (progressBar != null){
                    progressBar.setVisibility(View.INVISIBLE);
                }
            } else {
                Logger.logError(logTag, " updateData failed page : " + pageInfo.getPageCount());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        BaseItem videoItem;
        // Positions map straight into dataStore; the item is null when its page has not arrived.
        videoItem = (BaseItem) dataStore.getItemAt(position);
        if (videoItem != null) {
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            intent.putExtra("cover_id",
                    ((BaseItem) dataStore.getItemAt(position)).name);
            intent.putExtra("video_id",
                    ((BaseItem) dataStore.getItemAt(position)).title);
            startActivity(intent);
            // BossReport
            BossReporter.reportChannelCommonItemClick(getActivity());
        } else {
            Logger.logError(logTag, " onItemClick item is null , position : " + position);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Index just after the last visible item. The page that holds it is requested so its data
        // is ready before the user scrolls onto it. Example: first 20, visible 10 requests the
        // page holding item 30.
        int firstScreenPosition = firstVisibleItem + visibleItemCount;
        // Once the screen reaches the end of the list, nothing more is loaded or preloaded.
        if (firstScreenPosition < totalItemCount) {
            int pageNumber = dataStore.pageOf(firstScreenPosition);
            loadPage(pageNumber);
            preloadImages(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
