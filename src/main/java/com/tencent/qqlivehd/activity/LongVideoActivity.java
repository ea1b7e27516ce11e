/*
 * Lists the videos of one channel in a grid and, when a video is tapped, loads its details into a
 * sliding side panel whose layout depends on the channel: movie, TV series, cartoon, variety show,
 * or a special video list. onCreate resolves the channel from the intent, and onResume calls
 * refreshData when no grid adapter exists yet. Each load reports back through loadProcessDone or
 * loadProcessError with a load code that says which request finished. mVideoInfo holds the
 * selected video and is shared by every click handler and header builder; the expandable list, its
 * header and its footer are set up lazily on the first detail display. Cache results from
 * MediaDownloadManager come back as toasts, and the cached count goes to the parent
 * MainActivityGroup.
 */
package com.tencent.qqlivehd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.base.QQLiveBaseApp;
import com.tencent.qqlivecore.content.ChannelItemInfo;
import com.tencent.qqlivecore.content.ChannelListInfo;
import com.tencent.qqlivecore.content.ProgressiveVideos;
import com.tencent.qqlivecore.content.UnicastVideoInfo;
import com.tencent.qqlivecore.content.VideoInfo;
import com.tencent.qqlivecore.download.service.MediaDownloadManager;
import com.tencent.qqlivecore.ui.WebActivity;
import com.tencent.qqlivecore.utils.PublicUtils;
import com.tencent.qqlivecore.utils.QQLiveLog;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.adpter.EpisodeExpandableListViewAdapter;
import com.tencent.qqlivehd.adpter.LongVideoAdapter;
import com.tencent.qqlivehd.adpter.SpecialAdapter;
import com.tencent.qqlivehd.adpter.VarietyDetailExpandableListViewAdapter;
import com.tencent.qqlivehd.utils.QQLiveHDUtils;
import com.tencent.qqlivehd.views.CacheDialog;
import com.tencent.qqlivehd.views.CacheToast;
import com.tencent.qqlivehd.views.SqueezePanel;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for grid taps, the play button, episode group expansion,
 * variety child taps and cache results. It also passes itself as the loader listener, so list and
 * detail loads end in its loadProcessDone or loadProcessError.
 */
public class LongVideoActivity extends WebActivity 
		implements ExpandableListView.OnGroupExpandListener,
     					AdapterView.OnItemClickListener,
     					View.OnClickListener,
     					MediaDownloadManager.OnUiVideoCachedListener,
     					ExpandableListView.OnChildClickListener{
	/**
	 * Number of episodes per group in the episode list; for example, 40 episodes become the groups
	 * 1-16, 17-32 and 33-40.
	 */
	private static final int CHILD_COUNT = 16;
	private static final String TAG = "LongVideoActivity";
	/**
	 * Load codes tell loadProcessDone which request finished; code 3 is handled by
	 * VarietyListener, not by the activity's own callbacks.
	 */
	private static final int LOADCODE_VIDEO_DETAIL = 1;
	private static final int LOADCODE_VIDEO_LIST = 2;
	private static final int LOADCODE_VARIETY_VIDEOS = 3;
	/**
	 * These values only choose the toast text in setCacheTextView and are separate from the
	 * download manager's own status codes.
	 */
	private static final int STATUS_OF_SUCCESS = 257;
	private static final int STATUS_OF_FAILED = 258;
	private static final int STATUS_OF_EXIST = 259;

	/**
	 * Placeholder for the detail image, decoded once in initDefaultBitmap; it is set to null after
	 * an OutOfMemoryError in displayDetailData, so later detail images get a null default.
	 */
	private Bitmap defaultBitmap;
	private LongVideoAdapter mAdapter;
	private GridView mGridView;
	private Button mCacheBtn;
    private Button mPlayButton;
    private View headerView;
    private View footerView;
	private TextView mErrTips;
	private ImageView mImgRefresh;
	private ImageView mVideoDetailImageView;
	
	private TextView videoNameTextView;
	private TextView videoScoreTextView;
	private TextView videoDirectorTextView1;
	private TextView videoDirectorTextView2;
	private TextView videoActorTextView;
	private TextView videoActorTextView2;
	private TextView videoPeriodsTextView;
	private TextView videoAreaTextView1;
	private TextView videoAreaTextView2;
	private TextView videoYearTextView1;
	private TextView videoYearTextView2;
	private TextView videoDetailTextView;
	private TextView videoDiversityTextView;
	private LinearLayout videoDirectorLayout;
	private LinearLayout videoPeriodsLayout;
	private LinearLayout mVideoLayout;
	private LinearLayout mLoadingErrLayout;
	
	private String mSuccessAdded;
	private String mFaildAdded;
	private String mExistVideo;
	
	private ExpandableListView mExpandableListView;
	private EpisodeExpandableListViewAdapter mExpandableAdapter;
	private VarietyDetailExpandableListViewAdapter mVarietyExpandableAdapter;
    private SpecialAdapter mSpecialVideoAdapter;
    
	// 缓存弹出框
	private CacheDialog mDialog;

	/**
	 * Resolved in onCreate; the activity finishes when it is null, so the other methods use it
	 * without checking.
	 */
	private ChannelItemInfo mChannelInfo;
	private SqueezePanel mSqueezePanel;
	/**
	 * The video whose detail is shown or was last tapped; it is null until the first grid tap. The
	 * cache paths check for null, but the play handlers expect it to be set.
	 */
	private UnicastVideoInfo mVideoInfo;
	private ScrollView mScrollView;
	/**
	 * Group index i in the variety list maps to monthList.get(i); onGroupExpand, onChildClick and
	 * VarietyListener all rely on this.
	 */
	private List<String> monthList;     //月份列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to channel id 1 when the intent carries no "channel_index" extra.
		int channelId = getIntent().getIntExtra("channel_index", 1);
		QQLiveBaseApp app = (QQLiveBaseApp) getApplication();
		ChannelListInfo channelList = app.getChannelList();
		if (channelList != null) {
			mChannelInfo = channelList.getChannelInfoByID(channelId);
		}
		
		// Returns before setContentView, so no views are looked up for an unknown channel.
		if(mChannelInfo==null){
			QQLiveLog.e(TAG, "error channel id");
			finish();
			return;
		}
		MediaDownloadManager.setOnVideoCacheListener(this);
    	setContentView(R.layout.activity_longvideo);
    	initViews();
	}
	
	@Override
	public void loadProcessDone(int loadCode) {
		if(loadCode==LOADCODE_VIDEO_LIST){
			ProgressiveVideos videos = (ProgressiveVideos)mChannelInfo.getVideos();
			// 如果获取到的电影列表为空
			if(videos.getChildNum() == 0) {
				mVideoLayout.setVisibility(View.GONE);
				mLoadingErrLayout.setVisibility(View.VISIBLE);
				mImgRefresh.setVisibility(View.INVISIBLE);
				mErrTips.setText(R.string.vidoes_not_exist);
			} else {
				mVideoLayout.setVisibility(View.VISIBLE);
				mLoadingErrLayout.setVisibility(View.GONE);
				// The adapter is built only on the first non-empty result; later reloads hand the
				// new data to the same adapter, so the grid keeps its column width and adapter.
				if (mAdapter == null){
					
					int columnWidth; 
					// The column width comes from the first video: horizontal images get 170dp;
					// vertical images get 110dp on density 1.5 screens and 140dp otherwise.
					if(videos.getVideoInfo(0).isHorizontalImg()) {
						columnWidth = QQLiveHDUtils.dip2px(this, 170);
					} else {
						DisplayMetrics metric = new DisplayMetrics();
				        getWindowManager().getDefaultDisplay().getMetrics(metric);
				        if(metric.density == 1.5) {
				        	columnWidth = QQLiveHDUtils.dip2px(this, 110);
						} else {
							columnWidth = QQLiveHDUtils.dip2px(this, 140);
						}
					}
					System.out.println("columnWidth:" + columnWidth);
					mGridView.setColumnWidth(columnWidth);				
					mAdapter = new LongVideoAdapter(this,videos);
					mGridView.setAdapter(mAdapter);
				}else{
	                //避免重复绘制View
					mAdapter.setProgressiveVideos(videos);
				}
				// The adapter also serves as the grid's scroll listener.
				mGridView.setOnScrollListener(mAdapter);
			}
		}
		else if(loadCode==LOADCODE_VIDEO_DETAIL){
			// The panel is made visible and opened before its contents are filled, so onItemClick
			// can later treat a visible panel as the detail being on screen.
			if (mSqueezePanel.getVisibility() == View.GONE) {
				mSqueezePanel.setVisibility(View.VISIBLE);
			}
			mSqueezePanel.open();
			displayDetailData();
		}
		super.loadProcessDone(loadCode);
	}
	
	@Override
	public void loadProcessError(int loadCode, int error, String errorDescription) {
		// The error code picks a message, and a missing network overrides every code. For example,
		// -1001 shows the unknown-host text when online but the no-network text when offline, and
		// an unlisted code shows the generic loading error.
		super.loadProcessError(loadCode,error,errorDescription);
		
		int errorStrId = R.string.loading_error;
		switch(error){
		case -1001:
			errorStrId = R.string.unkown_host;
			break;
		case -1007:
			errorStrId = R.string.data_format_error;
			break;
		case -1008:
			errorStrId = R.string.uncaught_exception;
			break;
		case -1002:
			errorStrId = R.string.vidoes_not_exist;
			break;
		default:
			errorStrId = R.string.loading_error;
		}
		if(!PublicUtils.isNetworkAvailable(this)){
			errorStrId = R.string.no_network_message;
		}
		QQLiveLog.d(TAG, "loadProcessError");
		
		mVideoLayout.setVisibility(View.GONE);
		mLoadingErrLayout.setVisibility(View.VISIBLE);
		// The retry icon is shown here; tapping it calls refreshData, which reloads the list.
		mImgRefresh.setVisibility(View.VISIBLE);
		mErrTips.setText(errorStrId);
	}
	//停止加载列表图片
	private void unloadVideosImage(){
		if(mAdapter!=null){
			mAdapter.setLoadState(mGridView,false);
		}
	}
	private void loadVideosImageIfNeed(){
		if(mAdapter!=null){
			mAdapter.setLoadState(mGridView,true);
		}
	}
	@Override
	protected void onPause() {
		unloadVideosImage();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// With no adapter, the list was never loaded successfully (first start or an earlier
		// failure or empty result), so the list is requested again; otherwise the grid is only
		// redrawn.
		loadVideosImageIfNeed();
		if(mAdapter == null) {
			refreshData();
			QQLiveLog.e(TAG, "videos is null!");
		} else {
			mAdapter.notifyDataSetChanged();
		}
		if(mExpandableListView != null) {
			mExpandableListView.requestLayout();
		}
		if(mGridView != null) {
			mGridView.clearFocus();
			mGridView.requestFocus();
		}
		// Cache state can change while the activity is paused, so the cache button is re-evaluated
		// on every resume.
		makeCacheButtons();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events go to the hosting parent activity; getParent() is null when the activity is
		// not embedded, so it only works inside an activity group.
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		//剧集列表
		if(mExpandableAdapter != null) {
			int count = mExpandableAdapter.getGroupCount();
	        for (int i = 0; i < count; i++){
	            if (i != groupPosition)
	                mExpandableListView.collapseGroup(i);
	        }
		} else {
			//综艺列表, 加载该月份的视频列表
			QQLiveLog.e("isLoaded", "" + mVarietyExpandableAdapter.getIsLoadeds()[groupPosition]);
			// Variety months are fetched only on their first expansion; the loaded flags live in
			// the variety adapter, which is rebuilt for each variety video.
			if(!mVarietyExpandableAdapter.getIsLoadeds()[groupPosition]) {
				// Each request gets its own listener carrying the group index, so the result is
				// matched to its month.
				mVideoInfo.loadVideosByMonth(this, new VarietyListener(groupPosition), LOADCODE_VARIETY_VIDEOS, monthList.get(groupPosition));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The header play button calls play with true, while the grid tap calls it with false.
		case R.id.playButton:
			Intent intent = new Intent(LongVideoActivity.this,QQLivePlayerActivity.class);
			mVideoInfo.play(LongVideoActivity.this, true, intent);
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The panel counts as showing this video only when it is visible and the tapped item is
		// the same object as mVideoInfo. Tapping the shown video again plays it; tapping another
		// video, or any video while the panel is hidden, loads its detail first; videos without
		// detail play at once.
		boolean isDisplayingThisVideoDetail = (mSqueezePanel.getVisibility()==View.VISIBLE);
		//更新当前点击的视频信息
		UnicastVideoInfo videoInfo = (UnicastVideoInfo)mAdapter.getItem(position);
		if(mVideoInfo!=videoInfo){
			isDisplayingThisVideoDetail = false;
			mVideoInfo = videoInfo;
		}
		
		if(mVideoInfo.hasVideoDetail()&&!isDisplayingThisVideoDetail){
			mVideoInfo.loadVideoDetail(this,this,LOADCODE_VIDEO_DETAIL);
		}else {
			QQLiveLog.e(TAG, "start play video!");
			Intent intent = new Intent(LongVideoActivity.this,QQLivePlayerActivity.class);
	        mVideoInfo.play(LongVideoActivity.this, false, intent);
		}
	}

	private void initCacheDialogViews() {
		// Created once; its episode data is supplied per video in displayDetailData for TV series
		// and cartoons.
		mDialog = new CacheDialog(this,this); 
	}
	
	private void initViews() {
		initCacheDialogViews();
		
		mSuccessAdded = getString(R.string.success_add_to_chache);
		mExistVideo = getString(R.string.video_has_exists); 
		mFaildAdded= getString(R.string.failed_add_to_chache);

		mLoadingErrLayout = (LinearLayout) findViewById(R.id.loading_error);
		mErrTips = (TextView) mLoadingErrLayout.findViewById(R.id.error_tips);
		mImgRefresh = (ImageView) mLoadingErrLayout.findViewById(R.id.retry);
		mImgRefresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				refreshData();
			}
		});
		
		mVideoLayout = (LinearLayout) findViewById(R.id.videos_content);
		mGridView = (GridView) findViewById(R.id.longvideo_gridview);
		mGridView.setOnItemClickListener(this);
		mSqueezePanel = (SqueezePanel)findViewById(R.id.rightPanel);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		
		initDefaultBitmap();
	}
	
	/**
	 * Looks up the list and wires the header and footer, whose views hold the cache and play
	 * buttons and the text fields filled by the header setters; callers run it only while
	 * mExpandableListView is null.
	 */
	private void initExpandableListView() {
		mExpandableListView = (ExpandableListView)findViewById(R.id.expandable_list); 
		//初始化数据 
		initExpandableListHeaderView();
		initExpandableListFooterView();
		mExpandableListView.setOnGroupExpandListener(this);
	}
	
	private void initExpandableListViewAdapter(List<String> group_list, List<List<String>> child_list) {
		mExpandableAdapter = new EpisodeExpandableListViewAdapter(this, group_list, child_list);
		mExpandableListView.setAdapter(mExpandableAdapter);
	}

	private void initExpandableListHeaderView() {
		//头部布局
		headerView = findViewById(R.id.headerView);
		mCacheBtn = (Button)headerView.findViewById(R.id.cacheButton);
		mCacheBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Channels other than movie and variety show open the dialog for picking episodes,
				// which displayDetailData fills only for TV series and cartoons. Movies and
				// variety shows queue the whole video at once and disable the button until
				// makeCacheButtons re-enables it from the download status.
				if(mVideoInfo!=null){
					if(mChannelInfo.getChannelID()!= ChannelItemInfo.CHANNEL_ID_MOVIE && mChannelInfo.getChannelID()!=ChannelItemInfo.CHANNEL_ID_VARIETYSHOW){
						//弹出缓存提示框
						CacheToast.setGravity(Gravity.BOTTOM);
						mDialog.show();
						QQLiveLog.d(TAG,"go to cache dialog!");
					}else{
						CacheToast.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
						mVideoInfo.addToDownloadQueue();
						mCacheBtn.setClickable(false);
						mCacheBtn.setEnabled(false);
					}
				}else{
					QQLiveLog.d(TAG,"error clicked!");
				}
			}});
		videoNameTextView = (TextView)headerView.findViewById(R.id.videoName_txt);
		videoScoreTextView = (TextView)headerView.findViewById(R.id.score_txt);
		videoDirectorTextView1 = (TextView)headerView.findViewById(R.id._director_txt);
		videoDirectorTextView2 = (TextView)headerView.findViewById(R.id.director_txt);
		videoActorTextView = (TextView)headerView.findViewById(R.id.actor_txt);
		videoActorTextView2 = (TextView)headerView.findViewById(R.id._actor_txt);
		videoPeriodsTextView = (TextView)headerView.findViewById(R.id.periods_txt);
		videoAreaTextView1 = (TextView)headerView.findViewById(R.id._area_txt);
		videoAreaTextView2 = (TextView)headerView.findViewById(R.id.area_txt);
		videoYearTextView1 = (TextView)headerView.findViewById(R.id._year_txt);
		videoYearTextView2 = (TextView)headerView.findViewById(R.id.year_txt);
		videoDiversityTextView = (TextView)headerView.findViewById(R.id.diversity_txt);
		videoDirectorLayout = (LinearLayout)headerView.findViewById(R.id.director_layout);
		videoPeriodsLayout = (LinearLayout)headerView.findViewById(R.id.periodsLayout); 
		mVideoDetailImageView = (ImageView)headerView.findViewById(R.id.detail_img);
		mPlayButton = (Button)headerView.findViewById(R.id.playButton);
		mPlayButton.setOnClickListener(this);
	}
	
	/**
	 * Wraps the name in "<<" and ">>" before the status text; a null name shows no toast, and an
	 * unknown status does nothing.
	 */
	private void setCacheTextView(String videoName, int status) {
		switch (status) {
		case STATUS_OF_SUCCESS:
			if (videoName != null) {
				CacheToast.showToast(LongVideoActivity.this, "<<"+videoName+">>"+mSuccessAdded);
			}
			break;
		case STATUS_OF_FAILED:
			if (videoName != null) {
				CacheToast.showToast(LongVideoActivity.this, "<<"+videoName+">>"+mFaildAdded);
			}
			break;
		case STATUS_OF_EXIST:
			if (videoName != null) {
				CacheToast.showToast(LongVideoActivity.this, "<<"+videoName+">>"+mExistVideo);
			}
			break;
		}
	}
	
	/**
	 * 根据视频类型更改播放按钮背景,并判断是否可点
	 * @param isSpecificVideo 是否为特殊视频
	 * @param hasWebPageRightOnly 是否只能网页播放
	 */
	private void changePlayButtomIfNeeded(boolean isSpecificVideo,boolean hasWebPageRightOnly){
		// The background is chosen in priority order: web-only playback first, then special video,
		// then normal. The button is enabled only when the video has at least one series entry.
		if (mPlayButton!=null) {
			if(hasWebPageRightOnly){
				mPlayButton.setBackgroundResource(R.drawable.web_play_selector);
			}else if(isSpecificVideo){
				mPlayButton.setBackgroundResource(R.drawable.ecup_play_selector);	
			}else{
				mPlayButton.setBackgroundResource(R.drawable.drawable_playnow);
			}
			//判断是否能够可点,简单判断子视频是否存在
			if(mVideoInfo.getSeriesNum()==0){
				mPlayButton.setEnabled(false);
			}else{
				mPlayButton.setEnabled(true);
			}
		}
	}
	
   /**
    * 根据视频类型判断缓存按钮状态
    */
   private void makeCacheButtons() {
	   // Only movie and variety show types are checked here; other types keep whatever state the
	   // button already has. The button is enabled only when the manager reports the video as not
	   // yet cached.
	   if(mVideoInfo != null && mCacheBtn != null) {
		   switch(mVideoInfo.getVideoType()) {
		   case VideoInfo.VIDEO_TYPE_MOVIE:
		   case VideoInfo.VIDEO_TYPE_VARIETYSHOW:
			   int state = MediaDownloadManager.checkVideoStatus(mVideoInfo.getVideoId());
			   //103: 视频尚未缓存
			   if(state == MediaDownloadManager.STATUS_OF_NOT_EXIST) {
				   mCacheBtn.setClickable(true);
				   mCacheBtn.setEnabled(true);
			   } else {
				   mCacheBtn.setClickable(false);
				   mCacheBtn.setEnabled(false);
			   }
			   break;
		   default:
			   break;
		   }
	   }
   }
	private void initExpandableListFooterView() {
		//尾部填充布局
		footerView = findViewById(R.id.footerView);
		videoDetailTextView = (TextView)footerView.findViewById(R.id.videoDetail_txt);
	}

	private void displayDetailData() {
		boolean isSpecificVideo = false;
		// Each channel fills a different layout; every branch except the special one scrolls the
		// panel back to the top so a newly chosen video starts at its header.
		switch(mChannelInfo.getChannelID()) {
		case ChannelItemInfo.CHANNEL_ID_MOVIE:
			// Movies get an episode adapter with no groups, so only the header and footer appear.
			if(mExpandableListView == null) {
				initExpandableListView();
				initExpandableListViewAdapter(null, null);
			}
			setMovieOrSeriesHeaderData();
			videoDiversityTextView.setVisibility(View.GONE);
			setFooterData(mVideoInfo.getDescription());
			scrollToTop();
			break;
		case ChannelItemInfo.CHANNEL_ID_TVSERIES:
			// setExpandableListViewData builds mExpandableAdapter first, so the setVideoInfo call
			// below has an adapter to receive the video.
			setExpandableListViewData(true);
			setMovieOrSeriesHeaderData();
			setFooterData(mVideoInfo.getDescription());
			mExpandableAdapter.setVideoInfo(mVideoInfo);
			mDialog.setVideoDatas(mVideoInfo); //初始化缓存弹出框数据
			scrollToTop();
			break;
		case ChannelItemInfo.CHANNEL_ID_CARTOON:
			setExpandableListViewData(false);
			setCartoonHeaderData();
			setFooterData(mVideoInfo.getDescription());
			mExpandableAdapter.setVideoInfo(mVideoInfo);
			mDialog.setVideoDatas(mVideoInfo); //初始化缓存弹出框数据
			scrollToTop();
			break;
		case ChannelItemInfo.CHANNEL_ID_VARIETYSHOW: 
			//综艺，按月份展开
			if(mExpandableListView == null) {
				initExpandableListView();
				mExpandableListView.setOnChildClickListener(this);
				footerView.setVisibility(View.GONE);
			}
			setVarietyHeaderData(); 
			videoDiversityTextView.setText(R.string.ago_content);
			monthList = mVideoInfo.getMonthList();
			// A new adapter is built for each variety video, so every month starts unloaded.
			// Expanding group 0 fires onGroupExpand, which starts loading the first month.
			mVarietyExpandableAdapter = new VarietyDetailExpandableListViewAdapter(this, monthList);
			mExpandableListView.setAdapter(mVarietyExpandableAdapter);
			//初始化完成后展开第一项
			if(monthList != null && monthList.size()>0) {
				mExpandableListView.expandGroup(0);
			}
			scrollToTop();
			break;
		// Any other channel uses the special list layout, and isSpecificVideo switches the play
		// button to its special background.
		default://欧洲杯等特殊视频
			QQLiveLog.i(TAG, "special video :" + mVideoInfo.getSeriesNum());
			fillSpecialVideoDetail();
			isSpecificVideo = true;
			break;
		}
		makeCacheButtons();
		changePlayButtomIfNeeded(isSpecificVideo,mVideoInfo.hasWebPageRightOnly());
		// On OutOfMemoryError the placeholder is recycled and dropped so its memory can be
		// reclaimed; the detail image is then left as setImageView left it.
		try{
			mVideoInfo.setImageView(mVideoDetailImageView,defaultBitmap);
		}catch (OutOfMemoryError e) {
			if(defaultBitmap != null && !defaultBitmap.isRecycled()) {
				defaultBitmap.recycle();
			}
			defaultBitmap = null;
		}
	}
	
	private void scrollToTop() {
		mScrollView.scrollTo(0, 0);
	}
	
    /**
     * 初始化欧洲杯等特殊视频列表布局
     */
	private void initListView() {
		// The scroll view is hidden and replaced by the list. The new header overwrites
		// videoNameTextView, mVideoDetailImageView and mPlayButton, so later header and
		// play-button updates target the special header. It runs only once, when the special
		// adapter is first created.
		mScrollView.setVisibility(View.GONE);
		ListView listView = (ListView)findViewById(R.id.listview);
		listView.setVisibility(View.VISIBLE);
		listView.addHeaderView(initHeaderView(), null, false);
		listView.setAdapter(mSpecialVideoAdapter);
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
				//点击时播放对应视频(第0项为头布局)
				if(position>0){
					Intent intent = new Intent(LongVideoActivity.this,QQLivePlayerActivity.class);
					mVideoInfo.play(LongVideoActivity.this,position-1,false,intent);
				}
			}});
	}

	private View initHeaderView() {
		View specialHeaderView = LayoutInflater.from(this).
							inflate(R.layout.layout_eurocup_header,null);
		videoNameTextView = (TextView)specialHeaderView.findViewById(R.id.videoName_txt);
		mVideoDetailImageView = (ImageView)specialHeaderView.findViewById(R.id.imageview);
		mPlayButton = (Button)specialHeaderView.findViewById(R.id.playButton);
		mPlayButton.setOnClickListener(this);
		return specialHeaderView;
	}
	
	private void fillSpecialVideoDetail(){
		List<String> list = null;
		// With no series entries the list stays null and the adapter gets null data.
		if(mVideoInfo.getSeriesNum()>0){
			list = new ArrayList<String>();
			
			for(int i=0;i<mVideoInfo.getSeriesNum();i++){
				list.add(mVideoInfo.getSeriesName(i));
			}
		}
		
		// The first special video creates the adapter and list; later ones only swap the data, so
		// the header is not added twice.
		if(mSpecialVideoAdapter==null){
			mSpecialVideoAdapter = new SpecialAdapter(this,list);
			initListView();
		}else{
			mSpecialVideoAdapter.setListData(list);
		}
		videoNameTextView.setText(mVideoInfo.getVideoName());

	}
	
	/**
	 * 初始化综艺头布局
	 */
	private void setVarietyHeaderData() {
		// The movie rows are reused with new labels: the director row shows guests from getActors,
		// the actor row shows the presenter from getDirectors, and the area row shows the watch
		// focus. The year row is hidden and the periods row shows the date.
		videoNameTextView.setText(checkIsNull(mVideoInfo.getVideoName()));
		videoScoreTextView.setText(checkIsNull(mVideoInfo.getRating()));
		videoDirectorTextView1.setText(R.string.guests_txt);
		videoDirectorTextView2.setText(checkIsNull(mVideoInfo.getActors()));
		videoActorTextView2.setText(R.string.presenter_txt);
		videoActorTextView.setText(checkIsNull(mVideoInfo.getDirectors()));
		videoAreaTextView1.setText(R.string.watchfocus_txt);
		videoAreaTextView2.setText(checkIsNull(mVideoInfo.getWatchFocus())); 
		videoYearTextView1.setVisibility(View.GONE);
		videoYearTextView2.setVisibility(View.GONE);
		videoPeriodsLayout.setVisibility(View.VISIBLE);
		videoPeriodsTextView.setText(checkIsNull(mVideoInfo.getDate()));
	}
	
	private void setMovieOrSeriesHeaderData() {
		videoNameTextView.setText(checkIsNull(mVideoInfo.getVideoName()));
		videoScoreTextView.setText(checkIsNull(mVideoInfo.getRating()));
		videoActorTextView.setText(checkIsNull(mVideoInfo.getActors()));
		videoDirectorTextView2.setText(checkIsNull(mVideoInfo.getDirectors()));
		videoAreaTextView2.setText(checkIsNull(mVideoInfo.getArea())); 
		videoYearTextView2.setText(checkIsNull(mVideoInfo.getYear())); 
	}
	
	/**
	 * 初始化动漫头布局
	 */
	private void setCartoonHeaderData() {
		// The director row is hidden, and the actor row is relabelled to show getStt under the
		// episode label.
		videoDirectorLayout.setVisibility(View.GONE);
		videoNameTextView.setText(checkIsNull(mVideoInfo.getVideoName()));
		videoScoreTextView.setText(checkIsNull(mVideoInfo.getRating()));
		videoActorTextView2.setText(R.string.cartoon_detail_episode);
		videoActorTextView.setText(checkIsNull(mVideoInfo.getStt()));
		videoAreaTextView2.setText(checkIsNull(mVideoInfo.getArea()));
		videoYearTextView2.setText(checkIsNull(mVideoInfo.getYear())); 
	}
	
	private void setFooterData(String str) {
		videoDetailTextView.setText(str);
	}
	
	/**
	 * RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, which halves the
	 * placeholder's memory; it has no alpha channel.
	 */
	private void initDefaultBitmap(){
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inPreferredConfig = Bitmap.Config.RGB_565; 
		options.inPurgeable = true;
		options.inInputShareable = true;
		try{
			defaultBitmap = BitmapFactory.decodeResource(getResources(), 
					R.drawable.default_vertical_image, options);
		}catch (OutOfMemoryError e) {
			//当虚拟内存不足时，回收该位图
			if(defaultBitmap != null && !defaultBitmap.isRecycled()) {
				defaultBitmap.recycle();
			}
		}
	}
	
	/**
	 * 初始化剧集列表数据,每十六集为一组
	 * @param isSeries 是否为电视剧
	 */
	private void setExpandableListViewData(boolean isSeries) {
		// Trace for 40 episodes: i=0 opens group "1-16"; i=15 opens "17-32" because 15+1+16=32 is
		// below 40; i=31 opens "33-40" because 48 >= 40 caps the end at the count. At i=39 the
		// check i<count-1 fails, so no empty trailing group is made; with exactly 32 episodes the
		// same check stops at i=31. A count of 0 passes null lists to the adapter.
		int count  = mVideoInfo.getSeriesNum();		
		List<String> group_list = null;
        List<List<String>> child_list  = null;
		if(count > 0) {
			group_list = new ArrayList<String>();
			//最大二维集合
	        child_list  = new ArrayList<List<String>>();  
	        if(count <= CHILD_COUNT) {
				//内部集合
				group_list.add(getGroupStr(1, count, isSeries));
				ArrayList<String> subList = new ArrayList<String>();
				for(int i=0; i<count; i++) {
					subList.add(mVideoInfo.getSeriesName(i));
				}
				child_list.add(subList);
			} else {
				//按照每十六个子项进行分级
				int index = 0;
				for(int i=0; i<count; i++) {
					if(i == 0) {
						//内部集合
						ArrayList<String> subList = new ArrayList<String>();
						child_list.add(subList);
						group_list.add(getGroupStr(i+1, CHILD_COUNT, isSeries));
					}
					child_list.get(index).add(mVideoInfo.getSeriesName(i));
					if((i+1)%CHILD_COUNT == 0 && i>0 && i<count-1) {
						//内部成员集合
						ArrayList<String> subList = new ArrayList<String>();
						child_list.add(subList);
						group_list.add(getGroupStr(i+2, 
								(i+1+CHILD_COUNT>=count)?count:(i+1+CHILD_COUNT), isSeries));
						index++;
					}
				}
			}
		}
		if(mExpandableListView==null){
			initExpandableListView();
		}
		initExpandableListViewAdapter(group_list, child_list);
		// Every group is collapsed and then only the first is expanded; with the episode adapter
		// set, that expansion also collapses the others through onGroupExpand.
		groupAllExpand(group_list);
	}
	
	/**
	 * 收起列表中所有的Group,只展开第一项
	 */
	private void groupAllExpand(List<String> group_list) {
		if(group_list != null && group_list.size()>0) {
	        for (int i = 0; i < group_list.size(); i++){
	        	mExpandableListView.collapseGroup(i);
	        }
			mExpandableListView.expandGroup(0);
		}
	}
	
	private String getGroupStr(int begin, int end, boolean isSeries) {
		// Builds labels such as "17-32" followed by the episode suffix for series or the other
		// suffix for cartoons.
		return new StringBuilder().append(begin).append("-").append(end)
				.append(isSeries?getString(R.string.one_periodical):getString(R.string.talk)).toString();
	}
	
	private String checkIsNull(String str) {
		// Null or empty text is shown as the placeholder string, so no header field is left blank.
		return TextUtils.isEmpty(str)?getString(R.string.nothing_txt):str;
	}
	
	public void  refreshData(){
	    // The result arrives in loadProcessDone or loadProcessError with LOADCODE_VIDEO_LIST,
	    // because the activity passes itself as the listener.
	    if(mChannelInfo!=null){
	    	mChannelInfo.loadVideoGroupInfo(LongVideoActivity.this, LongVideoActivity.this, LOADCODE_VIDEO_LIST);
	    }
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		//判断这个月份的数据加载完毕没
		if(mVarietyExpandableAdapter.getIsLoadeds()[groupPosition]) {
			Intent intent = new Intent(LongVideoActivity.this,QQLivePlayerActivity.class);
			mVideoInfo.play(LongVideoActivity.this, monthList.get(groupPosition),childPosition, false, intent);
		}
		return false;
	}
	
	@Override
	public void onVideoCachedAready(String videoName) {
		setCacheTextView(videoName, STATUS_OF_EXIST);
	}

	@Override
	public void onVideoCachedFailed(String videoName) {
		setCacheTextView(videoName, STATUS_OF_FAILED);				
	}

	@Override
	public void onVideoCachedSuccess(int size, String videoName) {
		//更新已下载数量
		MainActivityGroup parent = (MainActivityGroup)this.getParent();
		parent.setCachedText(size);		
		setCacheTextView(videoName, STATUS_OF_SUCCESS);
	}

	/**
	 * Delivers variety month results for one group; progress, start and error callbacks are empty,
	 * so a failed month load shows nothing.
	 */
	class VarietyListener implements ILoaderListner {
		int mMonthIndex;
		
		VarietyListener(int monthIndex) {
			this.mMonthIndex = monthIndex;
		}
		
		@Override
		public void notifyLoadingProgress(int loadCode, int progress) {
		}

		@Override
		public void loadProcessStart(int loadCode) {
		}

		@Override
		public void loadProcessError(int loadCode, int error,
				String errorDescription) {
		}

		@Override
		public void loadProcessDone(int loadCode) {
			if(loadCode == LOADCODE_VARIETY_VIDEOS) {
				// The count is read for the expanded month, but the children are added at the
				// position of getCurrentMonth in monthList. If that month is not in the list,
				// indexOf returns -1 and nothing is added.
				int count = mVideoInfo.getSeriesNum(monthList.get(mMonthIndex)); 
				String currentMonth = mVideoInfo.getCurrentMonth();
        		int position = monthList.indexOf(currentMonth); 
        		if(position != -1) {
        			ArrayList<String[]> list = new ArrayList<String[]>();
    				for(int i=0; i<count; i++) { 
    					list.add(mVideoInfo.getSeriesNameAndDate(i));
    				}
    				mVarietyExpandableAdapter.addChildList(position, list);
        		}
			}
		}
	}
}
