/*
 * Shows a 600x400 popup, anchored to the right of a parent view, that holds a grid of series
 * entries from a SeriesAdapter. The popup closes itself after three seconds without a touch.
 * show() toggles it open or closed, and every call to show() and every touch on the grid restarts
 * that timer. The timer uses a Handler message: hideDelayed posts it and hide() carries it out.
 * mShowing is set by show() and cleared only by the dismiss listener, whatever caused the
 * dismissal.
 */
package com.tencent.qqlivecore.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.qqlivecore.R;
import com.tencent.qqlivecore.protocol.QQLiveLog;

import java.util.ArrayList;

public class SeriesListPopupWindow {
	final private static String TAG = "SeriesListPopupWindow";
	private GridView mSeriesListGridView;
	private PopupWindow mSeriesListPopWindow;
	private LinearLayout mSeriesListLayout;
	private Context mContext;
	private SeriesAdapter mAdapter;
	private int mCurrentSeriesNum;
	private boolean mShowing;

	/**
	 * Check whether PopupWindow is showing
	 */
	public boolean needShowForWhile(){
        QQLiveLog.d(TAG, TAG+"->"+mShowing);
        return mShowing;
    }

    public SeriesListPopupWindow(ArrayList<SeriesAdapter.SeriesDownloadState> seriesList,
	        Context ctxt,int mCurrentSeriesNum ) {
        mContext = ctxt;
        this.mCurrentSeriesNum = mCurrentSeriesNum;
		initPopupWindow(seriesList);
	}

	private void initPopupWindow(ArrayList<SeriesAdapter.SeriesDownloadState> seriesList) {

		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSeriesListLayout = (LinearLayout) inflate.inflate(
				R.layout.episode_list_layout, null);

		mSeriesListGridView = (GridView) mSeriesListLayout
				.findViewById(R.id.episodeList_gridview);
		mSeriesListGridView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Each touch pushes the auto-hide back a full three seconds. Returning false
				// leaves the touch to the grid, so scrolling and item clicks still work.
				hideDelayed(3000);
				return false;
			}
		});
		mSeriesListPopWindow = new PopupWindow(mSeriesListLayout, 600, 400);

		mSeriesListPopWindow.setTouchable(true); 
		mSeriesListPopWindow.setFocusable(true);
		mSeriesListPopWindow.setOutsideTouchable(true);
		// A background drawable lets outside touches and Back dismiss the popup on older platform
		// versions, even though this one is transparent.
		mSeriesListPopWindow.setBackgroundDrawable(mContext.getResources()
		        .getDrawable(R.color.transparent));
		mSeriesListPopWindow
		        .setOnDismissListener(new PopupWindow.OnDismissListener() {
		            @Override
		            public void onDismiss() {
		                mShowing = false;
		            }
		        });
		mAdapter = new SeriesAdapter(mContext, seriesList, mCurrentSeriesNum);
		mSeriesListGridView.setAdapter(mAdapter);
	}
	public GridView getSeriesListGridView(){
	    return mSeriesListGridView;
	}
	final int MSG_HIDE = 0;
	/**
	 * Created by a field initializer, so it exists before the constructor body calls
	 * initPopupWindow. It binds to the constructing thread's Looper, so build this class on a
	 * thread that has one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_HIDE:
				hide();
				break;
			}

		}
	};

	private void hideDelayed(int delayMillis) {
		Message msg = mHandler.obtainMessage(MSG_HIDE);
		// Removes only messages already queued; msg is not queued yet, so at most one hide stays
		// pending.
		mHandler.removeMessages(MSG_HIDE);

		mHandler.sendMessageDelayed(msg, delayMillis);
	}

	public void show(View parent) {

		if (mSeriesListPopWindow != null) {
			if (!mShowing) {
				mSeriesListPopWindow.showAtLocation(parent, Gravity.RIGHT, 20, 0);

				mShowing = true;
			} else {
				mSeriesListPopWindow.dismiss();
			}

			hideDelayed(3000);

		}

	}
	public void destroy(){
	    if(mHandler!=null){
	        // Drops only the pending auto-hide; an open popup stays open.
	        mHandler.removeMessages(MSG_HIDE);
	    }
	}
	public void hide() {
		if (mSeriesListPopWindow != null) {

			if (mSeriesListPopWindow.isShowing()) {
				mSeriesListPopWindow.dismiss();
			}
		}
	}
}
