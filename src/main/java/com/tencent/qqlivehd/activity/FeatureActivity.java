/*
 * Builds the home recommendation screen, with a focus gallery above a grid of landscape video
 * items inside a scroll view. onCreate works out how many columns fit the screen and starts
 * AsyncUpdateW. That task fetches grouped feature items off the UI thread and trims each group to
 * whole rows. On the UI thread it then passes them to the adapter and sizes the grid to fit every
 * row. A tap plays the video found in lstFeatureItem at the tapped grid position.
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
import android.widget.ScrollView;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.VODPlayerActivity;
import com.tencent.qqlivehd.module.TopPart;

import java.util.ArrayList;
import java.util.List;

import lib.component.Waiting;
import lib.tencent.component.AutoFocuseItem;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.adapter.VideoAdapter;
import lib.tencent.qqlivehd.controller.VODPlayer;
import lib.tencent.qqlivehd.json.JSONForQQLive;
import lib.tencent.qqlivehd.json.JSONSturct;
import lib.tencent.qqlivehd.module.FocusGallery;
import lib.tencent.utils.UIUtils;

import org.json.JSONException;

public class FeatureActivity extends Activity {

	public static final String TAG = "首页推荐";

	private GridView gridView;
	private VideoAdapter aptGridView;
	private LinearLayout lytFoucus;

	/**
	 * The default of 4 is replaced in onCreate by the screen width divided by the item width.
	 */
	private int NumColumns = 4;

	/**
	 * Written by the background task and read on the UI thread; grid positions index it directly,
	 * so its order must match the order items were added to the adapter.
	 */
	private List<JSONSturct.FeatureItem> lstFeatureItem = new ArrayList<JSONSturct.FeatureItem>();

	public void onCreate(Bundle savedInstanceState) {
		S.Activity.subActivity = "首页推荐";
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.form_feature);

		ScrollView scrollView = (ScrollView) findViewById(R.id.f_feature_scrollview);
		lytFoucus = (LinearLayout) findViewById(R.id.f_feature_focus);
		lytFoucus.addView(new FocusGallery(this, VODPlayerActivity.class)
				.getView(), new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));

		UIUtils.setViewPaddingTop(lytFoucus, TopPart.Height); // 上部空出TopPart的高度

		gridView = (GridView) findViewById(R.id.f_feature_gridview);

		aptGridView = new VideoAdapter(this, R.id.i_video_land_image);

		gridView.setAdapter(aptGridView);
		gridView.setOnItemClickListener(new ItemClickEvent());
		gridView
				.setOnItemSelectedListener(new AutoFocuseItem(null, scrollView));

		// Integer division, for example width 1280 and item width 300 give 4 columns.
		NumColumns = S.Activity.width / aptGridView.itemWidth;
		gridView.setNumColumns(NumColumns);

		new AsyncUpdateW().execute(new String[] { JSONSturct.cgi_feature_json });
	}

	class AsyncUpdateW extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			Waiting.show(FeatureActivity.this, null, 9);
		}

		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];
			try {
				// Cleared first, so rerunning the task does not append to the previous result.
				lstFeatureItem.clear();

				List<List<JSONSturct.FeatureItem>> listFeature = JSONForQQLive
						.JSONToFeatureItem(url, JSONSturct.feature_fields);

				for (int x = 0; x < listFeature.size(); x++) {

					// A group whose size is a multiple of the column count is kept whole;
					// otherwise only its first row is kept. With 4 columns, a group of 8 adds 8, a
					// group of 6 adds 4 and a group of 3 adds 3.
					if ((listFeature.get(x).size() % NumColumns) == 0)
						lstFeatureItem.addAll(listFeature.get(x));
					else {
						for (int y = 0; y < NumColumns && y < listFeature.get(x).size(); y++)
							lstFeatureItem.add(listFeature.get(x).get(y));

					}
				}
				// Only a non-empty result triggers onProgressUpdate, which runs on the UI thread.
				if (listFeature.size() > 0)
					publishProgress();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			int count = lstFeatureItem.size();

			// The adapter is not cleared here, so items are appended to whatever it already holds.
			for (int i = 0; i < count; i++) {
				JSONSturct.FeatureItem item = lstFeatureItem.get(i);
				aptGridView.addItem(item.imgurl, item.title, item.description,
						item.videoId);
			}
			aptGridView.notifyDataSetChanged();

			// Ceiling division, for example 10 items in 4 columns give 3 rows and a height of 3 ×
			// itemHeight. Setting this height makes the grid cover every row inside the scroll
			// view.
			int lineNum = (lstFeatureItem.size() % NumColumns) == 0 ? (lstFeatureItem
					.size() / NumColumns)
					: (lstFeatureItem.size() / NumColumns + 1);
			int height = lineNum * aptGridView.itemHeight;
			gridView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height));
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs after doInBackground whether or not parsing succeeded.
			Waiting.close();
		}
	}

	class ItemClickEvent implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			String videoId = lstFeatureItem.get(position).videoId;
			String videoName = lstFeatureItem.get(position).title;
			// The image URL is derived from the video id alone, not from the item's imgurl.
			String imgUrl = JSONSturct.getImgCacheJPG(videoId, "s");

			VODPlayer.asynPlayVOD(FeatureActivity.this,
					VODPlayerActivity.class, -1, videoId, videoName,
					imgUrl);

		}
	}

	@Override
	public void onStop() {

		super.onStop();
	}

}
