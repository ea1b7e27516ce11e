/*
 * Shows search results, building each row from a layout and filling its text fields from the
 * stored result. getView keeps a small cache of built rows in two parallel lists, lstPosition and
 * lstView: the view at an index belongs to the position at that same index. When the cache grows
 * past D.ItemCacheSize.BIG, the oldest entry is dropped. Each newly built row starts a background
 * task that downloads the result's image and sets it into that row's ImageView on the UI thread.
 */
package lib.tencent.qqlivehd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import lib.tencent.qqlivehd.D;
import lib.tencent.qqlivehd.R;
import lib.tencent.qqlivehd.json.JSONSturct;
import lib.tencent.utils.IOUtils;

public class SearchAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Item> mItems = new ArrayList<Item>();
	private LayoutInflater inflater;
	/**
	 * Parallel to lstView; the two lists must always be added to and removed from together.
	 */
	List<Integer> lstPosition = new ArrayList<Integer>();
	List<View> lstView = new ArrayList<View>();
	
	public SearchAdapter(Context c) {
		mContext = c;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItem(String itemImageURL, String videoId, String CL, String itemTitle, String itemDesc, String itemType, String itemDirectors, String itemActors, String itemArea, String itemYear) {
		mItems.add(new Item(itemImageURL, videoId, CL, itemTitle, itemDesc, itemType, itemDirectors, itemActors, itemArea, itemYear));
	}

	/**
	 * The cache is cleared too, because its rows belong to positions of the old results.
	 */
	public void clearAllItem() {
		mItems.clear();
		lstPosition.clear();
		lstView.clear();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Item getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 已缓存该位置的视图则直接复用，否则新建该项并异步加载图片
		Item item = mItems.get(position);
		View searchItem;
		// A hit reuses the cached row without rebuilding it or starting another download;
		// convertView is never used.
		if (lstPosition.contains(position))
		{
			searchItem = lstView.get(lstPosition.indexOf(position));
		}
		else
		{
			// Removes the first entry, the earliest added, before adding one, so the cache holds
			// at most BIG+1 rows.
			if (lstPosition.size() > D.ItemCacheSize.BIG) {
				lstPosition.remove(0);
				lstView.remove(0);
			}
			searchItem = inflater.inflate(R.layout.item_search, null);
			TextView title = (TextView) searchItem.findViewById(R.id.i_search_title);
			TextView desc = (TextView) searchItem.findViewById(R.id.i_search_desc);
			TextView type = (TextView) searchItem.findViewById(R.id.i_search_type);
			TextView direrctors = (TextView) searchItem.findViewById(R.id.i_search_directors);
			TextView actors = (TextView) searchItem.findViewById(R.id.i_search_actors);
			TextView area = (TextView) searchItem.findViewById(R.id.i_search_area);
			TextView year = (TextView) searchItem.findViewById(R.id.i_search_year);
			ImageView mImageView = (ImageView) searchItem.findViewById(R.id.i_search_image);

			title.setText(item.item.title);

			// An empty field hides its view; fields must not be null, since length() is called on
			// them.
			if (item.item.descriptor.length() == 0)
				desc.setVisibility(View.GONE);
			else
				desc.setText(item.item.descriptor);// 解释

			if (item.item.type.length() == 0)
				type.setVisibility(View.GONE);
			else
				type.setText("类别：" + item.item.type);// 类型

			// CL picks the labels: film and TV series get director and starring labels, variety
			// shows get host and guest labels. Any other value shows directors with a host label
			// and actors without a label, each only when non-empty.
			if ("电影".equals(item.item.CL) || "电视剧".equals(item.item.CL)) {
				direrctors.setText("导演：" + item.item.directors);
				actors.setText("主演：" + item.item.actors);
			} else if ("综艺".equals(item.item.CL)) {
				direrctors.setText("主持：" + item.item.directors);
				actors.setText("嘉宾：" + item.item.actors);
			} else {
				if (item.item.directors.length() > 0)
					direrctors.setText("主持：" + item.item.directors);// 导演/主持
				else
					direrctors.setVisibility(View.GONE);

				if (item.item.actors.length() > 0)
					actors.setText(item.item.actors);// 主演
				else
					actors.setVisibility(View.GONE);
			}

			// An area containing 不祥 is hidden just like an empty one.
			if (item.item.area.contains("不祥") || item.item.area.length() == 0)
				area.setVisibility(View.GONE);
			else
				area.setText("地区：" + item.item.area);// 地区

			if (item.item.year.length() == 0)
				year.setVisibility(View.GONE);
			else
				year.setText("年份：" + item.item.year);// 年代
			
			// The task receives the ImageView itself and writes to it even if the row has since
			// left the cache.
			new AsyncLoadImage().execute(mImageView, item.item.imgurl);
			
			lstPosition.add(position);
			lstView.add(searchItem);
		}
		return searchItem;
	}

	public class Item {
		public JSONSturct.CGISearchItem.Item item = new JSONSturct.CGISearchItem.Item();

		/**
		 * Copies each argument into a fresh search-result record, which getView reads through
		 * item.
		 */
		public Item(String itemImageURL, String videoId, String CL, String itemTitle, String itemDesc, String itemType, String itemDirectors, String itemActors, String itemArea, String itemYear) {
			item.imgurl = itemImageURL;
			item.videoId = videoId;
			item.CL = CL;
			item.title = itemTitle;
			item.descriptor = itemDesc;
			item.type = itemType;
			item.directors = itemDirectors;
			item.actors = itemActors;
			item.area = itemArea;
			item.year = itemYear;
		}
	}

	class AsyncLoadImage extends AsyncTask<Object, Object, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			try {
				ImageView imageView = (ImageView) params[0];
				String url = (String) params[1];
				SoftReference<Bitmap> bitmap = IOUtils.getBitmapByUrl(url);
				// Hands the view and bitmap to onProgressUpdate, which runs on the UI thread where
				// views may be changed.
				this.publishProgress(imageView, bitmap.get());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			ImageView imageView = (ImageView) values[0];
			imageView.setImageBitmap((Bitmap) values[1]);
		}
	}

}
