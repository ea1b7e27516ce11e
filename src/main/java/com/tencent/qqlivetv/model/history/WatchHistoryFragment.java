/*
 * Shows watch history as a five-column grid grouped under today, yesterday and earlier. Each
 * onResume rebuilds the list from PlayHistoryManager queries. Placeholder items pad the today and
 * yesterday groups so each group starts a new row, and the list is handed to a
 * WatchHistoryAdapter. Key, focus and selection listeners steer D-pad movement around the
 * placeholders, and the grid_focus tag holds the last selection while focus is away. Clicking an
 * item opens the player or the detail page, and the clear button empties the history.
 */
package com.tencent.qqlivetv.model.history;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.core.model.SingleVideo;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.activity.DetailActivity;
import com.tencent.qqlivehd.activity.PlayerActivity;
import com.tencent.qqlivetv.model.channel.ChannelGridView;
import com.tencent.qqlivetv.model.persistence.PlayHistoryManager;
import com.tencent.qqlivetv.report.BossReporter;
import com.tencent.qqlivetv.utils.DateTimeUtils;

import java.util.ArrayList;

public class WatchHistoryFragment extends Fragment implements
		View.OnClickListener, View.OnFocusChangeListener,
		View.OnKeyListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {
	/**
	 * Counts real rows across all groups, not placeholders; loading stops adding rows at 100.
	 */
	public int itemCount = 0;
	private RelativeLayout emptyLayout;
	/**
	 * Shared with the adapter; each group starts at a multiple of five, the row width the
	 * navigation code assumes.
	 */
	private ArrayList historyItems;
	private ChannelGridView gridView;
	private WatchHistoryAdapter adapter;
	private TextView clearButton;

	/**
	 * Returns itemPos if that item is real, else the first real index after it, or -1. E.g. size
	 * 10 with placeholders at 7..9: findNextVisible(7) is -1.
	 */
	private int findNextVisible(int itemPos) {

		if (!((WatchHistoryItem) historyItems.get(itemPos)).isVisible()) {
			for (; itemPos < historyItems.size(); ++itemPos) {
				if (((WatchHistoryItem) historyItems.get(itemPos)).isVisible()) {
					return itemPos;
				}
			}
			return -1;
		}

		return itemPos;
	}

	// 使用个人中心HistoryManager查询结果，通过适配器展示在Gridview中
	private void loadHistory() {
		// Group names come from the activity, so nothing loads while the fragment is detached.
		if (null != getActivity()) {
			// 初始化动作,清空数组,计数归零
			historyItems.clear();
			itemCount = 0;

			// 加入按当前天的日期划分的历史记录
			loadHistoryForDate(DateTimeUtils.getDateAfterDays(0), getActivity()
					.getString(R.string.watch_today));

			// 加入按前一天的日期划分的历史记录
			if (itemCount <= 100) {
				// Later groups are queried only while the count is at most 100; at exactly 100 the
				// loaders add no rows.
				loadHistoryForDate(DateTimeUtils.getDateAfterDays(-1),
						getActivity().getString(R.string.watch_yesterday));
			}

			// 加入按前天天及以前日期划分的历史记录
			String[] dates = { DateTimeUtils.getDateAfterDays(0),
					DateTimeUtils.getDateAfterDays(-1) };
			// The earlier group comes from queryUnfinished with today's and yesterday's dates, and
			// it is not padded because no group follows it.
			if (itemCount <= 100) {
				loadHistoryForDates(dates,
						getActivity().getString(R.string.watch_befor));
			}

			// 有观看历史
			if (historyItems.size() > 0) {
				adapter = new WatchHistoryAdapter(historyItems, getActivity());
				gridView.setAdapter(adapter);
				emptyLayout.setVisibility(View.GONE);

			} else {
				emptyLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	// 跳转到详情页
	private void openDetail(String cid) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), DetailActivity.class);
		intent.putExtra("cover_id", cid);
		startActivity(intent);
	}

	/**
	 * Appends one date's rows as a group, then pads the list with placeholders to a multiple of
	 * five. E.g. 10 items plus 7 rows gives 17, surplus 2, so 3 placeholders bring it to 20.
	 */
	private void loadHistoryForDate(String date, String groupName) {
		Cursor c = null;
		int dataItemCount = 0;
		try {
			c = PlayHistoryManager.getInstance().queryByDate(date);
			// Once 100 real items exist, the cap drops the whole group, including its first row.
			if (null != c && c.moveToFirst() && itemCount < 100) {

				// 先将游标的第一个元素放入setGroupTitle中
				WatchHistoryItem item = new WatchHistoryItem();
				// Only the group's first row gets VISIBLE, so only that cell shows the group name.
				item.setVisibility(View.VISIBLE);
				item.setCid(c.getString(c.getColumnIndex("cid")));
				item.setVid(c.getString(c.getColumnIndex("vid")));
				item.setPlayPos(c.getLong(c.getColumnIndex("play_pos")));
				item.setDuration(c.getLong(c.getColumnIndex("duration")));
				item.setImageUrl(c.getString(c
						.getColumnIndex("verticalimageurl")));
				item.setGroupTitle(groupName);
				item.setType(c.getInt(c.getColumnIndex("ctye")));
				item.setVideoTitle(c.getString(c.getColumnIndex("videotitle")));
				item.setPlayComplete(c.getInt(c
						.getColumnIndex("play_complete")));
				historyItems.add(item);
				itemCount++;

				// 以下元素动态加入WatchHistoryItem中
				while (c.moveToNext() && itemCount < 100) {
					WatchHistoryItem nextItem = new WatchHistoryItem();
					nextItem
							.setCid(c.getString(c.getColumnIndex("cid")));

					nextItem
							.setVid(c.getString(c.getColumnIndex("vid")));

					nextItem
							.setPlayPos(c.getLong(c.getColumnIndex("play_pos")));

					nextItem.setDuration(c.getLong(c
							.getColumnIndex("duration")));

					nextItem.setImageUrl(c.getString(c
							.getColumnIndex("verticalimageurl")));

					nextItem.setGroupTitle(groupName);
					nextItem.setType(c.getInt(c.getColumnIndex("ctye")));
					nextItem.setVideoTitle(c.getString(c
							.getColumnIndex("videotitle")));
					nextItem.setPlayComplete(c.getInt(c
							.getColumnIndex("play_complete")));
					dataItemCount++;
					// dataItemCount numbers the rows after the first. Rows 1 to 4 share the first
					// grid row and get INVISIBLE titles, which keep the title line's height. Later
					// rows keep the default GONE.
					if (dataItemCount < 5) {
						nextItem.setVisibility(View.INVISIBLE);
					}
					itemCount++;
					historyItems.add(nextItem);

				}

			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		int surplus = historyItems.size() % 5;

		if (surplus > 0) {
			int addCount = 5 - surplus;
			for (int i = 0; i < addCount; i++) {
				WatchHistoryItem blankItem = new WatchHistoryItem();
				blankItem.setVisible(false);
				dataItemCount++;
				// Placeholders continue the count. E.g. a 2-row group adds placeholders numbered 2
				// to 4, and all get INVISIBLE titles.
				if (dataItemCount < 5) {
					blankItem.setVisibility(View.INVISIBLE);
				}
				historyItems.add(blankItem);
			}
		}
	}

	/**
	 * Uses the same row mapping as loadHistoryForDate, fed by queryUnfinished, with no padding
	 * afterwards.
	 */
	private void loadHistoryForDates(String[] date, String groupName) {
		Cursor c = null;
		int dataItemCount = 0;
		try {
			c = PlayHistoryManager.getInstance().queryUnfinished(date);
			if (null != c && c.moveToFirst() && itemCount < 100) {

				// 先将游标的第一个元素放入setGroupTitle中
				WatchHistoryItem item = new WatchHistoryItem();
				item.setVisibility(View.VISIBLE);
				item.setCid(c.getString(c.getColumnIndex("cid")));
				item.setVid(c.getString(c.getColumnIndex("vid")));
				item.setPlayPos(c.getLong(c.getColumnIndex("play_pos")));
				item.setDuration(c.getLong(c.getColumnIndex("duration")));
				item.setImageUrl(c.getString(c
						.getColumnIndex("verticalimageurl")));
				item.setType(c.getInt(c.getColumnIndex("ctye")));
				item.setGroupTitle(groupName);
				item.setVideoTitle(c.getString(c.getColumnIndex("videotitle")));
				item.setPlayComplete(c.getInt(c
						.getColumnIndex("play_complete")));
				historyItems.add(item);
				itemCount++;

				// 以下元素动态加入WatchHistoryItem中
				while (c.moveToNext() && itemCount < 100) {
					WatchHistoryItem nextItem = new WatchHistoryItem();
					nextItem
							.setCid(c.getString(c.getColumnIndex("cid")));

					nextItem
							.setVid(c.getString(c.getColumnIndex("vid")));

					nextItem
							.setPlayPos(c.getLong(c.getColumnIndex("play_pos")));

					nextItem.setDuration(c.getLong(c
							.getColumnIndex("duration")));

					nextItem.setImageUrl(c.getString(c
							.getColumnIndex("verticalimageurl")));

					nextItem.setGroupTitle(groupName);
					nextItem.setType(c.getInt(c.getColumnIndex("ctye")));
					nextItem.setVideoTitle(c.getString(c
							.getColumnIndex("videotitle")));
					nextItem.setPlayComplete(c.getInt(c
							.getColumnIndex("play_complete")));
					dataItemCount++;
					if (dataItemCount < 5) {
						nextItem.setVisibility(View.INVISIBLE);
					}
					itemCount++;
					historyItems.add(nextItem);

				}

			}
		} finally {
			if (null != c) {
				c.close();
			}
		}

	}

	/**
	 * Scans itemPos's row from its first column up to, but not including, itemPos, and returns the
	 * first real index or -1. E.g. itemPos 8 checks 5, 6 and 7.
	 */
	private int findRowVisible(int itemPos) {
		int realPos = itemPos / 5 * 5;
		for (; realPos < itemPos; realPos++) {
			if (((WatchHistoryItem) historyItems.get(realPos)).isVisible()) {
				return realPos;
			}
		}
		return -1;
	}

	private void openPlayer(String vid, String title) {

		PlayHistoryManager.getInstance().populate(new SingleVideo());
		Intent intent;
		intent = new Intent(getActivity(), PlayerActivity.class);
		intent.putExtra("video_id", vid);// 播放VID
		intent.putExtra("video_title", title);

		startActivity(intent);
	}

	/**
	 * Returns the index just before the first placeholder in itemPos's row up to itemPos, or -1 if
	 * there is none. E.g. a placeholder at 6 gives 5; one at column 0 (index 5) gives 4, the row
	 * above.
	 */
	private int findRowGapBefore(int itemPos) {
		for (int realPos = itemPos / 5 * 5; realPos <= itemPos; realPos++) {
			if (!((WatchHistoryItem) historyItems.get(realPos)).isVisible()) {
				return realPos - 1;
			}
		}
		return -1;
	}

	// 绑定控件并设置监听
	private void bindViews(View view) {

		clearButton = (TextView) view.findViewById(R.id.watch_clear_history);
		clearButton.setOnClickListener(this);

		emptyLayout = (RelativeLayout) view
				.findViewById(R.id.watch_history_empty_root);

		gridView = (ChannelGridView) view.findViewById(R.id.watch_gridview);
		gridView.setOnKeyListener(this);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemSelectedListener(this);
		gridView.setOnFocusChangeListener(this);
		gridView.setTag("tagview");

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.watch_clear_history:

			// Clearing runs only when saved history exists, so a second press does nothing.
			boolean hasPlayHistory = UserDataManager.getInstance()
					.hasPlayHistory();
			if (hasPlayHistory) {
				if (null != historyItems) {
					// The adapter shares this list, so emptying it leaves nothing to draw.
					historyItems.clear();
				}
				UserDataManager.getInstance().clearPlayHistory();
				clearButton.setVisibility(View.INVISIBLE);
				emptyLayout.setVisibility(View.VISIBLE);
				gridView.setEmptyView(emptyLayout);
				BossReporter
						.reportUserCenterHistoryCleanClick(getActivity());
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		historyItems = new ArrayList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.layout_fragment_watch_history, null);
		bindViews(contentView);
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		UserDataManager.getInstance().trimPlayHistory();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		switch (v.getId()) {
		case R.id.watch_gridview:
			// On losing focus, the grid saves its selection so a later DPAD_DOWN can restore it.
			if (!hasFocus) {
				gridView.setTag(R.id.grid_focus,
						gridView.getSelectedItemPosition());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent,
			View view, int position, long id) {
		BossReporter.reportUserCenterHistoryClick(getActivity(),
				((WatchHistoryItem) historyItems.get(position)).getCid());
		// A type 1 item plays at once by vid; any other type opens the detail page by cid.
		if (1 == ((WatchHistoryItem) historyItems.get(position)).getType()) {
			openPlayer(
					((WatchHistoryItem) historyItems.get(position))
							.getVid(),
					((WatchHistoryItem) historyItems.get(position))
							.getVideoTitle());
		} else {
			openDetail(((WatchHistoryItem) historyItems
					.get(position)).getCid());
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {

		if (null != view) {

			// When the selected cell is not visible and no real item follows it, selection steps
			// back one cell, unless this is the first cell.
			if (view.getVisibility() != View.VISIBLE
					&& findNextVisible(position) < 0 && position > 0) {
				gridView.setSelection(position - 1);
			}

		}

		if (null != clearButton) {
			// The clear button shows only while the selection is in the first row (positions 0 to
			// 4).
			if (position > 4) {
				if (clearButton.getVisibility() == View.VISIBLE) {
					clearButton.setVisibility(View.INVISIBLE);
				}
			} else {
				if (clearButton.getVisibility() != View.VISIBLE) {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		switch (v.getId()) {
		case R.id.watch_gridview:
			// With no selection, the saved position is dropped and the grid handles the key.
			if (gridView.getSelectedItemPosition() < 0) {
				gridView.setTag(R.id.grid_focus, null);
				return false;
			}

			// DOWN uses the saved position if there is one, else the current selection. A
			// placeholder is moved to the first real item before it in its row.
			if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
				int position = 0;
				if (gridView.getTag(R.id.grid_focus) != null) {
					position = ((Integer) gridView
							.getTag(R.id.grid_focus)).intValue();
					gridView.setTag(R.id.grid_focus, null);
				} else {
					position = gridView.getSelectedItemPosition();
				}

				if (!((WatchHistoryItem) historyItems.get(position))
						.isVisible()) {
					position = findRowVisible(position);
				}

				// This applies only if cell 4 is a placeholder or the selection is past row one,
				// and only for a real target; only ACTION_UP is consumed.
				if (((historyItems.size() > 4
						&& !((WatchHistoryItem) historyItems.get(4))
								.isVisible())
						|| gridView.getSelectedItemPosition() > 4)
						&& position >= 0
						&& ((WatchHistoryItem) historyItems.get(position))
								.isVisible()) {
					gridView.setSelection(position);
					if (event.getAction() == KeyEvent.ACTION_UP) {
						return true;
					}
				}

			} else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
				int position = gridView.getSelectedItemPosition();
				if (!((WatchHistoryItem) historyItems.get(position))
						.isVisible()) {
					// UP from a placeholder selects the cell before the row's first placeholder.
					position = findRowGapBefore(position);
					if (position >= 0
							&& ((WatchHistoryItem) historyItems.get(position))
									.isVisible()) {
						gridView.smoothScrollToPosition(position);
						gridView.setSelection(position);
						return true;
					}
				}
				gridView.setTag(R.id.grid_focus, null);

			} else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
				int position = gridView.getSelectedItemPosition();
				if (!((WatchHistoryItem) historyItems.get(position))
						.isVisible()) {
					// RIGHT from a placeholder jumps to the next row's first column if that cell
					// is real; e.g. position 8 gives (8/5+1)*5 = 10.
					int nextRowPos = (position / 5 + 1) * 5;
					if (historyItems.size() > nextRowPos
							&& ((WatchHistoryItem) historyItems.get(nextRowPos))
									.isVisible()) {
						gridView.smoothScrollToPosition(nextRowPos);
						gridView.setSelection(nextRowPos);
						// getChildAt indexes laid-out children, so the list position is offset by
						// the first visible position.
						gridView.requestChildFocus(
								gridView.getChildAt(nextRowPos
										- gridView.getFirstVisiblePosition()),
								gridView.getChildAt(nextRowPos
										- gridView.getFirstVisiblePosition()));
					}

				}

				gridView.setTag(R.id.grid_focus, null);

				// RIGHT is consumed at the last item, or when only placeholders follow, so the
				// selection cannot land on them.
				if (position < historyItems.size() - 1) {
					int nextVisible = findNextVisible(position + 1);

					if (nextVisible == position
							|| nextVisible == -1) {
						return true;
					}
				} else {
					return true;
				}

			}
			break;
		}

		return false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, e.g. after returning from the player or the detail page.
		loadHistory();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
