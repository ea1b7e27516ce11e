/*
 * Builds a channel screen where a grid of videos is filled asynchronously and a detail panel
 * follows the tapped item. onCreate wires the grid, its adapter, a paging listener and the detail
 * panel. It then starts two async loads: the shared top catalog, whose filter clicks come back
 * through CatalogItemClickCallBack, and the first grid query. Each filter choice rebuilds the
 * query URL and reloads the whole grid, and each grid tap fetches cover details for that item.
 */
package com.tencent.qqlivehd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tencent.qqlivehd.HomeActivityGroup;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.module.Detail_MTVC;
import com.tencent.qqlivehd.module.TopPart;

import lib.tencent.component.AutoLoadPages;
import lib.tencent.qqlivehd.D;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.activity.AsynUpdateCatalog;
import lib.tencent.qqlivehd.activity.AsynUpdateGridView;
import lib.tencent.qqlivehd.adapter.VideoAdapter;
import lib.tencent.qqlivehd.json.JSONSturct;
import lib.tencent.qqlivehd.json.JSONUtils;
import lib.tencent.qqlivehd.module.Catalog;

public class TVActivity extends Activity {

    private GridView gridView;

    // 适配器
    private VideoAdapter aptGridView;

    // 异步更新GridView
    private AsynUpdateGridView asynUpdateGV;

    // 异步更新目录
    private AsynUpdateCatalog asynUpdateCatalog;

    // 滚动到底部时加载下一页
    private AutoLoadPages loadNextPageEvent;

    // 详情面板
    private Detail_MTVC detailTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        S.Activity.subActivity = "电视剧频道";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_template);

        gridView = (GridView) findViewById(R.id.f_template_gridview);

        // The column width is read from the adapter's itemWidth just below, so the adapter must be
        // built before the grid is sized.
        aptGridView = new VideoAdapter(this, R.id.i_video_port_image);
        gridView.setAdapter(aptGridView);
        // 设置列宽
        gridView.setColumnWidth(aptGridView.itemWidth);
        // 设置相邻两列之间的空白距离
        gridView.setHorizontalSpacing(0);

        gridView.setOnItemClickListener(new GridViewItemClickEvent());

        // One AutoLoadPages instance listens to both scrolling and item selection. It is also
        // handed to AsynUpdateGridView below, so the loader and the listeners use the same object.
        loadNextPageEvent = new AutoLoadPages(gridView, TopPart.Height);
        gridView.setOnScrollListener(loadNextPageEvent);
        gridView.setOnItemSelectedListener(loadNextPageEvent);

        detailTV = new Detail_MTVC(this, gridView);
        LinearLayout lytContainer=(LinearLayout) findViewById(R.id.f_template_container);
        lytContainer.addView(detailTV.getView());

        asynUpdateGV = new AsynUpdateGridView(this, loadNextPageEvent, gridView,
                aptGridView);

        // 异步更新目录
        asynUpdateCatalog = new AsynUpdateCatalog(HomeActivityGroup.topCatalog,
                D.TV.CATALOG_SORT_KEY,
                D.TV.CATALOG_KEY_NAME, D.TV.CATALOG_KEY_VALUE,
                new CatalogItemClickCallBack());
        asynUpdateCatalog.asynUpdateCatalog(D.TV.CATALOG_ID);
        // The first query uses the default sort and -1 in the three slots that the catalog
        // callback later fills with the chosen type, area and year values.
        String cgiUrl = JSONSturct.getCGIURL(D.TV.TYPE_ID, D.CATALOG_SORT_DEFAULT,-1, -1, -1);
        asynUpdateGV.asynUpdateAll(cgiUrl, 0);
    }

    @Override
    public void onStop() {
        // The top catalog is a static of HomeActivityGroup that the variety screen also closes,
        // and it is closed whenever this screen stops.
        HomeActivityGroup.topCatalog.close();
        super.onStop();
    }

    class CatalogItemClickCallBack implements
            Catalog.CatalogItemClickCallBack {
        @Override
        public void execute_tay(int sort, int typeValue, int areaValue,
                int yearValue) {
            String cgiUrl = JSONSturct.getCGIURL(D.TV.TYPE_ID,
                    sort, typeValue, areaValue, yearValue);
            asynUpdateGV.asynUpdateAll(cgiUrl, 0);
        }
    }

    class GridViewItemClickEvent implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            // The highlight moves before the detail load starts. itemDate is cast to String, so
            // the adapter's items must carry the video id there.
            VideoAdapter adapter = (VideoAdapter) parent.getAdapter();
            adapter.setFocuseForBg(position);

            String videoId = (String) adapter.getItem(position).itemDate;
            String url = JSONUtils.makeCoverUrl(videoId);
            detailTV.asyncUpdateDetail(url, position);
        }
    }
}
