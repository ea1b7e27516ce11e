/*
 * Adapter for the grid of episodes in the series list. Each episode becomes one centred TextView
 * cell showing its name, with the current episode in yellow and others in white. An episode that
 * is cached gets the cache-done icon on its right.
 */
package com.tencent.qqlivecore.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqlivecore.R;

import java.util.ArrayList;

/**
 * The episodes of the playing video in SeriesListPopupWindow's grid: one cell per episode name,
 * the playing one highlighted, a cached one marked with the cache-done icon.
 */
public class SeriesAdapter extends BaseAdapter {

	public static class SeriesDownloadState {
		final String mName;
		/**
		 * False means the episode is cached, and its cell gets the icon.
		 */
		final boolean mNotCached;

		public SeriesDownloadState(String name, boolean notCached) {
			mName = name;
			mNotCached = notCached;
		}
	}

	private final Context mContext;
	private final ArrayList<SeriesDownloadState> mSeriesList;
	private final int mCurrentIndex;

	public SeriesAdapter(Context context, ArrayList<SeriesDownloadState> seriesList, int currentIndex) {
		mContext = context;
		// A null list becomes an empty one, so the grid shows no cells instead of failing.
		mSeriesList = seriesList == null ? new ArrayList<SeriesDownloadState>() : seriesList;
		mCurrentIndex = currentIndex;
	}

	@Override
	public int getCount() {
		return mSeriesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSeriesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell only when it is a TextView.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		SeriesDownloadState state = mSeriesList.get(position);
		view.setText(state.mName);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(position == mCurrentIndex ? Color.YELLOW : Color.WHITE);
		// The icon goes in the right-hand slot; a resource id of 0 clears it, so a recycled cell
		// loses any icon it had.
		view.setCompoundDrawablesWithIntrinsicBounds(0, 0, state.mNotCached ? 0 : R.drawable.video_cache_over, 0);
		return view;
	}
}
