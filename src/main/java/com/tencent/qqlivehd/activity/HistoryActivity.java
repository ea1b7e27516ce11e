/*
 * Shows the viewing history as a grid inside a MyVideosActivity parent, whose buttons call edit,
 * delete, clear and cancel. A click either plays the record or, in edit mode, toggles its
 * selection. Delete confirms and then removes the selected records from the grid and from
 * HistoryManager, while clear confirms and removes them all. Records are fetched asynchronously
 * through historyListener on each resume and whenever HistoryManager notifies its observer, and
 * each fetch replaces the grid's adapter.
 */
package com.tencent.qqlivehd.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.qqlivecore.content.HistoryManager;
import com.tencent.qqlivecore.content.HistoryRecord;
import com.tencent.qqlivecore.content.LiveVideoInfo;
import com.tencent.qqlivecore.content.UnicastVideoInfo;
import com.tencent.qqlivecore.content.VideoInfo;
import com.tencent.qqlivecore.protocol.TvStation;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.adpter.HistoryAdapter;
import com.tencent.qqlivehd.utils.QQLiveHDDialogUtil;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class HistoryActivity extends Activity implements AdapterView.OnItemClickListener,
		MyVideosActivity.OnMyVideosActionListener, MyVideosActivity.ResultListListener {


	private GridView mHistoryGrid;
	private HistoryAdapter mHistoryAdapter;
	private TextView notifyTxt;
	/**
	 * True while the grid is in multi-select edit mode; every change is pushed to the adapter so
	 * it can show or hide selection marks.
	 */
	private boolean historyIsEidt;

	private HistoryManager mHistoryManager;

	private int editCount;// 批量删除时选中记录条数

	/** The played video: VideoInfo.play holds it weakly, so it is kept here until the player has it. */
	private VideoInfo mPlayedVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_history_popupwindow);

		// The observer added after initViews is removed again in onDestroy.
		mHistoryManager = HistoryManager.getInstantce(HistoryActivity.this);
		historyIsEidt = false;

		initViews();
		
		mHistoryManager.addObserver(dataChangedObserver);
	}

	@Override
	protected void onDestroy() {
		// Removed before super so the manager stops calling initData on a destroyed activity.
		mHistoryManager.deleteObserver(dataChangedObserver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// History is reloaded on every resume, so records added while away appear.
		initData();
		
		if (mHistoryGrid != null) {
			mHistoryGrid.clearFocus();
			mHistoryGrid.requestFocus();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initData() {

		// Scrolls back to the top before the asynchronous fetch replaces the adapter.
		mHistoryGrid.setSelection(0);

		mHistoryManager.getHistory(historyListener);

		// The parent is registered again on each load so its buttons and record queries reach this
		// activity; the cast assumes the parent is a MyVideosActivity.
		MyVideosActivity parent = (MyVideosActivity) getParent();

		parent.setOnMyVideosActionListener(this);
		parent.setResultListListener(this);
	}

	private void initViews() {

		mHistoryGrid = (GridView) findViewById(R.id.history_list);
		mHistoryGrid.setOnItemClickListener(this);

		notifyTxt = (TextView) findViewById(R.id.no_history_record);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (parent.getId()) {
		case R.id.history_list:

			HistoryRecord hr = (HistoryRecord) mHistoryAdapter
					.getItem(position);

			// In edit mode a click flips the record's selection and moves editCount by one:
			// selecting two records and then clearing one leaves it at 1.
			if (historyIsEidt) {
				boolean isSelect = true;
				if (hr.isSelected()) {
					isSelect = false;
				}

				if (isSelect) {
					editCount++;
				} else {
					editCount--;
				}
				hr.setSelected(isSelect);

				mHistoryAdapter.notifyDataSetChanged();

			} else {

				// Non-live records replay through a UnicastVideoInfo from their saved series
				// index. Live records are rebuilt into a TvStation whose play URL is the stored
				// episode ID, with app play set to 1.
				if (hr.getVideoType() != VideoInfo.VIDEO_TYPE_LIVE) {
					
					UnicastVideoInfo vi = new UnicastVideoInfo(hr);
					mPlayedVideo = vi;
					
					Intent playerIntent = new Intent(this, QQLivePlayerActivity.class);
					vi.play(this, hr.getSeriesIndex(), true, playerIntent);
				} else {

					TvStation tv = new TvStation();
					tv.setIconUrl(hr.getVideoImgUrl());
					tv.setId(hr.getVideoId());
					tv.setName(hr.getVideoName());
					tv.setPlayUrl(hr.getEpisodeId());
					tv.setAppPlay(1);

					LiveVideoInfo lvi = new LiveVideoInfo(tv);
					mPlayedVideo = lvi;
					
					Intent playerIntent = new Intent(this, QQLivePlayerActivity.class);
					
					lvi.play(this, true, playerIntent);
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * A null result, an empty list and a filled list each get a new adapter carrying the current
	 * edit mode, and only a filled list hides the no-history notice. In the filled case the grid's
	 * adapter is cleared before the new one is set.
	 */
	private void showHistoryRecord(Object obj) {
		if (obj == null) {
			mHistoryAdapter = new HistoryAdapter(this, new ArrayList<HistoryRecord>());
			mHistoryGrid.setAdapter(mHistoryAdapter);
			mHistoryAdapter.setEdit(historyIsEidt);
			notifyTxt.setVisibility(View.VISIBLE);
		} else {
			@SuppressWarnings("unchecked")
			ArrayList<HistoryRecord> historyList = (ArrayList<HistoryRecord>) obj;
			if (historyList.size() > 0) {
				mHistoryAdapter = new HistoryAdapter(this, historyList);
				mHistoryGrid.setAdapter(null);
				mHistoryGrid.setAdapter(mHistoryAdapter);
				mHistoryAdapter.setEdit(historyIsEidt);
				notifyTxt.setVisibility(View.GONE);
			} else {
				mHistoryAdapter = new HistoryAdapter(this, historyList);
				mHistoryGrid.setAdapter(mHistoryAdapter);
				mHistoryAdapter.setEdit(historyIsEidt);
				notifyTxt.setVisibility(View.VISIBLE);
			}
		}
	}

	private void changeHistoryStatus() {
		// 历史记录置为未选中
		if (!historyIsEidt && mHistoryAdapter != null) {
			if (mHistoryAdapter.getHistorys().size() > 0) {
				for (int i = 0; i < mHistoryAdapter.getHistorys().size(); i++) {
					HistoryRecord hr = mHistoryAdapter.getHistorys().get(i);
					hr.setSelected(false);
				}
			}
		}
		if (mHistoryAdapter != null) {
			mHistoryAdapter.setEdit(historyIsEidt);
			mHistoryAdapter.notifyDataSetChanged();
		}
	}

	// 注册的查询历史记录listener
	private HistoryManager.HistoryRecordOperateListener historyListener = new HistoryManager.HistoryRecordOperateListener() {

		@Override
		public void operateSuccess(Object resultObj) {
			// The result is taken as an ArrayList of HistoryRecord, or null; a failed fetch leaves
			// the grid as it was.
			showHistoryRecord(resultObj);
		}

		@Override
		public void operateFailed(int failedCode) {

		}
	};

	// 注册的observer
	private Observer dataChangedObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			initData();
		}
	};

	/**
	 * edit and delete share doDelete, and clear and cancel share doCancel, so what each action
	 * does depends on the current mode.
	 */
	@Override
	public void edit() {
		doDelete();
	}

	@Override
	public void clear() {
		doCancel();
	}

	@Override
	public void delete() {
		doDelete();
	}

	@Override
	public void cancel() {
		doCancel();
	}

	private void doCancel() {
		// In edit mode, cancel only leaves edit mode. Outside it, with at least one record, it
		// asks to delete all of them and puts the record count between the two message strings.
		if (historyIsEidt) {
			historyIsEidt = false;
			changeHistoryStatus();
		} else {
			if (mHistoryAdapter != null && mHistoryAdapter.getCount() > 0) {
				if (!isFinishing()) {
					QQLiveHDDialogUtil.showDialog(getParent(),
							getString(R.string.prompt),
							getString(R.string.del_history_msg1)
									+ mHistoryAdapter.getCount()
									+ getString(R.string.del_history_msg2),
							getString(R.string.yes_msg),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Confirming empties the adapter's list, redraws the grid,
									// deletes all stored history and shows the notice.
									mHistoryAdapter.getHistorys().clear();
									mHistoryAdapter.notifyDataSetChanged();
									mHistoryManager.deleteAllHistory();
									notifyTxt.setVisibility(View.VISIBLE);
								}
							}, getString(R.string.no_msg),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
			}
		}
	}

	private void doDelete() {
		// Outside edit mode this only enters it. In edit mode it deletes the selected records
		// after confirmation, or has the parent show a toast when nothing is selected.
		if (historyIsEidt) {
			if (editCount > 0) {

				final ArrayList<String> idList = new ArrayList<String>();
				final ArrayList<HistoryRecord> hrList = mHistoryAdapter
						.getHistorys();
				// Selected IDs are collected up front, for the count in the message and for the
				// stored-history deletes.
				for (int i = 0; i < hrList.size(); i++) {
					HistoryRecord hr = hrList.get(i);
					if (hr.isSelected()) {
						idList.add(hr.getVideoId());
					}
				}
				if (idList.size() > 0) {
					if (!isFinishing()) {
						QQLiveHDDialogUtil.showDialog(getParent(),
								getString(R.string.prompt),
								getString(R.string.del_history_msg1)
										+ idList.size()
										+ getString(R.string.del_history_msg2),
								getString(R.string.yes_msg),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (hrList != null) {
											for (int i = 0; i < hrList.size(); i++) {
												HistoryRecord hr = hrList
														.get(i);
												if (hr.isSelected()) {
													// Decrementing i after each removal makes the next
													// pass read the same index again, so a selected
													// record that shifts into that slot is also removed.
													mHistoryAdapter
															.getHistorys()
															.remove(i--);
												}
											}

											if (idList.size() > 0) {
												for (String str : idList) {
													mHistoryManager
															.deleteHistory(str);
												}
											}
										}

										// Once nothing is left, the notice is shown, the parent's
										// buttons are restored, and edit mode and its count are
										// reset.
										if (hrList == null
												|| hrList.size() < 1) {
											notifyTxt
													.setVisibility(View.VISIBLE);
											MyVideosActivity parent = ((MyVideosActivity) getParent());
											parent.resumeButtonsStatus();
											editCount = 0;
											historyIsEidt = false;
											changeHistoryStatus();
										}

										mHistoryAdapter.notifyDataSetChanged();
									}
								}, getString(R.string.no_msg), null);
					}
				} else {
					MyVideosActivity parent = (MyVideosActivity) getParent();
					parent.showNoSelectRecordToast();
				}
			} else {
				MyVideosActivity parent = (MyVideosActivity) getParent();
				parent.showNoSelectRecordToast();
			}
		} else {
			historyIsEidt = true;
			changeHistoryStatus();
		}
	}

	@Override
	public boolean isNoRecords() {
		// Reports no records when no adapter has been made yet or when it holds none.
		if (mHistoryAdapter == null || mHistoryAdapter.getCount() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is passed to the parent activity.
		return getParent().onKeyDown(keyCode, event);
	}

	
	
	
}
