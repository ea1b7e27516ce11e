/*
 * Lists watch-history entries, each built once into its own row view with a hidden edit checkbox.
 * Rows live in mItems and getView returns them directly, so the checkboxes themselves hold the
 * selection that getSelHistoryItems reads. updateAllItemImage splits the row positions into groups
 * and runs one background task per group to download each row's image and set it on the UI thread.
 * clear and each new update first cancel the running tasks, and clear empties mItems under a lock
 * that the tasks also take, so a cancelled task stops before it reads from the emptied list.
 */
package lib.tencent.qqlivehd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.tencent.qqlivehd.ManualConfig;
import lib.tencent.qqlivehd.R;
import lib.tencent.qqlivehd.db.History;
import lib.tencent.utils.AppUtils;
import lib.tencent.utils.IOUtils;

public class HistoryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Item> mItems = new ArrayList<Item>();
	/**
	 * Tasks started by the latest updateAllItemImage; null until that is first called.
	 */
	private AsyncLoadImage[] asyncLoadImage;

	public HistoryAdapter(Context c) {
		mContext = c;
	}

	public void addItem(History.HistoryItem historyItem) {
		mItems.add(new Item(historyItem));
	}

	public void clear() {
		// Cancelling before taking the lock means a task that next enters its synchronized block
		// sees isCancelled() and stops instead of reading a removed row.
		if (asyncLoadImage != null)
			for (int i = 0; i < asyncLoadImage.length; i++)
				asyncLoadImage[i].cancel(true);

		synchronized (mItems) {
			mItems.clear();
		}
	}
	
	public void setCheckBoxVisibility(int value)
	{
		// Changing the boxes' visibility also unchecks all of them, so each edit session starts
		// with nothing selected.
		for(int i=0; i<mItems.size(); i++)
		{
			CheckBox ckb = mItems.get(i).ckbEdit; 
			ckb.setVisibility(value);
			ckb.setChecked(false);
		}
	}
	
	public void setCheckBoxChecked(int index)
	{
		// index must be within the current list; the toggle is followed by a refresh of the list.
		CheckBox ckb = mItems.get(index).ckbEdit;
		ckb.setChecked(!ckb.isChecked());
		this.notifyDataSetChanged();
	}
	
	public List<History.HistoryItem> getSelHistoryItems()
	{
		List<History.HistoryItem> result = new ArrayList<History.HistoryItem>();
		for(int i=0; i<mItems.size(); i++)
		{
			// Selection is read straight from the checkbox widgets.
			if(mItems.get(i).ckbEdit.isChecked())
				result.add(mItems.get(i).historyItem);
		}
		return result;
	}
	
	public List<History.HistoryItem> getAllHistoryItems()
	{
		List<History.HistoryItem> result = new ArrayList<History.HistoryItem>();
		for(int i=0; i<mItems.size(); i++)
		{
			result.add(mItems.get(i).historyItem);
		}
		return result;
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

	private View makeDefaultItem(History.HistoryItem historyItem) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_history, null);

		TextView txtVideoName = (TextView) view
				.findViewById(R.id.i_history_videoName);

		txtVideoName.setText(historyItem.videoName);

		TextView txtEpisodeName = (TextView) view
				.findViewById(R.id.i_history_episodeName);

		txtEpisodeName.setText(historyItem.episodeName);

		TextView txtPlayTime = (TextView) view
				.findViewById(R.id.i_history_playTime);
		
		txtPlayTime.setText(historyItem.playTime);
		// The play time is hidden whenever the year from AppUtils.getCurrentYear is below
		// ManualConfig.DevelopYear.
		if(AppUtils.getCurrentYear() < ManualConfig.DevelopYear)
			txtPlayTime.setVisibility(View.GONE);
		
		TextView txtWatchedTime = (TextView) view
				.findViewById(R.id.i_history_watchedTime);

		// Only the magnitude is formatted; the sign picks the label below. A formatted string
		// longer than five characters is taken to include hours and is parsed as H:mm:ss,
		// otherwise as mm:ss.
		String strTime = AppUtils.stringForTime(Math.abs(historyItem.watchedTime));
		DateFormat df = new SimpleDateFormat(strTime.length() > 5 ? "H:mm:ss" : "mm:ss");
		try {
			Date date = df.parse(strTime);
			// Example: 1:05:30 gives 1*60+5 = 65 minutes, and 0:45 gives 45 seconds; seconds are
			// dropped once there is at least one minute.
			if (date.getHours() == 0 && date.getMinutes() == 0)
				strTime = date.getSeconds()+" 秒";
			else
				strTime = (date.getHours() * 60 + date.getMinutes()) + " 分钟";

			// Zero or more means time already watched, a negative value means time remaining.
			if (historyItem.watchedTime >= 0)
				strTime = "已看 " + strTime;
			else if (historyItem.watchedTime < 0)
				strTime = "剩余" + strTime;

			txtWatchedTime.setText(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the prebuilt row and ignores convertView, so each position keeps its own view
		// and checkbox.
		return mItems.get(position).itemView;
	}

	public class Item {
		public History.HistoryItem historyItem;
		public View itemView;
		public CheckBox ckbEdit;
 
		public Item(History.HistoryItem historyItem) {
			super();
			this.historyItem = historyItem;
			this.itemView = makeDefaultItem(this.historyItem);
			this.ckbEdit = (CheckBox) this.itemView.findViewById(R.id.i_history_checkbox);
			// The checkbox starts hidden until setCheckBoxVisibility shows it.
			this.ckbEdit.setVisibility(View.GONE);
		}

	}

	public void updateAllItemImage() {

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
					String url;
					// clear() cancels the task before it empties the list
					synchronized (mItems) {
						if (isCancelled())
							break;
						// Only the URL is read under the lock; the download runs outside it, so
						// clear is not held up by network I/O.
						url = mItems.get(params[i]).historyItem.videoImgUrl;
					}
					SoftReference<Bitmap> bitmap = IOUtils.getBitmapByUrl(url);
					this.publishProgress(params[i], bitmap.get());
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
				// Any failure here, such as a position that is out of range, is only logged.
				ImageView imageView = (ImageView) mItems.get((Integer) values[0]).itemView
						.findViewById(R.id.i_history_image);
				// CENTER_INSIDE keeps the downloaded image's aspect ratio inside the view.
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setImageBitmap((Bitmap) values[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
