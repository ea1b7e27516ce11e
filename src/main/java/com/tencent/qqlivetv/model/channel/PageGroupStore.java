/*
 * Keeps a fixed number of item groups (pages), each with its own item list, item count and extra
 * object. It maps a flat position onto a group and an offset by adding up the group counts in
 * order. Groups start empty but each counts as pageSize, so positions resolve before any data
 * arrives. updatePage then stores a page's items trimmed or padded to a multiple of pageSize, and
 * setGroupCount discards everything.
 */
package com.tencent.qqlivetv.model.channel;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;

public class PageGroupStore{
    private final int pageSize;
    private SparseArray pageItems;
    private SparseIntArray pageCounts;
    private SparseArray pageExtras;
    private int groupCount;
    private DataChangeListener listener;
    private Object lastExtra;

    public PageGroupStore(int groupCount, int pageSize) {
        this.groupCount = groupCount;
        this.pageSize = pageSize;
        pageItems = new SparseArray();
        pageCounts = new SparseIntArray();
        pageExtras = new SparseArray();
        resetGroups(groupCount);
    }

    private void resetGroups(int groupCount) {
        this.groupCount = groupCount;
        pageItems.clear();
        pageCounts.clear();
        pageExtras.clear();
        // Each group counts as pageSize items while its list is still empty; getItem returns null
        // for such positions.
        for (int i = 0; i < groupCount; i++) {
            pageItems.put(i, new ArrayList<Object>());
            pageCounts.put(i, pageSize);
        }
    }

    public int getTotalCount() {
           int totalCount = 0;
           // A group removed by updatePage counts as 0, since SparseIntArray.get defaults to 0.
           for (int i = 0; i < groupCount; i++) {
               totalCount += pageCounts.get(i);
           }
           return totalCount;
    }

    /**
     * 获得指定位置的item所属第几页
     *
     * @param position
     * @return 第几页
     */
    public int getPageIndex(int position) {
        // Example: pageSize 10 and counts 10, 10, 10. Position 25 passes the totals 10 and 20 and
        // stops at 30, giving page 2. A position at or past the total gives the last group.
        int pageIndex = 0;
        int previousItemCount = 0;
        for (int pager = 0; pager < groupCount; pager++) {
            previousItemCount += pageCounts.get(pager);
            if (position < previousItemCount) {
                pageIndex = pager;
                break;
            }
            pageIndex = pager;
        }
        return pageIndex;
    }

    public PositionInfo getItemInfo(int position) {
        int pageIndex = 0;
        int offset = 0;
        int previousItemCount = 0;
        for (int pager = 0; pager < groupCount; pager++) {
            previousItemCount += pageCounts.get(pager);
            if (position < previousItemCount) {
                pageIndex = pager;
                // Offset inside the group is the position minus the count of all earlier groups;
                // for position 25 above, 25 - 20 = 5.
                offset = (position - (previousItemCount - pageCounts
                        .get(pageIndex)));
                break;
            }
            pageIndex = pager;
        }
        boolean isPageStart = offset == 0;
        boolean hasMore = offset < pageSize ? true : false;
        Object pageInfo = pageExtras.get(pageIndex);
        return new PositionInfo(isPageStart, pageInfo, hasMore);
    }

    public Object getItem(int position){
        int pageIndex = 0;
        int offset = 0;
        int previousItemCount = 0;
        for (int pager = 0; pager < groupCount; pager++) {
            previousItemCount += pageCounts.get(pager);
            if (position < previousItemCount) {
                pageIndex = pager;
                offset = (position - (previousItemCount - pageCounts
                        .get(pageIndex)));
                break;
            }
            pageIndex = pager;
        }
        ArrayList list = (ArrayList<Object>) pageItems.get(pageIndex);
        // A removed group has no list and a new group has an empty one; both give null.
        if (list != null && !list.isEmpty()){
            return ((ArrayList)pageItems.get(pageIndex)).get(offset);
        }
        return null;
    }

    public void setGroupCount(int groupCount) {
    	resetGroups(groupCount);
    }

    public void setListener(DataChangeListener listener) {
        this.listener = listener;
    }

    public boolean updatePage(int pageIndex, ArrayList items, Object itemTemplate
            , Object pageExtra) {
        boolean result = false;
        // 当拿到数据为空是，删除内存的缓存
        if (items.isEmpty()){
            pageItems.remove(pageIndex);
            pageCounts.delete(pageIndex);
        }
        lastExtra = itemTemplate;
        int itemCount;
        // Only an existing group (0 to groupCount - 1, not removed) takes data; any other index
        // returns false.
        if (pageItems.indexOfKey(pageIndex) >= 0){
            itemCount = items.size();
            // Example with pageSize 10: 7 items get 3 copies of itemTemplate added to reach 10; 23
            // items lose their last 3, leaving 20. The caller's list is changed in place and then
            // stored.
            int remainder = itemCount % pageSize;
            int filling = (pageSize-remainder) % pageSize;
            if (itemCount < pageSize){
                for (int i = 0; i < filling; i++){
                    items.add(itemTemplate);
                }
            } else {
                for (int i = 0; i < remainder; i++){
                    items.remove(items.size()-1);
                }
            }

            pageItems.put(pageIndex, items);
            pageCounts.put(pageIndex, items.size());
            pageExtras.put(pageIndex, pageExtra);
            result = true;
        }
        return result;
    }

}
