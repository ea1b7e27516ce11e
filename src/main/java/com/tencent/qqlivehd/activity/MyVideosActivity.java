/*
 * Hosts two tabbed child screens, a cache list and a history list, in one frame by starting each
 * as a local activity and adding its window's decor view. Switching tabs swaps the embedded view
 * and saves or restores which two option buttons were visible, so each tab keeps its own edit-mode
 * button state. Edit, clear, delete and cancel clicks go to an action listener registered through
 * a setter, guarded by a result-list listener that reports whether any records exist. Key presses
 * go to the parent activity, and scroll gestures are reported to a screen-flip listener.
 */
package com.tencent.qqlivehd.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlivecore.utils.QQLiveLog;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.views.CacheToast;

public class MyVideosActivity extends ActivityGroup implements View.OnClickListener,GestureDetector.OnGestureListener,View.OnTouchListener{
	private static final String TAG = "MyVideosActivity";
	private FrameLayout main_layout;
	private TextView mImage;
	private TextView mCacheTextView;
	private TextView mHistoryTextView;
	private LinearLayout optionLayout;
	private FrameLayout.LayoutParams params;
	private Button mEditBtn;
	private Button mClearBtn;
	private Button mDeleteBtn;
	private Button mCancelBtn;
	private GestureDetector mGestureDetector;
	private OnMyVideosActionListener mOnMyVideosActionListener;
	private OnScreenFlipperListener mOnScreenFlipperListener;
	private ResultListListener mResultListListener;
	
	/**
	 * Ids of the two option buttons shown for each tab. Both start as edit and clear, and the
	 * array of the tab being left is refilled from the layout on each tab switch.
	 */
	private int[] cacheVisibleBtnId = new int[2];
	private int[] historyVisibleBtnId = new int[2];
	public interface OnMyVideosActionListener {
		public void edit();
		public void clear();
		public void delete();
		public void cancel();
	}
	
	public interface OnScreenFlipperListener {
		public void notifyScreenFliper();
	}
	
	public interface ResultListListener {
		public boolean isNoRecords();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvideos);
		initViews();
	}
	private void initViews(){
		mImage=(TextView) findViewById(R.id.cached_count);
		mGestureDetector = new GestureDetector(this);
		main_layout=(FrameLayout) findViewById(R.id.main_layout);
		optionLayout = (LinearLayout) findViewById(R.id.myVideo_option_layout);

		params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		mCacheTextView=(TextView) findViewById(R.id.cache);
		mCacheTextView.setBackgroundResource(R.drawable.myvideos_selected_tab);
		mHistoryTextView=(TextView) findViewById(R.id.history);
		mHistoryTextView.setBackgroundResource(R.drawable.transparent);

		mCacheTextView.setOnClickListener(this);
		mHistoryTextView.setOnClickListener(this);
		
		mEditBtn = (Button) findViewById(R.id.btn_edit);
		mEditBtn.setOnClickListener(this);
		mClearBtn = (Button) findViewById(R.id.btn_clear);
		mClearBtn.setOnClickListener(this);
		mDeleteBtn = (Button) findViewById(R.id.btn_delete);
		mDeleteBtn.setOnClickListener(this);
		mCancelBtn = (Button) findViewById(R.id.btn_cancel);
		mCancelBtn.setOnClickListener(this);
		
		cacheVisibleBtnId[0]= historyVisibleBtnId[0] = R.id.btn_edit;
		cacheVisibleBtnId[1]= historyVisibleBtnId[1] = R.id.btn_clear;
		// Runs the cache case of onClick to embed the cache screen at start. The cache tab is not
		// yet selected, so the buttons currently visible in the layout are copied into
		// historyVisibleBtnId first.
		mCacheTextView.performClick();
	}

	@Override
	public boolean
	onKeyDown(int keyCode, KeyEvent event) {
		QQLiveLog.e(TAG, "exit MyVideosActivity");
		// Every key is handed to the parent activity, so this activity needs a parent. Outside an
		// activity group getParent() is null.
		return getParent().onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cache:
			mCacheTextView.setBackgroundResource(R.drawable.myvideos_selected_tab);
			mHistoryTextView.setBackgroundResource(R.drawable.transparent);
			// Clears the previous child view so only one embedded screen is shown at a time.
			main_layout.removeAllViews();
			Intent intent=new Intent(this, VideoCacheActivity.class);
			main_layout.addView(getLocalActivityManager().startActivity(
					"cache",intent).getDecorView(), params);
			// Runs only when arriving from the history tab, when the visible buttons still belong
			// to history. Clicking the already-selected cache tab skips it, so history's saved
			// state is not overwritten with cache's.
			if (!mCacheTextView.isSelected()) {
				historyVisibleBtnId = getVisibleBtinId();//get history visible button id back
			}
			updateBtnVisibility(cacheVisibleBtnId);//cache visible buttons
			mCacheTextView.setSelected(true);
			mHistoryTextView.setSelected(false);
			break;
		case R.id.history:
			mCacheTextView.setBackgroundResource(R.drawable.transparent);
			mHistoryTextView.setBackgroundResource(R.drawable.myvideos_selected_tab);
			main_layout.removeAllViews();
			Intent intent2=new Intent(this, HistoryActivity.class);
			main_layout.addView(getLocalActivityManager().startActivity(
					"history",intent2).getDecorView(), params);
			// Mirrors the cache case: the cache button state is saved only when arriving from the
			// cache tab.
			if (!mHistoryTextView.isSelected()) {
				cacheVisibleBtnId = getVisibleBtinId();//get cache visible button id back
			}
			updateBtnVisibility(historyVisibleBtnId);//history visible buttons
			mCacheTextView.setSelected(false);
			mHistoryTextView.setSelected(true);
			break;
			
		case R.id.btn_edit:
			// Ignored when no result listener is set or the list is empty, so edit mode is never
			// entered on nothing.
			if(mResultListListener == null || mResultListListener.isNoRecords()) {
				return;
			}
			if(mOnMyVideosActionListener != null) {
				mOnMyVideosActionListener.edit();
			}
			// Entering edit mode hides edit and clear and shows delete and cancel.
			setButtonVisibility(View.GONE, View.VISIBLE);
			break;

		case R.id.btn_clear:
			if(mResultListListener == null || mResultListListener.isNoRecords()) {
				return;
			}
			if(mOnMyVideosActionListener != null) {
				mOnMyVideosActionListener.clear();
			}
			setButtonVisibility(View.VISIBLE, View.GONE);
			break;
			
		case R.id.btn_delete:
			if(mResultListListener == null || mResultListListener.isNoRecords()) {
				return;
			}
			if(mOnMyVideosActionListener != null) {
				mOnMyVideosActionListener.delete();
			}
			// Edit mode stays on after a delete, so further records can be deleted.
			setButtonVisibility(View.GONE, View.VISIBLE);
			break;
			
		case R.id.btn_cancel:
			if(mOnMyVideosActionListener != null) {
				mOnMyVideosActionListener.cancel();
			}
			setButtonVisibility(View.VISIBLE, View.GONE);
			break;

		default:
			break;
		}
	}
	
	private void updateBtnVisibility(int[] visibleBtnId) {
		if (optionLayout != null) {
			int childCount = optionLayout.getChildCount();
			// Children before index 3 are never touched, and only Button children are toggled. For
			// example, with {edit, clear}, those two become VISIBLE and delete and cancel become
			// GONE.
			for(int sequence = 3; sequence < childCount; ++sequence) {
				View v = optionLayout.getChildAt(sequence);
				if(v instanceof Button) {
					int id = v.getId();
					if((id == visibleBtnId[0]) || (id == visibleBtnId[1])) {
						v.setVisibility(View.VISIBLE);
					}
					else {
						v.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	//each interface(history, cache) has two visible buttons
	private int[] getVisibleBtinId() {
		// Slots that are not filled stay 0. The loop expects at most two visible buttons, because
		// a third would write past index 1.
		int[] tmpArray = new int[2];
		if(optionLayout != null) {
			int childCount = optionLayout.getChildCount();
			int n = 0;
			for(int sequence = 3; sequence < childCount; ++sequence) {
				View v = optionLayout.getChildAt(sequence);
				if((v instanceof Button) 
						&& (v.getVisibility() == View.VISIBLE)) {
					tmpArray[n] = v.getId();
					n++;
				}
			}
		}
		return tmpArray;
	}
	
	/**
	 * status1 applies to edit and clear, status2 to delete and cancel, so the two pairs are always
	 * switched together.
	 */
	private void setButtonVisibility(int status1, int status2){
		mEditBtn.setVisibility(status1);
		mClearBtn.setVisibility(status1);
		mDeleteBtn.setVisibility(status2);
		mCancelBtn.setVisibility(status2);
	}
	
	public void resumeButtonsStatus() {
		// Simulates a cancel tap: the listener's cancel() runs and edit and clear are shown again.
		mCancelBtn.performClick();
	}
	
	public void setOnMyVideosActionListener(OnMyVideosActionListener listener) {
		mOnMyVideosActionListener = listener;
	}
	
	public void setOnScreenFlipperListener(OnScreenFlipperListener listener) {
		mOnScreenFlipperListener = listener;
	}
	
	public void setResultListListener(ResultListListener listener) {
		mResultListListener = listener;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// No null check, so setOnScreenFlipperListener must be called before any scroll reaches
		// the detector. Returning false leaves the event unconsumed.
		mOnScreenFlipperListener.notifyScreenFliper();
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches reach onScroll only through this detector, on views that register this activity
		// as their touch listener.
		return mGestureDetector.onTouchEvent(event);
	}
	
	public void showNoSelectRecordToast() {
		// Gravity is set before showing so the toast appears centered.
		CacheToast.setGravity(Gravity.CENTER);
		CacheToast.showToast(this, getString(R.string.no_record_selected_tips));
	}
	
	public void setCacheImage(int size){
		// A count of 0 hides the badge. Counts up to 9 use the single-digit background and larger
		// ones the double, so 12 shows "12" on the double background.
		mImage.setVisibility(size==0? View.GONE: View.VISIBLE);
		if(size<=9)
			mImage.setBackgroundResource(R.drawable.video_cached_single);
		else
			mImage.setBackgroundResource(R.drawable.video_cached_double);
		mImage.setText(String.valueOf(size));
	}
}
