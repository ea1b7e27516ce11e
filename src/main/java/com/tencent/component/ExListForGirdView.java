/*
 * Fills an ExpandableListView in which every group holds a single GridView child, and sizes both
 * views by hand so they fit a parent of fixed width. makeAdapter builds one GridView per supplied
 * adapter, keeps them in lstGridView and returns the adapter to set on the list. The group
 * listeners registered in the constructor read lstGridView, so makeAdapter must run before any
 * group is expanded or collapsed. Clicking a closed group closes the others, and each expand or
 * collapse recomputes the list height. Selecting a grid row with the keys opens a centered popup
 * grid on the same adapter.
 */
package com.tencent.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleExpandableListAdapter;

import com.tencent.qqlivehd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.adapter.TextAdapter;
import lib.tencent.qqlivehd.adapter.VideoAdapter;
import lib.tencent.utils.UIUtils;

public class ExListForGirdView {

    /**
     * Map key shared by the group data maps and the adapter's from-array; it links each title to
     * the group text view.
     */
    private static final String TitleId = "TitleId";

    private Context mContext;

    /**
     * Chooses how onGroupExpand reads an item's size: the "TextAdapter" branch or the
     * "VarietyAdapter" branch.
     */
    private String mType;

    /**
     * Width in pixels given to the list, and used to work out how many grid columns fit in a row.
     */
    private int mDetailWidth;

    private AdapterView.OnItemClickListener mChildItemClickEvent;

    private ExpandableListView exListView;

    public SimpleExpandableListAdapter mAdapter;

    /**
     * Selector for the generated grids: 0 means a transparent selector, and any other value is
     * used as a drawable resource id. makeAdapter sets it before building the grids.
     */
    int mResSelector;

    /**
     * 绘制 ExpandableListView 的高度此帮助类
     * 
     * @param context
     * @param type
     * @param myExListView
     * @param detailWidth
     * @param childItemClickEvent
     */
    public ExListForGirdView(Context context, String type,
            ExpandableListView myExListView, int detailWidth,
            AdapterView.OnItemClickListener childItemClickEvent) {
        super();
        this.mContext = context;
        this.mType = type;
        this.mDetailWidth = detailWidth;
        this.mChildItemClickEvent = childItemClickEvent;
        this.exListView = myExListView;
        exListView.setSelector(R.drawable.drawable_selector);
        // Rows, not the views inside them, take focus, so key navigation selects a whole GridView
        // child row as one item.
        exListView.setItemsCanFocus(false);
        exListView.setGroupIndicator(mContext.getResources().getDrawable(
                R.drawable.drawable_expandablelistview_arrow_selector));
        // Height of one group header, measured from the group layout; the listeners below measure
        // it again locally.
        groupItemHeight = UIUtils.getViewHeight(mContext,
                R.layout.simple_expandable_list_item_1,
                R.id.simple_expandable_list_text1);
        exListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                            View v, int groupPosition, long id) {
                        // Opening a closed group first collapses every other position and returns
                        // true to consume the click; clicking an open group returns false so the
                        // default handling collapses it.
                        if (!parent.isGroupExpanded(groupPosition)) {
                            for (int i = 0; i < parent.getCount(); i++) {
                                if (groupPosition != i)
                                    exListView.collapseGroup(i);
                            }
                            parent.expandGroup(groupPosition);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
        exListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                int groupItemHeight = UIUtils
                        .getViewHeight(mContext,
                                R.layout.simple_expandable_list_item_1,
                                R.id.simple_expandable_list_text1);
                // 此处需要设置严谨的 expendListView 高度
                int listViewHeight = lstGridView.size() * groupItemHeight + 10;
                // With every group closed, the list needs one header height per group plus 10 px:
                // 3 groups of 40 px give 130 px.
                exListView.setLayoutParams(new LinearLayout.LayoutParams(
                        mDetailWidth, listViewHeight));
            }

        });
        exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // The grid for this group is taken from lstGridView, so the group position must be
                // a valid index into that list.
                GridView expandingGv = lstGridView.get(groupPosition);
                BaseAdapter aptExpanding = (BaseAdapter) expandingGv
                        .getAdapter();// 获取当前所展开的 GirdView绑定的适配器
                // 获取单个 Item的宽和高
                if (mType == "TextAdapter") {
                    // For a TextAdapter the size comes from the layout params of its first item,
                    // so that adapter needs at least one item with params set.
                    itemWidth = ((TextAdapter) aptExpanding).getItem(0)
                            .getLayoutParams().width;
                    itemHeight = ((TextAdapter) aptExpanding).getItem(0)
                            .getLayoutParams().height;
                } else if (mType == "VarietyAdapter") {
                    itemWidth = ((VideoAdapter) aptExpanding).itemWidth;
                    itemHeight = ((VideoAdapter) aptExpanding).itemHeight;
                }
                // When neither type branch runs, itemWidth and itemHeight keep the values from an
                // earlier expansion, or 0 before the first one.
                int lineNum;
                // itemWidth must be nonzero and no wider than mDetailWidth; otherwise
                // lineItemTotal is 0 and the modulo below throws ArithmeticException.
                int lineItemTotal = mDetailWidth / itemWidth;// 每行多少个(即每行的最大数目)
                // 如果整除就直接计算,否则行数加 1
                if ((aptExpanding.getCount() % lineItemTotal) == 0) {
                    lineNum = aptExpanding.getCount() / lineItemTotal;
                } else {
                    lineNum = aptExpanding.getCount() / lineItemTotal + 1;
                }
                // Example: mDetailWidth 600 and itemWidth 150 give 4 items per row; 10 items leave
                // a remainder of 2, so 3 rows, and itemHeight 100 makes the grid 300 px tall.
                int girdViewHeight = lineNum * itemHeight;
                lstGridView
                        .get(groupPosition)
                        .setLayoutParams(
                                new android.widget.AbsListView.LayoutParams(
                                        AbsListView.LayoutParams.MATCH_PARENT,
                                        girdViewHeight));
                // A fixed column width with AUTO_FIT lets the grid fit as many columns as
                // mDetailWidth allows, matching the row count computed above.
                lstGridView.get(groupPosition).setColumnWidth(itemWidth);
                lstGridView.get(groupPosition).setNumColumns(
                        GridView.AUTO_FIT);// setNumColumns() 设置列数

                int groupItemHeight = UIUtils
                        .getViewHeight(mContext,
                                R.layout.simple_expandable_list_item_1,
                                R.id.simple_expandable_list_text1);
                // 此处需要设置严谨的 expendListView 高度
                int listViewHeight = girdViewHeight
                        + lstGridView.size()
                        * groupItemHeight + 10;
                // Open grid height plus all headers plus 10 px: 300 + 3 × 40 + 10 = 430 px.
                exListView.setLayoutParams(new LinearLayout.LayoutParams(
                        mDetailWidth, listViewHeight));
            }
        });
        exListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View gvSrc,
                    int position, long id) {
                // Only child rows are GridViews, so selecting a group header does nothing here.
                if (gvSrc instanceof GridView) {
                    int pading = 20;
                    // The popup grid shares the selected grid's adapter and click listener, so it
                    // shows the same items, and its clicks go to the same handler.
                    GridView gvPopupWin = makeGridView(
                            (BaseAdapter) ((GridView) gvSrc).getAdapter(),
                            mChildItemClickEvent);
                    int popWidth = gvSrc.getWidth();
                    // The height is the source grid's height, capped at three quarters of
                    // S.Activity.height minus both paddings: with a height of 800 the cap is 600 -
                    // 40 = 560 px.
                    int popHeight = Math.min(
                            gvSrc.getHeight(),
                            (int) ((float) S.Activity.height * 0.75)
                                    - pading * 2);
                    gvPopupWin.setLayoutParams(new AbsListView.LayoutParams(
                            popWidth, popHeight));
                    gvPopupWin.setColumnWidth(itemWidth);
                    gvPopupWin.setNumColumns(GridView.AUTO_FIT);// setNumColumns()
                                                                // 设置列数
                    LinearLayout lyContainer = new LinearLayout(gvSrc
                            .getContext());
                    // The container is 20 px larger than the grid on every side, so its padding
                    // frames the grid on the rounded background.
                    lyContainer.setLayoutParams(new ViewGroup.LayoutParams(
                            gvPopupWin.getLayoutParams().width + pading * 2,
                            gvPopupWin.getLayoutParams().height + pading * 2));
                    lyContainer.setPadding(pading, pading, pading, pading);
                    lyContainer.addView(gvPopupWin);
                    lyContainer
                            .setBackgroundResource(R.drawable.drawable_corner_rectangle_wide);
                    PopupWindow popupWin = new PopupWindow(lyContainer,
                            lyContainer.getLayoutParams().width,
                            lyContainer.getLayoutParams().height);
                    popupWin.setBackgroundDrawable(new ColorDrawable(0));
                    popupWin.setAnimationStyle(R.style.PopupAnimation);
                    // Because the popup is focusable, it takes key input away from the list while
                    // it is shown.
                    popupWin.setFocusable(true);
                    // Shown centered in the window that holds the list, and no reference to the
                    // popup is kept.
                    popupWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private List<GridView> lstGridView;

    int groupItemHeight;

    int itemWidth;

    int itemHeight;

    /**
     * 使用集合的方式传进来各个适配器,为每个适配器生成一个 GridView,作为各分组的子项
     * 
     * @param adapters
     *            List<? extends BaseAdapter>
     * @param lstTitleName
     *            List<String>
     * @param resSelector
     *            0代表原始选择效果,大于0代表为指定的图片资源id
     * @return 绑定到 ExpandableListView 的适配器
     */
    public SimpleExpandableListAdapter makeAdapter(
            List<? extends BaseAdapter> adapters, List<String> lstTitleName,
            int resSelector) {

        mResSelector = resSelector;
        // The grids from a previous call are dropped, so the list listeners always read the newest
        // set.
        if (lstGridView != null) {
            lstGridView.clear();
            lstGridView = null;
        }
        lstGridView = new ArrayList<GridView>();

        // Grids are built one per adapter in order, so group i shows adapters.get(i); lstTitleName
        // needs at least as many entries or get(i) throws.
        for (int i = 0; i < adapters.size(); i++) {
            lstGridView.add(makeGridView(adapters.get(i), mChildItemClickEvent));
        }

        // 注意此处：需要构建这样的对象
        List<Map<String, String>> titleList = new ArrayList<Map<String, String>>();
        List<List<Map<String, Object>>> nullData = new ArrayList<List<Map<String, Object>>>();

        for (int i = 0; i < lstGridView.size(); i++) {
            Map<String, String> titleItem = new HashMap<String, String>();
            titleList.add(titleItem);
            titleItem.put(TitleId, lstTitleName.get(i));

            // Each group gets exactly one empty child map, which gives it the single child row
            // that getChildView fills with the grid.
            List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
            Map<String, Object> childItem = new HashMap<String, Object>();
            children.add(childItem);

            nullData.add(children);
        }

        // Child layout 0 and null from-keys are passed because getChildView is overridden and
        // never inflates a child layout.
        mAdapter = new SimpleExpandableListAdapter(mContext, titleList,
                R.layout.simple_expandable_list_item_1,
                new String[] { TitleId },
                new int[] { R.id.simple_expandable_list_text1 }, nullData, 0,
                null, new int[] {}) {

            @Override
            public View getChildView(int groupPosition, int childPosition,
                    boolean isLastChild, View convertView, ViewGroup parent) {
                // Returns the same GridView instance every time and ignores convertView, so the
                // grid keeps its size and adapter across redraws.
                return lstGridView.get(groupPosition);
            }

        };
        return mAdapter;
    }

    private GridView makeGridView(BaseAdapter adapter,
            AdapterView.OnItemClickListener espiodeItemClickEvent) {
        GridView gridview = new GridView(mContext);// 创建一个 GridView
        gridview.setAdapter(adapter);
        // This reads the current mResSelector, so the popup grids built later use whatever value
        // the last makeAdapter call stored.
        if (mResSelector == 0) {
            gridview.setSelector(new ColorDrawable(0));
        } else {
            gridview.setSelector(mResSelector);
        }
        gridview.setOnItemClickListener(espiodeItemClickEvent);
        return gridview;
    }

}
