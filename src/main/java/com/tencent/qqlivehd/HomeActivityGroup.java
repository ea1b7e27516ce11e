/*
 * Top-level activity group of the app. onCreate shows a welcome layout and posts a three-step
 * handler chain: it checks for updates and the network, builds the home layout (left menu, top
 * bar, content container) 500 ms later, and 1000 ms after that records the measured sizes and
 * opens the first page through HomeActivityUtils. Static fields expose the group, its top bar,
 * catalog and status bar height to other classes. onStart offers to resume a minimized video,
 * onStop may post a notification, and onDestroy stops the chain and unregisters the receiver. Back
 * presses go to onBackPressed, which either leaves search or exits the app.
 */
package com.tencent.qqlivehd;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.tencent.qqlivehd.module.LeftPart;
import com.tencent.qqlivehd.module.TopPart;

import java.io.File;

import lib.component.Dialog;
import lib.tencent.component.Update;
import lib.tencent.qqlivehd.ManualConfig;
import lib.tencent.qqlivehd.QQLiveHD;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.controller.VODPlayer;
import lib.tencent.qqlivehd.db.History;
import lib.tencent.qqlivehd.module.Catalog;
import lib.tencent.utils.AppUtils;
import lib.tencent.utils.L;
import lib.tencent.utils.NetUtils;
import lib.tencent.utils.UIUtils;

public class HomeActivityGroup extends ActivityGroup{
	public static String TAG = "HomeActivityGroup";
	/**
	 * Message codes for the start chain, handled in the order 1, 2, 3, each step posting the next
	 * one.
	 */
	private static int MSG_CHECK_NETWORK = 1;
	private static int MSG_INIT_HOME_VIEW = 2;
	private static int MSG_SHOW_HOME_VIEW = 3;
	/**
	 * Stays 0 until initHomeView reads the top of the window's visible display frame.
	 */
	public static int StatusBarHeight = 0;
	public static Activity MainActivity = null;
	/**
	 * Built in initHomeView; HomeActivityUtils reaches it statically, so it is null until the home
	 * view exists.
	 */
	public static TopPart topPart = null;
	public static Catalog topCatalog = null;
	private LeftPart leftPart = null;	
	private FrameLayout		lyMain = null;
	private LinearLayout	lyLeftPart = null;	
	private LinearLayout	lyLeftPartBg = null;	
	private LinearLayout	lyTopPart = null;	
	private FrameLayout		lyContainer = null;	
	private HomeActivityUtils homeActivityUtils = null;
	private View lastFocusView = null;
	//+++++++++++++++++++++++++++++++++++++++++++++++//
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_welcome);
		MainActivity = this;
		// mkdirs creates the missing parent folders and does nothing if the folders already exist.
		new File(S.getCacheDir()).mkdirs();
		new File(S.getImageCacheDir()).mkdirs();
		// Posting rather than calling directly lets onCreate return first, so the welcome layout
		// is set before any checks run.
		handler.sendEmptyMessage(MSG_CHECK_NETWORK);
		L.E("HomeActivityGroup","onCreate");				
	}
	//+++++++++++++++++++++++++++++++++++++++++++++++//
	Handler handler = new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			if(msg.what == MSG_CHECK_NETWORK){
				//check new version
				if(ManualConfig.CGITYPE == "6"){
					Update.UpdateAppcation(HomeActivityGroup.this,false);
				} 
				// A non-empty string is an error text to show; the chain continues either way.
				String netError = NetUtils.checkNetwork(HomeActivityGroup.this);
				if(!TextUtils.isEmpty(netError)){
					Dialog.ShowDialog(HomeActivityGroup.this, 0, HomeActivityGroup.this.getString(R.string.dialog_title), netError);
				}
				// The home view is built 500 ms later even when the network check reported an
				// error.
				handler.sendEmptyMessageDelayed(MSG_INIT_HOME_VIEW, 500);
			}else if(msg.what == MSG_INIT_HOME_VIEW){
				initHomeView();
				// The sizes read in step 3 come from layout; a view that has not been laid out yet
				// reports a height and width of 0.
				handler.sendEmptyMessageDelayed(MSG_SHOW_HOME_VIEW, 1000);
			}else if(msg.what == MSG_SHOW_HOME_VIEW){
				TopPart.Height = lyTopPart.getHeight(); 
				S.Activity.height	= lyContainer.getHeight();
				// Pages get the container width minus the left part's arrow width; for example, a
				// 1024 container with a 60 arrow gives 964.
				S.Activity.width	= lyContainer.getWidth()-LeftPart.getWidth_Arrow();
				//Switch Activity
				homeActivityUtils.switchActivity(0, null);
				homeActivityUtils.checkSDCard();
			}
			
			
		}
	};

	public void initHomeView(){
		 setContentView(R.layout.form_home);
		 lyMain = (FrameLayout)findViewById(R.id.f_home_main);
		 // The main layout is the display width but never less than 1024: an 800-wide display
		 // gives 1024, and a 1280-wide display gives 1280.
		 int lyMainWidth = 1024;
		 if(UIUtils.getDisplayWidth(this)<1024){
			 lyMainWidth = 1024;
		 }else lyMainWidth = UIUtils.getDisplayWidth(this);		
		 lyMain.setLayoutParams(new LinearLayout.LayoutParams(lyMainWidth, ViewGroup.LayoutParams.FILL_PARENT));		

		 leftPart = new LeftPart(this); 
		 lyLeftPartBg= (LinearLayout)findViewById(R.id.f_home_left_bg);	
		 // The background strip uses the width without the arrow, and the menu column uses the
		 // width with the arrow.
		 lyLeftPartBg.setLayoutParams(new FrameLayout.LayoutParams(LeftPart.getWidth_NoArrow(),ViewGroup.LayoutParams.FILL_PARENT));	
		 lyLeftPart = (LinearLayout)findViewById(R.id.f_home_left);								 
		 lyLeftPart.setLayoutParams(new FrameLayout.LayoutParams(LeftPart.getWidth_Arrow(),ViewGroup.LayoutParams.FILL_PARENT));	
		 lyLeftPart.addView(leftPart.GetView(), new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));					 
		 
		 topCatalog = new Catalog(this);
		 topPart = new TopPart(this);				 
		 lyTopPart = (LinearLayout)findViewById(R.id.f_home_right_top);								 
		 lyTopPart.addView(topPart.getView(),new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));								  
		 
		 //Init myself Activity Container 
		 lyContainer = (FrameLayout)findViewById(R.id.f_home_right_main);
		 // Left padding equal to the menu width keeps the hosted pages to the right of the left
		 // part.
		 lyContainer.setPadding(LeftPart.getWidth_NoArrow(),lyContainer.getPaddingTop(),lyContainer.getPaddingRight(),lyContainer.getPaddingBottom());
		 
		//Get Notifition Bar Height			
		 Rect rectangle= new Rect();	
		 Window window= getWindow();
		 window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		 StatusBarHeight = rectangle.top;							 					
		 
		 // Must come after lyContainer is found, because pages are swapped into that container,
		 // and before registerReceiver, because the receiver is a field of this object.
		 homeActivityUtils = new HomeActivityUtils(this,lyContainer);			 
		 homeActivityUtils.loadSettingAndAutoLogin();	
		 
		//BroadcastReceiver
		 IntentFilter intentFilter=new IntentFilter();
		 intentFilter.addAction("QQLiveHD.Action.OpenActivity");
		 intentFilter.addAction("QQLiveHD.Action.Search");
		 intentFilter.addAction("QQLiveHD.Action.SearchBack");
		 intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
		 // The four actions are handled by HomeActivityUtils; onDestroy unregisters this receiver.
		 registerReceiver(homeActivityUtils.broadcastReceiver,intentFilter);
		
		L.E("HomeActivityGroup","onCreate");				
	}
	
	//+++++++++++++++++++++++++++++++++++++++++++++++//
	@Override
	public void onStart(){
		// The flag is cleared at once, so the resume prompt appears only once per minimize.
		if(VODPlayerActivity.isMinimize){
			VODPlayerActivity.isMinimize = false;
			DialogInterface.OnClickListener yesButton = new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// OK replays the last history item; Cancel just closes the dialog.
					VODPlayer.asynPlayVOD(HomeActivityGroup.this,VODPlayerActivity.class, -1, History.historyItem.videoId, History.historyItem.videoName, History.historyItem.videoImgUrl);		
				}
			};
			Dialog.ShowDialog(HomeActivityGroup.this, 0, S.getStr(HomeActivityGroup.this,R.string.dialog_title), "是否继续播放 《"+History.historyItem.videoName+"》"+ History.historyItem.episodeName+" ?", Dialog.MODE_OK_CANCEL, yesButton, null, null);
		}
		// onStop's delayed check compares against this value to decide whether to notify.
		S.Activity.current = TAG;
		L.E("HomeActivityGroup","onStart");	
		AppUtils.closeNofity(QQLiveHD.mNotiManager);
		super.onStart();
	}
	//+++++++++++++++++++++++++++++++++++++++++++++++//
	@Override
	public void onStop(){
		// After 100 ms, the notification is posted only if no other activity has replaced
		// S.Activity.current with its own tag in the meantime.
		new Thread(){
			@Override
			public void run() {
				try {
					 Thread.sleep(100);
					 if(S.Activity.current == TAG){
						 // The notification text puts the current page name before the app title.
						 AppUtils.showNotify(QQLiveHD.mNotiManager, HomeActivityGroup.this, HomeActivityGroup.class, S.Activity.subActivity+"-"+"腾讯视频", R.drawable.icon_small);						 
					 }
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 				 
			}
		}.start();
		L.E("HomeActivityGroup","onStop");
		super.onStop();
	}
	@Override
	public void onDestroy(){
		L.E("HomeActivityGroup","onDestroy");
		// A start chain still waiting must not build the home view on the destroyed group.
		handler.removeCallbacksAndMessages(null);
		// homeActivityUtils and its receiver exist only if initHomeView ran, because they are
		// created there.
		if(homeActivityUtils != null){
			unregisterReceiver(homeActivityUtils.broadcastReceiver);
		}
		super.onDestroy();
	}
	
	
	
	//++++++++++++++++++++设置页面Menu监听+++++++++++++++++++//
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		// The item ids are SETTING_ID and EXIT_ID, which onOptionsItemSelected tells apart.
		menu.add(0,SETTING_ID,0,R.string.menu_setting);		
		menu.add(0,EXIT_ID,0,R.string.menu_exit);
		return true;
	}
	
	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case SETTING_ID:
			Intent intent = new Intent();
			intent.setClass(HomeActivityGroup.this, SettingActivity.class);
			startActivity(intent);
			return true;
		case EXIT_ID:
			QQLiveHD.exitQQLiveHD(this);
			return true;
		}

		return false;
	}
	//+++++++++++++++++++++++++++++++++++++++++++++++//
	public static final int SETTING_ID	= Menu.FIRST;
	public static final int EXIT_ID		= Menu.FIRST + 1;		
		
	public void onBackPressed(){
		// String literals are interned, so this reference match holds when switchActivity stored
		// this same literal as the page name.
		if(S.Activity.subActivity == "搜索视频" ){
			Intent intent = new Intent("QQLiveHD.Action.SearchBack");
			sendBroadcast(intent); //发送一个广播，BroadcastReceiver能够接受到
        }else QQLiveHD.exitQQLiveHD(this);
	}
	      
	public boolean dispatchKeyEvent(KeyEvent event) { 
		boolean state = true;
		// Only the key-up is handled, so one press calls onBackPressed once; the key-down and all
		// other keys still go to super.
		if (event.getAction() == KeyEvent.ACTION_UP){
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            	onBackPressed();
            	return state;				            	            	
            }
		}
		return super.dispatchKeyEvent(event);			
	}
	
	@Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        return super.dispatchTouchEvent(ev);  
    }  
  
    public boolean onTouchEvent(MotionEvent event) {  
      return super.onTouchEvent(event);  
    }	
}
