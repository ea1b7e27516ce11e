/*
 * Home screen that hosts each tab's activity inside a FrameLayout through the
 * LocalActivityManager. onCreate builds the left menu: one row for each known channel the app has,
 * then My videos, app recommendations and settings. It then opens the first row. A menu click or
 * BACK swaps the hosted activity, and the search key opens the results activity under the fixed id
 * "search" with no row highlighted. The download service's start callback and setCachedText update
 * the My videos count, while tabs read the keyword and set the result count through the public
 * methods.
 */
package com.tencent.qqlivehd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqlivecore.base.QQLiveBaseApp;
import com.tencent.qqlivecore.content.ChannelItemInfo;
import com.tencent.qqlivecore.content.ChannelListInfo;
import com.tencent.qqlivecore.download.service.MediaDownloadManager;
import com.tencent.qqlivecore.ui.MySearchView;
import com.tencent.qqlivecore.ui.SearchAdapter;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.adpter.MainAdapter;
import com.tencent.qqlivehd.component.detection.AbsShakeActivityGroup;
import com.tencent.qqlivehd.entity.LeftOptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The MID tab home: a left menu (the channels WelcomeActivity loaded, My videos, app recommendations,
 * settings), the search box and the container in which the chosen row's screen runs as a tab. The tabs
 * hand their keys, counts and the keyword over to it.
 */
public class MainActivityGroup extends AbsShakeActivityGroup implements AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener, MediaDownloadManager.OnServiceStartedListener {

	/**
	 * Parallel to CHANNEL_DRAWS: entry i of one pairs with entry i of the other, and i picks the
	 * tab class in onCreate.
	 */
	private static final int[] CHANNEL_IDS = { ChannelItemInfo.CHANNEL_ID_RECOMMEND, ChannelItemInfo.CHANNEL_ID_MOVIE, ChannelItemInfo.CHANNEL_ID_TVSERIES,
			ChannelItemInfo.CHANNEL_ID_CARTOON, ChannelItemInfo.CHANNEL_ID_VARIETYSHOW, ChannelItemInfo.CHANNEL_ID_TVSTATION };
	private static final int[] CHANNEL_DRAWS = { R.drawable.option_featured, R.drawable.option_movie,
			R.drawable.option_tv, R.drawable.option_cartoon, R.drawable.option_variety, R.drawable.option_television };

	/**
	 * True from onCreate until onDestroy.
	 */
	static boolean exits;

	private List<LeftOptionItem> mOptions = new ArrayList<LeftOptionItem>();
	private MainAdapter mAdapter;
	private LeftOptionItem mCacheOption;
	private MySearchView mSearchView;
	private TextView mSearchResultText;
	private FrameLayout mTabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_group);
		exits = true;
		ChannelListInfo channels = ((QQLiveBaseApp) getApplication()).getChannelList();
		// With no channel list, no channel rows are added; a channel the list lacks is skipped, so
		// row positions can differ from i. Example: without the recommend channel, row 0 is the
		// movie channel on LongVideoActivity.
		for (int i = 0; channels != null && i < CHANNEL_IDS.length; i++) {
			ChannelItemInfo channel = channels.getChannelInfoByID(CHANNEL_IDS[i]);
			if (channel != null) {
				// i is the index into CHANNEL_IDS, not the row position: 0 opens FeaturedActivity,
				// 5 opens TelevisionActivity, and the rest open LongVideoActivity.
				Class<?> tab = i == 0 ? FeaturedActivity.class : i == 5 ? TelevisionActivity.class : LongVideoActivity.class;
				mOptions.add(new LeftOptionItem(channel.getName(), CHANNEL_IDS[i], tab, CHANNEL_DRAWS[i]));
			}
		}
		mCacheOption = new LeftOptionItem("cacheOption", 0, MyVideosActivity.class, R.drawable.option_myvideos);
		mCacheOption.setCacheItem(true);
		mOptions.add(mCacheOption);
		// The three fixed rows are always appended, so showTab(0) has a row even when no channel
		// was added.
		mOptions.add(new LeftOptionItem("appOption", 0, AppRecommedActivity.class, R.drawable.option_app));
		mOptions.add(new LeftOptionItem("settingOption", 0, SettingActivity.class, R.drawable.option_setting));

		mAdapter = new MainAdapter(this, mOptions);
		ListView optionList = (ListView) findViewById(R.id.option_list);
		optionList.setAdapter(mAdapter);
		optionList.setOnItemClickListener(this);
		mSearchView = (MySearchView) findViewById(R.id.search_view);
		mSearchView.setOnEditorActionListener(this);
		// One object serves as both the request listener and the drop-down adapter, so loaded
		// keywords appear in the list the box shows.
		KeywordAdapter keywords = new KeywordAdapter(this);
		mSearchView.setRequestDataListener(keywords);
		mSearchView.setAdapter(keywords);
		// a chosen suggestion fills the box and is searched as a typed keyword is
		mSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null event passes the key check in onEditorAction, so the search runs exactly
				// once.
				onEditorAction(mSearchView, EditorInfo.IME_ACTION_SEARCH, null);
			}
		});
		mSearchResultText = (TextView) findViewById(R.id.search_result_count);
		mTabLayout = (FrameLayout) findViewById(R.id.tab_layout);
		showTab(0);
		// The callback comes back through onServiceStartedNotify with the cached count.
		MediaDownloadManager.startService(this, this);
	}

	@Override
	protected void onDestroy() {
		exits = false;
		super.onDestroy();
	}

	private void showTab(int position) {
		LeftOptionItem option = mOptions.get(position);
		// Highlights the row, and onKeyDown reads this index back.
		mAdapter.setIndex(position);
		showTab(option.getId(), new Intent(this, option.getClaxx()).putExtra("channel_index", option.getListType()));
	}

	private void showTab(String id, Intent intent) {
		// Removes the previous tab's view first, so only one hosted activity is visible at a time.
		mTabLayout.removeAllViews();
		mTabLayout.addView(getLocalActivityManager().startActivity(id, intent).getDecorView(),
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showTab(position);
	}

	/**
	 * The search key opens the results of the box's keyword as a new tab.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// a hardware Enter comes down and up: search once
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
			return true;
		mSearchView.dismissDropDown();
		// No row is highlighted while results show, so BACK returns to row 0.
		mAdapter.setIndex(-1);
		// With FLAG_ACTIVITY_CLEAR_TOP the LocalActivityManager restarts the activity under the id
		// "search", so each search builds a fresh results screen.
		showTab("search", new Intent(this, SearchResultActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		return true;
	}

	/**
	 * BACK on a tab other than the first goes back to the first; on the first it exits.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Index 0 finishes the activity; any other index, including -1 for search results,
			// returns to row 0.
			if (mAdapter.getIndex() == 0) {
				finish();
			} else {
				showTab(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onServiceStartedNotify(int cachedCount) {
		setCachedText(cachedCount);
	}

	public void setCachedText(int count) {
		// Updates the My videos row, which is redrawn by notifying the adapter.
		mCacheOption.setCachedSize(count);
		mAdapter.notifyDataSetChanged();
	}

	public void setSearchResultText(int count) {
		mSearchResultText.setText(getString(R.string.channel_video_title_count, count));
	}

	public String getSearchKeyWord() {
		// Returns the box's current text, which may have changed since the last search.
		return mSearchView.getText().toString();
	}

	/**
	 * The search box's suggestions, one TextView row each. The box asks request itself as its text
	 * changes, so the filter it takes from its adapter does nothing.
	 */
	private static class KeywordAdapter extends SearchAdapter implements Filterable {

		KeywordAdapter(Activity activity) {
			// Starts with an empty list of suggestions.
			super(activity, new ArrayList<String>());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates the platform one-line drop-down row only the first time; recycled rows keep
			// their holder in the tag.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				holder.mTextView = (TextView) mContext.getLayoutInflater().inflate(
						android.R.layout.simple_dropdown_item_1line, parent, false);
				convertView = holder.mTextView;
				convertView.setTag(holder);
			}
			((ViewHolder) convertView.getTag()).mTextView.setText((String) getItem(position));
			return convertView;
		}

		public Filter getFilter() {
			return new Filter() {
				protected FilterResults performFiltering(CharSequence constraint) {
					// Returns no results and publishes nothing, so the suggestions change only
					// through the listener's request.
					return null;
				}

				protected void publishResults(CharSequence constraint, FilterResults results) {
				}
			};
		}
	}
}
