/*
 * Backs a list of TV channels, each row showing a channel image, today's and tomorrow's dates and
 * up to four programmes per day. Items are appended through addItem into a fixed-capacity array
 * sized by the constructor's max. mCacheImgs shares that index space, so each position's
 * downloaded bitmap is kept for later binds. getView inflates a row or reuses a recycled one and
 * passes both cases to initChannelItem, which starts an AsyncLoadImage when no bitmap is cached;
 * the task writes the cache and the row's image on the UI thread. Taps on a channel image go to
 * the ChannelClickCallBack given at construction.
 */
package com.tencent.qqlivehd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlivehd.R;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;

import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.json.JSONSturct;
import lib.tencent.utils.AppUtils;
import lib.tencent.utils.IOUtils;
import lib.tencent.utils.L;
import lib.tencent.utils.UIUtils;

public class ChannelAdapter extends BaseAdapter {
	/**
	 * Caps the programme rows added per day, counted separately for today and for tomorrow.
	 */
	private static final int MAX_DISP_PROGRAME_PER_DAY = 4;

	public interface ChannelClickCallBack {
		void execute(JSONSturct.ChannelItem item);
	}

	public int itemMax = 10; // 每次显示的item数量

	private Context mContext;
	/**
	 * Filled in order from index 0; only the first totalItems entries are valid.
	 */
	private JSONSturct.ChannelItem[] mItems;
	/**
	 * Bitmap cache indexed by the same positions as mItems; a null slot means the image is not
	 * loaded yet or the load failed, and it triggers a new download on the next bind.
	 */
	private Bitmap[] mCacheImgs;
	private int totalItems;
	private ChannelClickCallBack mClickCallBack;

	public ChannelAdapter(Context context, ChannelClickCallBack callback,
			int max) {
		mContext = context;
		mClickCallBack = callback;
		int itemHeight = UIUtils.getViewHeight(mContext, R.layout.item_channel,
				R.id.i_channel_image);
		// Number of rows that fit the height read from S.Activity.height, plus two; for a height
		// of 800 and rows of 150 this gives 800/150 + 2 = 7.
		itemMax = (S.Activity.height / itemHeight) + 2;
		// Both arrays get the same capacity max, so every position accepted by addItem is also a
		// valid cache index.
		mCacheImgs = new Bitmap[max];
		mItems = new JSONSturct.ChannelItem[max];
		totalItems = 0;
	}

	public void addItem(JSONSturct.ChannelItem item) {
		// Items beyond the capacity are dropped without notice; an accepted item triggers a list
		// refresh.
		if (totalItems < mItems.length) {
			mItems[totalItems++] = item;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return totalItems;
	}

	@Override
	public JSONSturct.ChannelItem getItem(int position) {
		// Returns null for any position outside the filled range, which initChannelItem turns into
		// the mask image.
		return position >= 0 && position < totalItems ? mItems[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View makeChannelItem(int position) {
		final LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View vChannel = inflater.inflate(R.layout.item_channel, null);
		initChannelItem(inflater, vChannel, position);
		return vChannel;
	}

	private void initChannelItem(LayoutInflater inflater, View root,
			final int position) {
		// getView passes null when rebinding a recycled row, so an inflater is fetched here for
		// the programme rows.
		if (inflater == null) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		final ImageView imgChannel = (ImageView) root
				.findViewById(R.id.i_channel_image);
		imgChannel
				.setBackgroundResource(R.drawable.drawable_vitem_square_selector);
		// The tag records which position this image view currently shows, so a late image load can
		// tell whether the view has since been rebound.
		imgChannel.setTag(position);
		final JSONSturct.ChannelItem channelItem = getItem(position);
		if (channelItem == null) {
			L.E("ChannelAdapter", "error item position!!!");
			imgChannel.setImageResource(R.drawable.drawable_mask_bg);
		} else {
			imgChannel.setOnClickListener(new ClickListener(channelItem));

			if (mCacheImgs[position] != null) {
				imgChannel.setImageBitmap(mCacheImgs[position]);
			} else {
				// Clears any image left from the row's previous position while the download runs.
				imgChannel.setImageDrawable(null);
				new AsyncLoadImage().execute(position, imgChannel,
						channelItem.imgurl);
			}

			final TextView txtToday = (TextView) root
					.findViewById(R.id.i_channel_today);
			txtToday.setText(AppUtils.getDate(0));
			final TextView txtTomorrow = (TextView) root
					.findViewById(R.id.i_channel_tomorrow);
			txtTomorrow.setText(AppUtils.getDate(1));

			final LinearLayout container1 = (LinearLayout) root
					.findViewById(R.id.i_channel_container1);
			// Recycled rows still hold the previous channel's programme views, so both containers
			// are emptied before refilling.
			container1.removeAllViews();
			int i = 0, count = 0;
			boolean isPlaying = false;

			// Programmes before the first one marked playing are skipped, and from that one on up
			// to four are added; with ten entries and index 3 playing, indices 3 to 6 are shown.
			// If none is playing, the container stays empty.
			for (i = 0; i < channelItem.pToday.size()
					&& count < MAX_DISP_PROGRAME_PER_DAY; i++) {
				if (channelItem.pToday.get(i).isPlaying) {
					isPlaying = true;
				}
				if (isPlaying) {
					container1.addView(makeProgramItem(inflater,
							channelItem.pToday.get(i)));
					count++;
				}
			}

			final LinearLayout container2 = (LinearLayout) root
					.findViewById(R.id.i_channel_container2);
			count = 0;
			container2.removeAllViews();
			// Tomorrow's list is shown from its start, again limited to four entries.
			for (i = 0; i < channelItem.pTomorrow.size()
					&& count < MAX_DISP_PROGRAME_PER_DAY; i++, count++) {
				container2.addView(makeProgramItem(inflater,
						channelItem.pTomorrow.get(i)));
			}
		}
	}

	private View makeProgramItem(LayoutInflater inflater,
			JSONSturct.ProgramItem programItem) {
		final View vProgram = inflater.inflate(R.layout.item_channel_program,
				null);
		initProgramItem(vProgram, programItem);
		return vProgram;
	}

	private void initProgramItem(View root, JSONSturct.ProgramItem programItem) {
		final TextView txtTime = (TextView) root
				.findViewById(R.id.i_channel_program_time);
		// Tab characters are stripped from the time and name before display.
		txtTime.setText(programItem.pTime.replace("\t", ""));
		final TextView txtText = (TextView) root
				.findViewById(R.id.i_channel_program_text);
		txtText.setText(programItem.pName.replace("\t", ""));
		final ImageView imgPlaying = (ImageView) root
				.findViewById(R.id.i_channel_program_image);
		// Only hides the playing marker; makeProgramItem inflates a fresh view for every
		// programme, so nothing has to reset it to visible.
		if (!programItem.isPlaying) {
			imgPlaying.setVisibility(View.GONE);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View channel;
		if (convertView == null) {
			channel = makeChannelItem(position);
		} else {
			channel = convertView;
			initChannelItem(null, channel, position);
		}
		return channel;
	}

	/**
	 * Holds the item captured at bind time, so a tap reports the channel the row showed when it
	 * was bound.
	 */
	class ClickListener implements View.OnClickListener {
		JSONSturct.ChannelItem channelItem;

		public ClickListener(JSONSturct.ChannelItem channelItem) {
			this.channelItem = channelItem;
		}

		@Override
		public void onClick(View v) {
			mClickCallBack.execute(channelItem);
		}
	}

	/**
	 * Parameters come in order: the position as Integer, the target ImageView and the image URL as
	 * String.
	 */
	class AsyncLoadImage extends AsyncTask<Object, Object, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			try {
				Integer pos = (Integer) params[0];
				ImageView imageView = (ImageView) params[1];
				String url = (String) params[2];
				// Runs off the UI thread; the result goes through publishProgress so the cache and
				// view are touched in onProgressUpdate on the UI thread. On an exception nothing
				// is published and the cache slot stays null.
				SoftReference<Bitmap> bitmap = IOUtils.getBitmapByUrl(url);
				publishProgress(pos, imageView, bitmap.get());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			int pos = (Integer) values[0];
			ImageView imageView = (ImageView) values[1];
			if (pos < mCacheImgs.length) {
				mCacheImgs[pos] = (Bitmap) values[2];
			}
			// Sets the image only if the view's tag still equals this position; a row recycled for
			// another position keeps its own image, while the cache is filled either way.
			if (Integer.valueOf(pos).equals(imageView.getTag())) {
				imageView.setImageBitmap((Bitmap) values[2]);
			}
		}
	}
}
