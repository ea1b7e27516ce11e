/*
 * Builds a channel's featured page: an auto-rotating banner gallery with a row of indicator dots,
 * above a vertical list of titled video grids. The channel's recommendation data is requested
 * through the inherited loader callbacks, and loadProcessDone then rebuilds the page and starts
 * rotation. RotateHandler advances the gallery every two seconds by faking a right-arrow key, and
 * touches, onPause and onResume stop or restart that timer. Taps on the gallery, the dots or any
 * grid end in playVideo, which picks a play path by video kind and may first fetch details through
 * WebPageVideoDetailLoader.
 */
package com.tencent.qqlivehd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.base.QQLiveBaseApp;
import com.tencent.qqlivecore.content.ChannelItemInfo;
import com.tencent.qqlivecore.content.ChannelListInfo;
import com.tencent.qqlivecore.content.LiveVideoInfo;
import com.tencent.qqlivecore.content.RecommendGroupInfo;
import com.tencent.qqlivecore.content.UnicastVideoInfo;
import com.tencent.qqlivecore.content.VideoGroupInfo;
import com.tencent.qqlivecore.content.VideoInfo;
import com.tencent.qqlivecore.ui.WebActivity;
import com.tencent.qqlivecore.utils.QQLiveLog;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.adpter.RecommendGalleryAdapter;
import com.tencent.qqlivehd.adpter.RecommendGridAdapter;
import com.tencent.qqlivehd.views.QQLiveHDGallery;
import com.tencent.qqlivehd.views.QQLiveHDGridView;

public class FeaturedActivity extends WebActivity implements AdapterView.OnItemClickListener{
	private static final String TAG = "FeaturedActivity";
	/**
	 * Load code sent with the recommendation request and checked again in onDataRequestOver to
	 * tell that result apart from any other.
	 */
	private static final int LOADCODE_VIDEO_RECOMMEND = 1;
	
	/**
	 * The only message RotateHandler acts on; ROTATE_TIME is the delay in milliseconds between
	 * automatic gallery steps.
	 */
	private static final int EVENT_ROTATE = 1;
	private static final int ROTATE_TIME = 2000;
	
	private QQLiveHDGallery mGallery;
	
	private LinearLayout mSwithBtnContainer;
	/**
	 * Dot currently marked as selected, remembered so it can be cleared when another dot is
	 * chosen.
	 */
	private ImageView mSelectedSwitchButton;
	
	/**
	 * Container that receives one inflated grid section per supported non-banner group.
	 */
	private LinearLayout featureListLayout;
	
	/**
	 * Channel whose videos are shown; it stays null when the app has no channel list, and then
	 * onResume does nothing.
	 */
	private ChannelItemInfo mChannelInfo;
	/**
	 * Gallery adapter; it is null until a banner group has been filled, so onResume reads null as
	 * "page not built yet" and requests a load.
	 */
	RecommendGalleryAdapter mGallerAdapter;
	
	private RotateHandler mRotateHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The index defaults to 0 when the launching intent carries none, and it is then looked up
		// as a channel ID.
		int index = getIntent().getIntExtra("channel_index", 0);
		
		//init channeldata
		QQLiveBaseApp app = (QQLiveBaseApp)getApplication();
		
		ChannelListInfo channelList = app.getChannelList();
		
		// Without a channel list no layout is set and no handler is made, so every later step that
		// needs mChannelInfo is skipped.
		if(channelList != null){
		
			mChannelInfo = app.getChannelList().getChannelInfoByID(index);
			mRotateHandler = new RotateHandler();
			setContentView(R.layout.activity_featured);
			initViews();
		}else{
			QQLiveLog.e(TAG, "recommand channel is null!!");
		}
	}
	
    @Override
    protected void onResume()
    {
    	super.onResume();
		if(mChannelInfo == null){
			return;
		}
		// With data and gallery already present, only the rotation timer is restarted and focus
		// moved to the list; otherwise the load is requested and the page is built later in
		// loadProcessDone. Pending messages are removed first so only one rotation chain runs.
		if(mChannelInfo.getVideos() != null && mGallerAdapter != null){
			
			mRotateHandler.removeMessages(EVENT_ROTATE);
			mRotateHandler.sendEmptyMessageDelayed(EVENT_ROTATE, ROTATE_TIME);
			
			featureListLayout.clearFocus();
			featureListLayout.requestFocus();
			
		}else{
			mChannelInfo.loadVideoGroupInfo(this, this, LOADCODE_VIDEO_RECOMMEND);
		}
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		
		// Stops rotation while the activity is not in front; the null check covers the case where
		// onCreate found no channel list.
		if(mRotateHandler != null){
			mRotateHandler.removeMessages(EVENT_ROTATE);
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is passed to the parent activity, so this activity relies on being hosted
        // inside one.
        return getParent().onKeyDown(keyCode, event);
    }
	
	private void initViews(){
		mGallery = (QQLiveHDGallery)findViewById(R.id.top_gallery);
		mGallery.setOnItemClickListener(this);
		
		featureListLayout = (LinearLayout)findViewById(R.id.featured_list_layout);
	}
	
	/**
	 * Returns true only for the seven listed video types; groups of any other type are left off
	 * the page.
	 */
	private boolean isSupportedVideoType(int videoType){
		
		boolean result = false;
		
		if(videoType==VideoInfo.VIDEO_TYPE_MOVIE ||
		  videoType==VideoInfo.VIDEO_TYPE_TVSERIES ||
		  videoType==VideoInfo.VIDEO_TYPE_VARIETYSHOW ||
		  videoType==VideoInfo.VIDEO_TYPE_CARTOON ||
		  videoType==VideoInfo.VIDEO_TYPE_DOCUMENTARY ||
		  videoType==VideoInfo.VIDEO_TYPE_SPECIAL ||
		  videoType==VideoInfo.VIDEO_TYPE_LIVE){
			result = true;
		}
		
		return result;
	}
	
	@Override
	public void loadProcessDone(int loadCode){
		
		// The page is built before the timer restarts, so the first automatic step already has a
		// filled gallery. This method is also reached from WebPageVideoDetailLoader with load code
		// 0, which takes the error branch of onDataRequestOver but still restarts rotation.
		onDataRequestOver(loadCode);
		mRotateHandler.removeMessages(EVENT_ROTATE);
		mRotateHandler.sendEmptyMessageDelayed(EVENT_ROTATE, ROTATE_TIME);
		
		super.loadProcessDone(loadCode);
	}
	
	private void onDataRequestOver(int loadCode){
		
		if(loadCode == LOADCODE_VIDEO_RECOMMEND){
			
			RecommendGroupInfo videos = (RecommendGroupInfo)mChannelInfo.getVideos();
			// A reload refills the sections instead of appending them again.
			featureListLayout.removeAllViews();
			
			// Banner groups feed the gallery and its dots, and if several appear, each one
			// replaces the previous gallery adapter, so the last one wins. Other groups get a grid
			// section only when their type is supported.
			for(int i=0;i<videos.getChildNum();i++){
			
				VideoGroupInfo group = (VideoGroupInfo)videos.getVideoInfo(i);
				
				if(group.isBanner()){
					fillGalleryData(group);
				}else{
					if(isSupportedVideoType(group.getVideoType())){
						fillListedVideos(group);
					}
				}
			}
		}else{
			QQLiveLog.e(TAG, "load error datas!");
		}
		
		if(mGallerAdapter!=null){
			mGallerAdapter.notifyDataSetChanged();
		}
	}
	
	private void fillListedVideos(VideoGroupInfo videos){
		
		if(videos!=null){
			String titleName = videos.getName();
			// Each section is a fresh layout holding a title and a grid with its own adapter;
			// tapping a cell plays the video at that position and ignores null items.
			LinearLayout tmpLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.featured_grid_item, null);
			
			TextView titleNameTxt = (TextView)tmpLayout.findViewById(R.id.fetured_title_name);
			titleNameTxt.setText(titleName);
			
			QQLiveHDGridView tmpGridView = (QQLiveHDGridView)tmpLayout.findViewById(R.id.gridview);
			
			RecommendGridAdapter tempAdapter = new RecommendGridAdapter(this, videos);
			
			tmpGridView.setAdapter(tempAdapter);
			tmpGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					VideoInfo video = (VideoInfo)parent.getItemAtPosition(position);
					if(video!=null){
						playVideo(video);
					}
				}
			});
			
			featureListLayout.addView(tmpLayout);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		VideoInfo video = null;
		
		// Only taps from the top gallery resolve a video here; grid taps use the listeners set in
		// fillListedVideos.
		switch(parent.getId()){
		case R.id.top_gallery:
			video = (VideoInfo)mGallerAdapter.getItem(position);
			break;
		default:
			break;
		}
		
		if(video != null){
			playVideo(video);
		}
	}
	
	void playVideo(VideoInfo video){
	
		Intent intent = new Intent(FeaturedActivity.this, QQLivePlayerActivity.class);
		
		// Live videos play with false, and frequently updated ones start at index 0. Videos with
		// web-page-only rights load their details first, and only when they are UnicastVideoInfo.
		// All the rest play with true.
		if(video instanceof LiveVideoInfo){
			video.play(this,false, intent);
		}else if(video.isFrequentUpdate()){
			video.play(this, 0, true, intent);
		}else{
			if(video.hasWebPageRightOnly()){
				if(video instanceof UnicastVideoInfo){
					new WebPageVideoDetailLoader().load(((UnicastVideoInfo)video));
				}
			}else{
				video.play(this, true, intent);
			}
		}
	}

	/**
	 * Fetches a web-page-only video's details with itself as listener, then plays the video with a
	 * fresh player intent once loading finishes. Start, done and error events are passed to the
	 * activity's own handlers, so they appear as for any other load.
	 */
	private class WebPageVideoDetailLoader implements ILoaderListner{

		UnicastVideoInfo mVideo;
		
		int load(UnicastVideoInfo video){
			
			// Returns -1 when the video is null or lacks the web-page-only flag; otherwise it
			// returns whatever loadVideoDetail returns.
			int result = -1;
			if(video!=null && video.hasWebPageRightOnly()){
				mVideo = video;
				
				result = mVideo.loadVideoDetail(FeaturedActivity.this, this, 0);
				
			}else{
				QQLiveLog.e(TAG, "invaliad video");
			}
			
			return result;
		}
		
		
		@Override
		public void loadProcessStart(int loadCode) {
			FeaturedActivity.this.loadProcessStart(loadCode);
		}

		@Override
		public void notifyLoadingProgress(int loadCode, int progress) {
			
		}

		@Override
		public void loadProcessDone(int loadCode) {
			
			FeaturedActivity.this.loadProcessDone(loadCode);
			
			// mVideo is set only after the check in load passes, so a loader whose load was
			// refused plays nothing.
			if(mVideo!=null){
		
				Intent intent = new Intent(FeaturedActivity.this, QQLivePlayerActivity.class);
				
				mVideo.play(FeaturedActivity.this, false, intent);
			}
			
		}

		@Override
		public void loadProcessError(int loadCode, int error, String errorDescription) {
			FeaturedActivity.this.loadProcessError(loadCode, error, errorDescription);
		}
		
	}
	
	
	private void fillGalleryData(VideoGroupInfo videos){
	
		// The gallery adapter is sized to the screen width.
		mGallerAdapter = new RecommendGalleryAdapter(this, videos, getWindowWidth());
		
		mGallery.setAdapter(mGallerAdapter);
		
		// start near the middle of the adapter so the gallery can scroll both ways
		int selection = mGallerAdapter.getCount()/2; 
		
		// Example: getCount() 1000 with 3 banners gives 500 + 500 % 3 = 502, which maps to dot 502
		// % 3 = 1. An empty banner group (RecommendGroupInfo adds one) keeps selection 0.
		if (videos.getChildNum() > 0)
			selection += (selection % videos.getChildNum());
		
		mGallery.setSelection(selection);
		
		// The dot count equals the banner group's child count, not the adapter count, so gallery
		// positions are mapped back with modulo in ItemSelectedListener.
		int count = videos.getChildNum();
		
		initSwitchIdResources(count);
		
		mGallery.setOnItemSelectedListener(new ItemSelectedListener(count));
		mGallery.setOnItemClickListener(this);
		
		mGallery.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				boolean result = false;
				
				// Any touch other than release or cancel pauses rotation, and release or cancel
				// schedules the next step two seconds later. Returning false leaves the gallery's
				// own scrolling and clicks in place.
				switch(event.getAction()){
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mRotateHandler.sendEmptyMessageDelayed(EVENT_ROTATE, ROTATE_TIME);
					result = false;
					break;
				default:
					mRotateHandler.removeMessages(EVENT_ROTATE);
					result = false;
					break;
				}
				
				
				return result;
			}
			
		});
		
		QQLiveLog.e(TAG, "request gallery size->"+count);
		
	}
	
	
	private int getWindowWidth(){
		// Display width in pixels from the default display.
		return getWindowManager().getDefaultDisplay().getWidth();
	}
	
	private void initSwitchIdResources(int count){
		
		mSwithBtnContainer = (LinearLayout)findViewById(R.id.switcherbtn_container);
		// Old dots are removed first so a reload does not add a second row.
		mSwithBtnContainer.removeAllViews();
		
		SwitchBtnClickListener switchBtnClickListener=new SwitchBtnClickListener();
		
		// One shared 10×10 pixel layout with 5-pixel side margins and one shared click listener
		// serve every dot.
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(10,10);
		
		layoutParams.leftMargin=5;
		layoutParams.rightMargin=5;
		
		for(int j = 0; j<count; j++){
			
			ImageView imageView=new ImageView(this);
			imageView.setLayoutParams(layoutParams);
			
			imageView.setBackgroundResource(R.drawable.selector_image_switcher);
			imageView.setOnClickListener(switchBtnClickListener);
			
			mSwithBtnContainer.addView(imageView);
		}
	}
	
	private class RotateHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case EVENT_ROTATE:
				// A finishing activity ends the chain by not rescheduling.
				if(isFinishing()){
					break;
				}
				// The faked right-arrow key moves the gallery one item forward, which fires
				// ItemSelectedListener and so updates the dot.
				mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				sendEmptyMessageDelayed(EVENT_ROTATE, ROTATE_TIME);
				break;
			default:
				break;
			}
		}
		
	}
	
	public class SwitchBtnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			// The dot's index among its siblings is used directly as the gallery position: the
			// third dot selects item 2, and item 2 modulo the banner count lights that same dot.
			int position=mSwithBtnContainer.indexOfChild(v);
			setSelectedSwitchBtn(position);
			
			mGallery.setSelection(position);
		}
	}
	
	public class ItemSelectedListener implements AdapterView.OnItemSelectedListener{

		int mCount;
		
		public ItemSelectedListener(int count){
			mCount = count;
		}
		
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			
			// Gallery positions run past the banner count, so they wrap: with 3 banners, position
			// 7 lights dot 1.
			setSelectedSwitchBtn(position % mCount);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			
		}
		
	}
	
	private void setSelectedSwitchBtn(int position){
		
		if(mSelectedSwitchButton!=null)
			mSelectedSwitchButton.setSelected(false);
		
		// position must be a valid dot index; the new dot is remembered so the next call can clear
		// it.
		mSelectedSwitchButton = (ImageView)mSwithBtnContainer.getChildAt(position);
		
		mSelectedSwitchButton.setSelected(true);
	}
	
}
