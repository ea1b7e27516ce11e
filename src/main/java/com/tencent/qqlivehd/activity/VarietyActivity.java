/*
 * Lays out a variety channel as a scaled list of shows with a detail area beside it, which
 * switches between a latest-updates panel and a per-show panel. Entry 0 of the list is a fixed
 * latest-updates entry; show entries are appended when a background task fetches the show list
 * into varietyListItem. Picking entry 0 shows the latest panel, which catalog filters reload.
 * Picking a show builds twelve monthly URLs from its latest month and hands them to the show
 * panel. selPos records the current pick, so repeated picks do nothing.
 */
package com.tencent.qqlivehd.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tencent.qqlivehd.HomeActivityGroup;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.module.Detail_Variety_Item;
import com.tencent.qqlivehd.module.Detail_Variety_Latest;
import com.tencent.qqlivehd.module.TopPart;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.tencent.qqlivehd.D;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.adapter.VarietyListAdapter;
import lib.tencent.qqlivehd.json.JSONForQQLive;
import lib.tencent.qqlivehd.json.JSONSturct;
import lib.tencent.qqlivehd.module.Catalog;
import lib.tencent.utils.L;
import lib.tencent.utils.UIUtils;

import org.json.JSONException;

public class VarietyActivity extends Activity {

    // 综艺节目列表
    private VarietyListAdapter aptGridView;
    private GridView gvVaietyList;

    // 最近更新面板
    private Detail_Variety_Latest detailVarietyLatest;

    // 综艺节目
    private Detail_Variety_Item detailVarietyItem;

    // 当前选中的列表项，-1 表示尚未选中
    private int selPos = -1;

    /**
     * Size of one list item as laid out in item_varietylist, used as the base that onCreate scales
     * to the screen height.
     */
    private int ITEM_WIDTH_1024_600;
    private int ITEM_HEIGHT_1024_600;

    private JSONSturct.VarietyListItem varietyListItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        S.Activity.subActivity = "综艺频道";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_variety);

        ITEM_WIDTH_1024_600 = UIUtils
                .getViewWidth(this, R.layout.item_varietylist, R.id.i_varietylist_container);
        ITEM_HEIGHT_1024_600 = UIUtils
                .getViewHeight(this, R.layout.item_varietylist, R.id.i_varietylist_container);

        // 顶部留出频道头部的高度
        LinearLayout lyListContainer = (LinearLayout) findViewById(R.id.f_variety_list_container);
        UIUtils.setViewPaddingTop(lyListContainer, TopPart.Height);

        gvVaietyList = (GridView) findViewById(R.id.f_variety_list);
        gvVaietyList.setOnItemClickListener(new VarietyListItemClickEvent());
        gvVaietyList.setOnItemSelectedListener(new VarietyListItemSelectedEvent());
        gvVaietyList.setSelector(R.drawable.drawable_selector_halo_selected);

        // Height is scaled by screen height over 600 and never drops below the layout size, and
        // width keeps the layout's aspect ratio. For a 200x100 item on a 900-high screen this
        // gives 300x150; on a 400-high screen, 100*400/600=66 is raised back to 100 and the width
        // stays 200.
        int itemHeight = ITEM_HEIGHT_1024_600 * S.Activity.height / 600;
        L.E("ITEM_HEIGHT_1024_600---------------->", ITEM_HEIGHT_1024_600 + "");
        L.E("S.Activity.height---------------->", S.Activity.height + "");
        L.E("itemHeight---------------->", itemHeight + "");
        itemHeight = Math.max(itemHeight, ITEM_HEIGHT_1024_600);
        int itemWidth = ITEM_WIDTH_1024_600 * itemHeight / ITEM_HEIGHT_1024_600;
        aptGridView = new VarietyListAdapter(this,
                R.drawable.drawable_selector_halo_selected, itemWidth, itemHeight);
        gvVaietyList.setAdapter(aptGridView);

        // This placeholder holds position 0 before the async list arrives, which is why show
        // positions are offset by one in selectVarietyListItem.
        aptGridView.addItem(null, "[最近更新]");
        aptGridView.setFocuse(0);

        new AsyncLoadList().execute();

        // Both detail panels take the screen width left beside one list column and are stacked in
        // the same container, with only one visible at a time.
        int detailWidth = S.Activity.width - itemWidth;
        detailVarietyLatest = new Detail_Variety_Latest(this, new CatalogItemClickCallBack());
        detailVarietyItem = new Detail_Variety_Item(this, detailWidth);

        LinearLayout lytContainer = (LinearLayout) findViewById(R.id.f_variety_container);
        lytContainer.addView(detailVarietyItem.getView(), new Gallery.LayoutParams(detailWidth,
                Gallery.LayoutParams.MATCH_PARENT));
        detailVarietyItem.setVisibility(View.GONE);

        lytContainer.addView(detailVarietyLatest.getView(), new Gallery.LayoutParams(detailWidth,
                Gallery.LayoutParams.MATCH_PARENT));

        // 显示最近更新的
        String cgiUrl = JSONSturct.getCGIURL(D.VARIETY.TYPE_ID, D.CATALOG_SORT_DEFAULT, -1, -1, -1);
        detailVarietyLatest.loadUrlForJson(cgiUrl);
    }

    @Override
    public void onStop() {
        HomeActivityGroup.topCatalog.close();
        super.onStop();
    }

    class CatalogItemClickCallBack implements Catalog.CatalogItemClickCallBack {
        @Override
        public void execute_tay(int sortValue, int typeValue, int areaValue, int yearValue) {
            String cgiUrl = JSONSturct.getCGIURL(D.VARIETY.TYPE_ID, sortValue, typeValue, areaValue, yearValue);
            // A filter choice always returns to the latest panel and marks position 0 as picked,
            // so a later tap on entry 0 is ignored as a repeat.
            detailVarietyLatest.loadUrlForJson(cgiUrl);
            detailVarietyLatest.setVisibility(View.VISIBLE);
            detailVarietyItem.setVisibility(View.GONE);
            aptGridView.setFocuse(0);
            selPos = 0;
        }
    }

    class VarietyListItemClickEvent implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectVarietyListItem(position);
            aptGridView.setFocuse(position);
        }
    }

    class VarietyListItemSelectedEvent implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            aptGridView.setFocuse(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    // 第 0 项显示最近更新，其余项显示对应综艺节目
    private void selectVarietyListItem(int pos) {
        // A repeat of the current pick returns early, so a show's months are not rebuilt when its
        // entry is tapped twice.
        if (pos == selPos) {
            return;
        } else {
            selPos = pos;
        }
        if (pos == 0) {
            detailVarietyLatest.setVisibility(View.VISIBLE);
            detailVarietyItem.setVisibility(View.GONE);
        } else if (pos > 0) {
            detailVarietyItem.setVisibility(View.VISIBLE);
            detailVarietyLatest.setVisibility(View.GONE);
            loadVarietyVideos(pos - 1);
        }
    }

    // 异步读取综艺节目列表
    class AsyncLoadList extends AsyncTask<Void, Void, Void> {

        /**
         * Runs off the UI thread and publishes only when a non-empty list parses. On an exception
         * or an empty list, the grid keeps just the latest entry.
         */
        @Override
        protected Void doInBackground(Void... params) {

            String url = "http://live.qq.com/json/ipad/list/variety/hot_latest.json";
            try {
                varietyListItem = JSONForQQLive.JSONToVarietyListItem(url);
                if (varietyListItem != null && varietyListItem.items.length > 0) {
                    publishProgress();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread, where the adapter may be changed. Titles are bracketed like the
         * fixed first entry, and images are refreshed after the data change is announced.
         */
        @Override
        protected void onProgressUpdate(Void... values) {
            for (int i = 0; i < varietyListItem.items.length; i++) {
                aptGridView.addItem(varietyListItem.items[i].imgurl, "["
                        + varietyListItem.items[i].title + "]");
            }
            aptGridView.notifyDataSetChanged();
            aptGridView.updateAllItemImage();
        }

    }

    // 从最近更新的月份起，向前生成 12 个月的地址和标题
    private void loadVarietyVideos(int pos) {
        // pos is already an index into varietyListItem.items: the list position minus the fixed
        // first entry.
        String columnid = varietyListItem.items[pos].columnid;
        String latestTime = varietyListItem.items[pos].latestTime;
        String urls[] = new String[12];
        String titles[] = new String[12];
        SimpleDateFormat format;
        Date date;
        try {
            format = new SimpleDateFormat("yyyy_MM");
            date = format.parse(latestTime);
            // Date counts years from 1900 and months from 0, so both are shifted to calendar
            // values before the strings are built.
            int year = date.getYear() + 1900;
            int month = date.getMonth() + 1;
            for (int i = 0; i < urls.length; i++) {
                // The month is not zero-padded, so a latestTime of Y_03 yields a path segment Y_3.
                String dateStr = String.valueOf(year) + "_" + String.valueOf(month);
                urls[i] = "http://live.qq.com/json/ipad/columnrelate/" + columnid + "/" + dateStr
                        + ".json";
                titles[i] = String.valueOf(month) + "月 | " + String.valueOf(year) + "年";
                // Each pass steps back one month, wrapping from January to December of the
                // previous year. A latest month of 2 in year Y gives months 2 and 1 of Y, then 12
                // down to 3 of Y-1.
                if (month == 1) {
                    year--;
                    month = 12;
                } else {
                    month--;
                }
                L.E(urls[i], titles[i]);
            }
            detailVarietyItem.loadForVarietyPage(urls, titles);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
