/*
 * Shows the movie channel as a grid of videos with a detail panel, filtered through the shared top
 * catalog. onCreate wires the grid, its adapter and one AutoLoadPages listener. It then adds the
 * Detail_MTVC panel with its episode page hidden and creates AsynUpdateCatalog and
 * AsynUpdateGridView. The catalog callback and the first load both build a URL with
 * JSONSturct.getCGIURL and pass it to the same grid loader. A tap loads the item's cover data into
 * the panel, and onStop closes the shared catalog.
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

public class MovieActivity extends Activity {

	private GridView gridView;
	private Detail_MTVC detailMovie;
	private VideoAdapter aptGridView;
	private AsynUpdateCatalog asynUpdateCatalog;
	private AsynUpdateGridView asynUpdateGV;
	private AutoLoadPages loadNextPageEvent;

	public void onCreate(Bundle savedInstanceState) {
		S.Activity.subActivity = "电影频道";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_template);

		gridView = (GridView) findViewById(R.id.f_template_gridview);
		aptGridView = new VideoAdapter(this, R.id.i_video_port_image);
		gridView.setAdapter(aptGridView);
		// Columns are as wide as one adapter item and have no horizontal gap.
		gridView.setColumnWidth(aptGridView.itemWidth);
		gridView.setHorizontalSpacing(0);
		gridView.setOnItemClickListener(new GridViewItemClickEvent());

		// Shared as scroll listener, item-selected listener and AsynUpdateGridView argument.
		loadNextPageEvent = new AutoLoadPages(gridView,
				TopPart.Height);
		gridView.setOnScrollListener(loadNextPageEvent);
		gridView.setOnItemSelectedListener(loadNextPageEvent);

		detailMovie = new Detail_MTVC(this, gridView);
		// Unlike the cartoon channel, nothing here shows the episode page again, so it stays
		// hidden.
		detailMovie.setEspiodePageVisibility(View.GONE);
		LinearLayout lytContainer = (LinearLayout) findViewById(R.id.f_template_container);
		lytContainer.addView(detailMovie.getView());

		asynUpdateGV = new AsynUpdateGridView(this, loadNextPageEvent,
				gridView, aptGridView);

		// Catalog selections come back through CatalogItemClickCallBack with the movie keys given
		// here.
		asynUpdateCatalog = new AsynUpdateCatalog(
				HomeActivityGroup.topCatalog, D.MOVIE.CATALOG_SORT_KEY,
				D.MOVIE.CATALOG_KEY_NAME, D.MOVIE.CATALOG_KEY_VALUE,
				new CatalogItemClickCallBack());
		asynUpdateCatalog.asynUpdateCatalog(D.MOVIE.CATALOG_ID);

		// Default sort, with -1 where the callback later supplies type, area and year.
		String cgiUrl = JSONSturct.getCGIURL(D.MOVIE.TYPE_ID, D.CATALOG_SORT_DEFAULT, -1, -1, -1);
		asynUpdateGV.asynUpdateAll(cgiUrl, 0);

	}

	class GridViewItemClickEvent implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			VideoAdapter adapter = (VideoAdapter) parent.getAdapter();
			adapter.setFocuseForBg(position);

			// The cast assumes itemDate holds a String video id; any other type throws
			// ClassCastException.
			String videoId = (String) adapter.getItem(position).itemDate;
			String url = JSONUtils.makeCoverUrl(videoId);
			// The position is passed along with the cover URL built from the video id.
			detailMovie.asyncUpdateDetail(url, position);
		}
	};

	class CatalogItemClickCallBack implements Catalog.CatalogItemClickCallBack {

		@Override
		public void execute_tay(int sortValue, int typeValue, int areaValue,
				int yearValue) {
			String cgiUrl = JSONSturct.getCGIURL(D.MOVIE.TYPE_ID, sortValue, typeValue,
					areaValue, yearValue);
			// Each filter change reloads the grid through the same loader used in onCreate.
			asynUpdateGV.asynUpdateAll(cgiUrl, 0);
		}
	};

	@Override
	public void onStop() {
		// topCatalog is static and shared, so it is closed every time this activity stops.
		HomeActivityGroup.topCatalog.close();
		super.onStop();
	}

}
