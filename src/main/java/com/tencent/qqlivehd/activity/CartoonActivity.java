/*
 * Shows the cartoon channel as a grid of videos with a detail panel above it, and lets the shared
 * top catalog filter the grid. onCreate wires the grid to its adapter and to one AutoLoadPages
 * listener. It then builds the Detail_MTVC panel and two async helpers: AsynUpdateCatalog fills
 * the catalog and reports the chosen filter values back, and AsynUpdateGridView loads grid data
 * from a URL made by JSONSturct.getCGIURL. A grid tap loads that item's cover data into the panel,
 * and onStop closes the shared catalog.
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

public class CartoonActivity extends Activity {

	private GridView gridView;
	private Detail_MTVC detailCartoon;
	private VideoAdapter aptGridView;
	private AsynUpdateCatalog asynUpdateCatalog;
	private AsynUpdateGridView asynUpdateGV;
	AutoLoadPages loadNextPageEvent;

	public void onCreate(Bundle savedInstanceState) {
		S.Activity.subActivity = "动漫频道";
		super.onCreate(savedInstanceState);

		setContentView(R.layout.form_template);

		gridView = (GridView) findViewById(R.id.f_template_gridview);
		aptGridView = new VideoAdapter(this, R.id.i_video_port_image);
		gridView.setAdapter(aptGridView);
		// Column width comes from the adapter's item width, and spacing is zero so columns sit
		// edge to edge.
		gridView.setColumnWidth(aptGridView.itemWidth);
		gridView.setHorizontalSpacing(0);
		gridView.setOnItemClickListener(new GridViewItemClickEvent());

		// One object serves as both the scroll and item-selected listener, and AsynUpdateGridView
		// receives it too, so all three share its state.
		loadNextPageEvent = new AutoLoadPages(gridView,
				TopPart.Height);
		gridView.setOnScrollListener(loadNextPageEvent);
		gridView.setOnItemSelectedListener(loadNextPageEvent);

		detailCartoon = new Detail_MTVC(this, gridView);
		// Hidden at start; the click handler sets the episode page's visibility again on every
		// tap.
		detailCartoon.setEspiodePageVisibility(View.GONE);
		LinearLayout lytContainer = (LinearLayout) findViewById(R.id.f_template_container);
		lytContainer.addView(detailCartoon.getView());

		asynUpdateGV = new AsynUpdateGridView(this, loadNextPageEvent,
				gridView, aptGridView);

		// A filter chosen in the catalog arrives at CatalogItemClickCallBack, which reloads the
		// grid with the new values.
		asynUpdateCatalog = new AsynUpdateCatalog(
				HomeActivityGroup.topCatalog, D.CARTOON.CATALOG_SORT_KEY,
				D.CARTOON.CATALOG_KEY_NAME, D.CARTOON.CATALOG_KEY_VALUE,
				new CatalogItemClickCallBack());
		asynUpdateCatalog.asynUpdateCatalog(D.CARTOON.CATALOG_ID); // 动漫

		// The first load uses the default sort and passes -1 where the catalog callback later
		// passes type, area and year.
		String cgiUrl = JSONSturct.getCGIURL(D.CARTOON.TYPE_ID, D.CATALOG_SORT_DEFAULT, -1, -1, -1);
		asynUpdateGV.asynUpdateAll(cgiUrl, 0);
	}

	class GridViewItemClickEvent implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

			VideoAdapter adapter = (VideoAdapter) parent.getAdapter();
			adapter.setFocuseForBg(position);

			// itemDate is cast to String, so any other value there would throw ClassCastException.
			String videoId = (String) adapter.getItem(position).itemDate;
			String url = JSONUtils.makeCoverUrl(videoId);
			// Titles containing "剧场版" hide the episode page and all others show it, so a previous
			// item's state never carries over.
			if (adapter.getItem(position).itemTitle.contains("剧场版"))
				detailCartoon.setEspiodePageVisibility(View.GONE);
			else
				detailCartoon.setEspiodePageVisibility(View.VISIBLE);
			detailCartoon.asyncUpdateDetail(url, position);
		}

	};

	class CatalogItemClickCallBack implements Catalog.CatalogItemClickCallBack {

		@Override
		public void execute_tay(int sortValue, int typeValue, int areaValue,
								int yearValue) {
			String cgiUrl = JSONSturct.getCGIURL(D.CARTOON.TYPE_ID, sortValue, typeValue,
					areaValue, yearValue);
			// Same loader and second argument as the initial load in onCreate, but with the user's
			// filter values.
			asynUpdateGV.asynUpdateAll(cgiUrl, 0);
		}
	};

	@Override
	public void onStop() {
		// topCatalog is a static field on HomeActivityGroup and other channel activities use it
		// too, so it is closed whenever this one stops.
		HomeActivityGroup.topCatalog.close();
		super.onStop();
	}

}
