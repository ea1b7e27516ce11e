/*
 * Shows the latest variety videos in a grid that loads its content page by page. The constructor
 * connects a VideoAdapter to the grid, uses one AutoLoadPages as both its scroll listener and its
 * item-selected listener, and starts filling the top catalog with the variety keys and the
 * caller's callback. loadUrlForJson starts a full grid load through AsynUpdateGridView, which
 * shares the same adapter and pager. A click on a cell plays that video.
 */
package com.tencent.qqlivehd.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tencent.qqlivehd.HomeActivityGroup;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.VODPlayerActivity;

import lib.tencent.component.AutoLoadPages;
import lib.tencent.qqlivehd.D;
import lib.tencent.qqlivehd.activity.AsynUpdateCatalog;
import lib.tencent.qqlivehd.activity.AsynUpdateGridView;
import lib.tencent.qqlivehd.adapter.VideoAdapter;
import lib.tencent.qqlivehd.controller.VODPlayer;
import lib.tencent.qqlivehd.module.Catalog;

public class Detail_Variety_Latest {
    private Context                     mContext;
    private View                        vContainer;
    private GridView                    gridView;
    private VideoAdapter                aptGridView;
    private AutoLoadPages               loadNextPageEvent;
    private AsynUpdateGridView          asynUpdateGV;
    private AsynUpdateCatalog           asynUpdateCatalog;

    public Detail_Variety_Latest(Context context, Catalog.CatalogItemClickCallBack callback) {
        mContext   = context;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vContainer = inflater.inflate(R.layout.model_detail_variety_latest, null);

        gridView = (GridView) vContainer.findViewById(R.id.m_d_variety_latest_gridview);
        aptGridView = new VideoAdapter(mContext, R.id.i_video_port_image);
        gridView.setAdapter(aptGridView);
        // Column width comes from the adapter's item width, so cells and columns line up.
        gridView.setColumnWidth(aptGridView.itemWidth);
        gridView.setOnItemClickListener(new GridViewItemClickEvent());

        // The pager is built with the grid and TopPart.Height, and the same object takes both
        // scroll and selection events.
        loadNextPageEvent = new AutoLoadPages(gridView, TopPart.Height);
        gridView.setOnScrollListener(loadNextPageEvent);
        gridView.setOnItemSelectedListener(loadNextPageEvent);
        gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the grid gains focus and already has children, it is given the same adapter
                // again.
                if (hasFocus && gridView.getChildCount() > 0)
                    gridView.setAdapter(aptGridView);
            }
        });
        // 异步更新网格内容
        asynUpdateGV = new AsynUpdateGridView(mContext, loadNextPageEvent, gridView, aptGridView);

        // 异步更新顶部导航栏
        asynUpdateCatalog = new AsynUpdateCatalog(HomeActivityGroup.topCatalog, D.VARIETY.CATALOG_SORT_KEY,
                            D.VARIETY.CATALOG_KEY_NAME, D.VARIETY.CATALOG_KEY_VALUE, callback);
        // The catalog load starts in the constructor, so the top catalog begins filling as soon as
        // this view is created.
        asynUpdateCatalog.asynUpdateCatalog(D.VARIETY.CATALOG_ID);
    }

    public View getView() {
        return vContainer;
    }

    public void setVisibility(int visibility){
        vContainer.setVisibility(visibility);
    }

    public int getVisibility(){
        return vContainer.getVisibility();
    }

    public void loadUrlForJson(String qjson) {
        asynUpdateGV.asynUpdateAll(qjson, 0);
    }

    class GridViewItemClickEvent implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            VideoAdapter adapter = (VideoAdapter)parent.getAdapter();
            // Moves the focus background to the clicked cell before playback starts.
            adapter.setFocuseForBg(position);
            // In this adapter itemDate holds the video id as a String; in the variety-item adapter
            // it holds a review object.
            String videoid = (String) adapter.getItem(position).itemDate;
            String name = adapter.getItem(position).itemTitle;
            String imgUrl = adapter.getItem(position).itemImageURL;
           
            VODPlayer.asynPlayVOD(mContext, VODPlayerActivity.class, -1, videoid, name, imgUrl);
        }
    }
}
