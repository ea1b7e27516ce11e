/*
 * Shows a dialog that lists renderer devices found by the finder and hands the chosen one the
 * player's current playing info. onCreate builds the views and starts a search. The finder then
 * calls onRendererNumChange, which posts to the handler so that updateRendererList switches
 * between the name list and the no-renderer alert. Tapping a row dismisses the dialog, attaches
 * the device at that position and reports its name through OnRenderAttached. The dialog registers
 * itself as the finder's listener in the constructor and in onStart, and clears that listener in
 * onStop.
 */
package com.tencent.qqlivecore.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qqlivecore.R;
import com.tencent.qqlivecore.player.DlnaRendererFinder;
import com.tencent.qqlivecore.player.QQLivePlayer;
import com.tencent.qqlivecore.protocol.QQLiveLog;

public class PlayerRenderDialog extends AlertDialog implements View.OnClickListener,
		AdapterView.OnItemClickListener, DlnaRendererFinder.RendererNumChangeListener {

	/**
	 * Must be set through setOnRenderAttached before the user taps a row, because onItemClick
	 * calls it unconditionally.
	 */
	public interface OnRenderAttached {
		public void onRenderAttached(String rendererName);
	}

	OnRenderAttached mOnRenderAttached;

	ProgressBar mSearchPB;

	DlnaRendererFinder mFinder;

	TextView mStateTxt;

	/**
	 * Created on the thread that constructs the dialog, so runnables posted from
	 * onRendererNumChange run on that thread's looper.
	 */
	Handler mHandler = new Handler();

	private Context mContext;

	QQLivePlayer mPlayer;

	public PlayerRenderDialog(Context context, QQLivePlayer player) {
		super(context);

		mContext = context;
		mPlayer = player;
		mFinder = DlnaRendererFinder.getDefault(mContext);
		mFinder.setRendererNumChangeListener(this);
	}

	/**
	 * Runs from the handler with the finder's current names. It hides the search spinner in both
	 * branches, then shows either the list with its first row selected or the no-renderer alert
	 * and message.
	 */
	private void updateRendererList(String[] devName) {
		View alertView = findViewById(R.id.no_renderer_alert);
		ListView lstRenderer = (ListView) findViewById(R.id.renderer_list);

		mSearchPB.setVisibility(View.INVISIBLE);

		if (devName != null && devName.length > 0) {
			lstRenderer.setAdapter(new ArrayAdapter<String>(mContext,
					R.layout.renderer_list_item, devName));
			lstRenderer.focusableViewAvailable(lstRenderer);
			lstRenderer.setVisibility(View.VISIBLE);
			lstRenderer.setSelection(0);
			alertView.setVisibility(View.INVISIBLE);
		} else {
			mStateTxt.setText(R.string.no_renderer);
			alertView.setVisibility(View.VISIBLE);
			lstRenderer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Views are inflated and wired before super.onCreate, which is where the dialog installs
		// the custom title and view set here.
		View titlebar = getLayoutInflater().inflate(
				R.layout.renderer_list_title, null);
		setCustomTitle(titlebar);

		View customView = getLayoutInflater().inflate(R.layout.renderer_list,
				null);
		setView(customView);

		mSearchPB = (ProgressBar) customView.findViewById(R.id.search_progress);

		mStateTxt = (TextView) customView.findViewById(R.id.state_msg);

		ListView lstRenderer = (ListView) customView
				.findViewById(R.id.renderer_list);
		lstRenderer.setOnItemClickListener(this);

		ImageView ivRefresh = (ImageView) customView
				.findViewById(R.id.iv_refresh);
		ivRefresh.setOnClickListener(this);

		ImageView ivCancel = (ImageView) customView
				.findViewById(R.id.iv_cancel);
		ivCancel.setOnClickListener(this);

		super.onCreate(savedInstanceState);

		// Fixes the window width at 600 pixels after super.onCreate; the height follows the
		// content.
		getWindow().setLayout(600, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Each creation starts a fresh search, so the spinner and the searching message show until
		// the first finder callback.
		refreshRender();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mFinder.setRendererNumChangeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the listener while stopped keeps later finder callbacks from updating a dialog
		// that is no longer shown.
		mFinder.setRendererNumChangeListener((DlnaRendererFinder.RendererNumChangeListener) null);
	}

	/**
	 * Finds the list through the dialog's window, so it needs onCreate to have run first. The
	 * refresh button also calls it.
	 */
	private void refreshRender() {
		ListView lstRenderer = (ListView) findViewById(R.id.renderer_list);

		lstRenderer.setVisibility(View.INVISIBLE);
		mSearchPB.setVisibility(View.VISIBLE);
		mStateTxt.setText(R.string.searching_renderer);
		DlnaRendererFinder.getDefault(mContext).searchRenderers();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

		// The row position indexes the finder both for attachDevice and for the name array. The
		// adapter was built from that same array in updateRendererList.
		dismiss();
		mFinder.attachDevice(position, mPlayer.getPlayingInfo());

		String[] name = mFinder.getRendererNameArray();

		mOnRenderAttached.onRenderAttached(name[position]);
	}

	@Override
	public void onClick(View v) {
		// Compares the clicked view with the views found by id in this dialog's layout; any other
		// view is ignored.
		if (v == findViewById(R.id.iv_refresh)) {
			refreshRender();
		} else if (v == findViewById(R.id.iv_cancel)) {
			dismiss();
		}
	}

	@Override
	public void onRendererNumChange(int rendererNum, String[] addressArray) {
		QQLiveLog.d("PlayerRenderDialog", "onRendererNumChange: rendererNum="
				+ rendererNum);

		// Finder callbacks may arrive off the UI thread
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Reads the names again from the finder when the runnable runs, rather than using
				// addressArray, so the list shows the finder's state at that moment.
				updateRendererList(mFinder.getRendererNameArray());
			}
		});
	}

	public void setOnRenderAttached(OnRenderAttached onRenderAttached) {
		mOnRenderAttached = onRenderAttached;
	}
}
