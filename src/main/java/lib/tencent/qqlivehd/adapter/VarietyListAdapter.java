/*
 * Shows a grid of titled items whose images are downloaded later. Each item gets its own view at
 * creation, sized by the constructor, which shows the title until an image arrives; getView
 * returns these stored views. updateAllItemImage splits the positions into groups and runs one
 * background task for each group. When an image arrives, its view gets the bitmap and the alpha
 * that matches the current focus, and the title is hidden. setFocuse records the focused position
 * so images arriving later get the same dim or full alpha.
 */
package lib.tencent.qqlivehd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.ArrayList;

import lib.tencent.qqlivehd.D;
import lib.tencent.qqlivehd.R;
import lib.tencent.utils.AppUtils;
import lib.tencent.utils.IOUtils;

public class VarietyListAdapter extends BaseAdapter {

	private Context mContext;
	private int selResId;
	private int itemWidth;
	private int itemHeight;
	private ArrayList<Item> mItems = new ArrayList<Item>();
	private AsyncLoadImage[] asyncLoadImage;
	/**
	 * -1 means nothing is focused yet, so each image that arrives is dimmed until setFocuse is
	 * called.
	 */
	private int mFocusPos = -1;

	public VarietyListAdapter(Context c, int selResId, int itemWidth, int itemHeight) {
		mContext = c;
		this.selResId = selResId;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
	}

	public void addItem(String itemImageURL, String itemTitle) {
		mItems.add(new Item(itemImageURL, itemTitle));
	}

	/**
	 * 渲染焦点：选中项设置选中背景并完全显示图片，其余项图片半透明
	 */
	public void setFocuse(int pos) {
		for (int i = 0; i < mItems.size(); i++) {
			if (i != pos) {
				mItems.get(i).itemView.setBackgroundResource(0);
				((ImageView) mItems.get(i).itemView.findViewById(R.id.i_varietylist_image)).setAlpha(D.Selector.UNSEL_ALPHA);
			}
		}
		mFocusPos = pos;
		// Other items get background resource 0, which clears their background; pos must be a
		// valid index.
		mItems.get(pos).itemView.setBackgroundResource(selResId);
		((ImageView) mItems.get(pos).itemView.findViewById(R.id.i_varietylist_image)).setAlpha(255);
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
	
	/**
	 * 创建是默认以文本的形式显示
	 */
	private View makeDefaultItem(String itemTitle) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridItem = inflater.inflate(R.layout.item_varietylist, null);
		// The row and its inner container both take the size passed to the constructor.
		gridItem.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
		
		FrameLayout flyItem = (FrameLayout) gridItem.findViewById(R.id.i_varietylist_container);
		flyItem.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
		
		TextView tvTitle = (TextView) gridItem.findViewById(R.id.i_varietylist_title);
		tvTitle.setText(itemTitle);

		return gridItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mItems.get(position).itemView;
	}

	public class Item {
		public String itemImageURL;
		public String itemTitle;
		public View itemView;

		public Item(String itemImageURL, String itemTitle) {
			super();
			this.itemImageURL = itemImageURL;
			this.itemTitle = itemTitle;
			this.itemView = makeDefaultItem(itemTitle);
		}

	}

	public void updateAllItemImage() {

		// Requests cancellation of the previous call's tasks before starting new ones.
		if (asyncLoadImage != null)
			for (int i = 0; i < asyncLoadImage.length; i++)
				asyncLoadImage[i].cancel(true);

		// Each group of positions is handed to its own task.
		Integer[][] positionGroups = AppUtils.cutForArrays(3, mItems.size());

		asyncLoadImage = new AsyncLoadImage[positionGroups.length];

		for (int x = 0; x < positionGroups.length; x++) {
			asyncLoadImage[x] = new AsyncLoadImage();
			asyncLoadImage[x].execute(positionGroups[x]);
		}
	}

	class AsyncLoadImage extends AsyncTask<Integer, Object, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			for (int i = 0; i < params.length; i++) {
				try {
					String itemImageUrl = mItems.get(params[i]).itemImageURL;
					// Items with a null URL are skipped and keep showing their title.
					if (itemImageUrl != null) {
						SoftReference<Bitmap> bitmap = IOUtils
								.getBitmapByUrl(mItems.get(params[i]).itemImageURL);
						if (bitmap != null)
							this.publishProgress(params[i], bitmap.get());
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			try {
				ImageView imageView = (ImageView) mItems.get((Integer) values[0]).itemView.findViewById(R.id.i_varietylist_image);
				imageView.setImageBitmap((Bitmap) values[1]);
				// Reads mFocusPos so an image loaded after setFocuse matches it: 255 for the
				// focused position, UNSEL_ALPHA for all others.
				imageView.setAlpha(((Integer) values[0]).intValue() == mFocusPos ? 255 : D.Selector.UNSEL_ALPHA);
				TextView tvTitle = (TextView) mItems.get((Integer) values[0]).itemView.findViewById(R.id.i_varietylist_title);
				// INVISIBLE hides the title but keeps its layout space; failures here are only
				// logged.
				tvTitle.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
