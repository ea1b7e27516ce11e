/*
 * Pops up a list of episode names above the control pad. Picking a row sets the pad's videoIndex,
 * closes the popup and starts that episode through VODCtrlPad.playVidAndSetFocuse. Its width is
 * the widest name measured at text size 24, but never less than WIDTH; its height is fixed at
 * HEIGHT.
 */
package com.tencent.qqlivehd.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.qqlivehd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.tencent.qqlivehd.adapter.TextAdapter;
import lib.tencent.utils.UIUtils;

public class VODCtrlVideoList extends PopupWindow{
	private Context mContext;
	private ListView videoList;
	private TextAdapter txtAdapter;
	private VODCtrlPad mControllerPad;
	/**
	 * Minimum width and fixed height in pixels; VODCtrlPad also uses them to place the popup.
	 */
	public static final int WIDTH = 170;
	public static final int HEIGHT = 250;
	
	public VODCtrlVideoList(Context context,String[] videoListName,VODCtrlPad controllerPad) {
		super(context);
		mContext = context;
		mControllerPad = controllerPad;
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.controller_list, null);
		List<String> lstVideoName = new ArrayList<String>();
		Collections.addAll(lstVideoName,videoListName);
		txtAdapter = new TextAdapter(mContext, lstVideoName, 24, Color.WHITE,Gravity.CENTER);
		videoList = (ListView)view.findViewById(R.id.ctrl_list);
		videoList.setPadding(5, 5, 5, 5);
		videoList.setAdapter(txtAdapter);
		videoList.setSelector(R.drawable.drawable_selector);
		videoList.setOnItemClickListener(videoListItemClickEvent);
		int width = 0;
		// Names measuring 120 and 210 give a width of 210; if every name is under 170 the popup
		// stays 170 wide.
		for(int i=0;i<videoListName.length;i++){
			int textWidth = UIUtils.getTextWidth(24.0f,videoListName[i]);
			width=Math.max(width, textWidth);
		}
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(view);
		setWidth(Math.max(width, WIDTH));
		setHeight(HEIGHT);
		setAnimationStyle(R.style.PopupAnimation);
		// Focusable so the list can take key focus while shown.
		setFocusable(true);
	}

	public void scrollToIndex(int startIndex){
		videoList.setSelection(startIndex);
		txtAdapter.setFocuseForText(startIndex);
	}
	
	public TextAdapter getVideoListAdapter(){
		return txtAdapter;
	}
	
	AdapterView.OnItemClickListener videoListItemClickEvent = new AdapterView.OnItemClickListener(){

		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			mControllerPad.videoIndex = position;
			dismiss();
			((TextAdapter)parent.getAdapter()).setFocuseForText(position);
			// The pad posts its own UI changes through its handler, while the play call itself
			// runs on this new thread.
			new Thread(){public void run() {mControllerPad.playVidAndSetFocuse(mControllerPad.playerVideoItems.vids[mControllerPad.videoIndex], -1);};}.start();
			
		}
	};
	
	public void show(int x, int y) {
		// x and y are screen coordinates, since NO_GRAVITY places the popup from the top-left of
		// the decor view.
		showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
	}
}
