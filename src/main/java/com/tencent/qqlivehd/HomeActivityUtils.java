/*
 * Hosts the page activities inside the group's content container through the group's
 * LocalActivityManager. switchActivity sets the top bar's buttons for a page id, starts that page
 * under its name, and swaps its window into the container; the current page name lives in the
 * shared S.Activity.subActivity. broadcastReceiver, registered by HomeActivityGroup, drives it
 * with open-page, search and search-back requests and battery updates. When a search opens, the
 * page shown before it is remembered so search-back can restore it.
 */
package com.tencent.qqlivehd;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.tencent.qqlivehd.activity.CartoonActivity;
import com.tencent.qqlivehd.activity.FeatureActivity;
import com.tencent.qqlivehd.activity.LiveChannelActivity;
import com.tencent.qqlivehd.activity.MovieActivity;
import com.tencent.qqlivehd.activity.SearchActivity;
import com.tencent.qqlivehd.activity.TVActivity;
import com.tencent.qqlivehd.activity.VarietyActivity;
import com.tencent.qqlivehd.module.TopPart;

import lib.component.Waiting;
import lib.tencent.qqlivehd.S;
import lib.tencent.utils.L;
import lib.tencent.utils.Storage;
import lib.tencent.utils.UIUtils;

public class HomeActivityUtils{
	private Context mContext = null;
	private LocalActivityManager activityManager;
	private FrameLayout lyContainer;
	private View searchBeforeView = null;
	private String searchBeforeTag = null;
	public HomeActivityUtils(Context context,FrameLayout container){
		mContext = context;
		lyContainer = container;
		// The cast requires the context to be an ActivityGroup; any other context throws
		// ClassCastException here.
		activityManager = ((ActivityGroup)mContext).getLocalActivityManager(); 
	}
	
	public void loadSettingAndAutoLogin(){
		// parseBoolean gives true only for "true" in any case, so a missing or other stored value
		// reads as false.
		S.Setting.enableAutoOpenDLNA = Boolean.parseBoolean(Storage.getShareValue(mContext, "enableAutoOpenDLNA"));
		S.Setting.enableAutoSkipVideo = Boolean.parseBoolean(Storage.getShareValue(mContext, "enableAutoSkipVideo"));
		L.E("enableAutoOpenDLNA",S.Setting.enableAutoOpenDLNA+"");
		L.E("enableAutoSkipVideo",S.Setting.enableAutoSkipVideo+"");
	}
	
	public boolean checkSDCard(){
		String SDCardState = Environment.getExternalStorageState();
		// Only a read-write mount counts; a read-only mount or a removed card returns false.
		if (SDCardState.equals(Environment.MEDIA_MOUNTED)) {
			return true;		
		}else return false;
	}

	public void switchActivity(int activityId,String text) {
		// Logs the VM's maximum and current heap sizes in KB.
		L.E("<<<<<<total:"+Runtime.getRuntime().maxMemory()/1024+" kb","used:"+Runtime.getRuntime().totalMemory()/1024+" kb>>>>>>>>>");
		Window win = null;
		Intent intent = null;
		String subActivityName = null;
		
		// -1: search, 0: recommend, 5: live channel
		if(activityId == -1){
			HomeActivityGroup.topPart.setCatalogButtonVisibility(View.GONE);
			HomeActivityGroup.topPart.setHistoryButtonVisibility(View.GONE);
			HomeActivityGroup.topPart.setSearchContainerVisibility(View.VISIBLE);		
		}else if(activityId == 0){
			HomeActivityGroup.topPart.setCatalogButtonVisibility(View.GONE);
			HomeActivityGroup.topPart.setHistoryButtonVisibility(View.VISIBLE);
			HomeActivityGroup.topPart.setSearchContainerVisibility(View.GONE);
		}
		else{
			// The live channel page hides the catalog button, like the recommend and search pages.
			if(activityId == 5 )
				HomeActivityGroup.topPart.setCatalogButtonVisibility(View.GONE);
			else HomeActivityGroup.topPart.setCatalogButtonVisibility(View.VISIBLE);
			HomeActivityGroup.topPart.setHistoryButtonVisibility(View.VISIBLE);
			HomeActivityGroup.topPart.setSearchContainerVisibility(View.GONE);		
		}
		
		if(activityId == -1 ){
			intent = new Intent(mContext,SearchActivity.class);
			intent.putExtra(SearchActivity.SEARCH_KEY, text);
			subActivityName = "搜索视频";
			// The previous page is saved only when search is not already showing, so repeated
			// searches keep the first page for search-back.
			if(!S.Activity.subActivity.equals("搜索视频")){
				searchBeforeTag = S.Activity.subActivity;
				searchBeforeView = lyContainer.getChildAt(0);
			}
			S.Activity.subActivity = subActivityName;
		}

		// Each page starts only if it is not already showing; the left menu (OpenActivity) clears
		// the name first, so choosing the page showing starts it afresh.
		if (activityId == 0 	&& S.Activity.subActivity != "首页推荐") {
			subActivityName = "首页推荐";
			intent = new Intent(mContext,FeatureActivity.class);
		}else if (activityId == 1 		&& S.Activity.subActivity != "电影频道") {			
			subActivityName = "电影频道";
			intent = new Intent(mContext, MovieActivity.class);			
		}else if (activityId == 2 			&& S.Activity.subActivity != "电视剧频道") {
			subActivityName = "电视剧频道";
			intent = new Intent(mContext, TVActivity.class);						
		}else if (activityId == 3 		&& S.Activity.subActivity != "综艺频道") {
			subActivityName = "综艺频道";
			intent = new Intent(mContext, VarietyActivity.class);			
		}else if (activityId == 4 		&& S.Activity.subActivity != "动漫频道") {
			subActivityName = "动漫频道";
			intent = new Intent(mContext, CartoonActivity.class);
		}else if (activityId == 5 && S.Activity.subActivity != "直播频道") {
			subActivityName = "直播频道";
			intent = new Intent(mContext, LiveChannelActivity.class);			
		}
		
		// A null intent means the page is already showing or the id matched no page, such as 6.
		if(intent != null){
			Waiting.close();
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    win = activityManager.startActivity(subActivityName,intent);
		    // The search page leaves no room for the top part itself, as the other pages do.
		    if(activityId == -1) UIUtils.setViewPaddingTop(win.getDecorView(), TopPart.Height);
			// The container holds one page window at a time, which is what getChildAt(0) saves
			// before a search.
			lyContainer.removeAllViews();
			lyContainer.addView(win.getDecorView(),ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);		
		}
	}

	public BroadcastReceiver broadcastReceiver=new BroadcastReceiver(){
	    public void onReceive(Context context, Intent intent){
	    	String action=intent.getAction();
	    	if("QQLiveHD.Action.OpenActivity".equals(action)){
	    		// Removing every hosted activity and clearing the name lets the chosen page pass
	    		// the not-already-showing check; a missing id extra means page 0.
	    		activityManager.removeAllActivities();
	    		S.Activity.subActivity = "";
	    		int activityid = intent.getIntExtra("DEF_ACTIVITY_ID",0);
	    		switchActivity(activityid,null);
	    	}
	    	else if("QQLiveHD.Action.Search".equals(action)){
	    		String text = intent.getStringExtra("DEF_SEARCH_TEXT");
	    		switchActivity(-1,text);
            }else if("QQLiveHD.Action.SearchBack".equals(action)){
            	// Destroys the search activity by the name it was started under, finishing it as
            	// well.
            	activityManager.destroyActivity("搜索视频", true);
            	lyContainer.removeAllViews();
    			lyContainer.addView(searchBeforeView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);		
    			S.Activity.subActivity = searchBeforeTag;
    			// The catalog button stays hidden when returning to the recommend or live channel page.
    			if(searchBeforeTag != "首页推荐" && searchBeforeTag != "直播频道"){
    				HomeActivityGroup.topPart.setCatalogButtonVisibility(View.VISIBLE);
    			}
    			HomeActivityGroup.topPart.setHistoryButtonVisibility(View.VISIBLE);
    			HomeActivityGroup.topPart.setSearchContainerVisibility(View.GONE);    			
            }else if(intent.ACTION_BATTERY_CHANGED.equals(action)){
            	int level = intent.getExtras().getInt("level");
				int scale = intent.getExtras().getInt("scale");
				// Integer percentage: a level of 45 with a scale of 50 gives 90; a scale of 0
				// would throw ArithmeticException.
				S.batteryPercent = level*100/scale;
            }
	    }
	  };
}
