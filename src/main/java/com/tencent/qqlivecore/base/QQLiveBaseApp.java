/*
 * Application class that sets up shared services at launch and, on request, loads the channel
 * list. onCreate stores the instance for getApplication and sets platform, account, statistics,
 * cache paths and app version; onTerminate reports how long the session lasted. The public
 * loadChannelList runs two steps, dynamic rules and then channel items, each through a
 * ContentLoader given this object. onSubmitLoaderTask picks the manager call by load code,
 * bindLoaderResult stores the result, and the ILoaderListner methods here chain the two steps and
 * forward progress to one caller-supplied listener.
 */
package com.tencent.qqlivecore.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;

import com.tencent.qqlivecore.cache.CacheManager;
import com.tencent.qqlivecore.content.AppSettingInfo;
import com.tencent.qqlivecore.content.ChannelListInfo;
import com.tencent.qqlivecore.download.entity.MediaNotifyCation;
import com.tencent.qqlivecore.loader.ContentLoader;
import com.tencent.qqlivecore.microblog.LoginManager;
import com.tencent.qqlivecore.protocol.ChannelItem;
import com.tencent.qqlivecore.protocol.DataResponse;
import com.tencent.qqlivecore.protocol.DynamicRule;
import com.tencent.qqlivecore.protocol.IVideoManager;
import com.tencent.qqlivecore.protocol.Statistic;
import com.tencent.qqlivecore.protocol.TencentVideo;
import com.tencent.qqlivecore.utils.QQLiveLog;

import java.util.ArrayList;

import lib.tencent.qqlivehd.QQLiveHD;

public class QQLiveBaseApp extends QQLiveHD implements ILoaderListner, ContentLoader.ILoaderResultBinder {
	public final static String CHANNEL_LIST_LOADED = "qqlivecore.CHANNEL_LIST_LOADED";
	public final static String EXTRA_CONTENT_LOADED_RESULT = "qqlivecore.EXTRA_CONTENT_LOADED_RESULT";
	public final static int DEVICE_PLATFORM_PAD = 6;
	public final static int DEVICE_PLATFORM_PHONE = 8;
	private final static String TAG = "QQLiveBaseApp";
	/**
	 * These load codes select the manager call in onSubmitLoaderTask and decide in loadProcessDone
	 * whether to continue the chain or finish it.
	 */
	private final static int REQUEST_CHANNEL_ITEM = 1;
	private final static int REQUEST_DYNAMICRULE = 2;
	/**
	 * Static, so constructing any instance overwrites the platform that getPlatform returns.
	 */
	private static int mPlatform = DEVICE_PLATFORM_PAD;
	private ChannelListInfo mChannelListInfo;
	private DynamicRule mDynamicRule;
	/**
	 * Stays null until onCreate runs, so getApplication returns null before then.
	 */
	private static QQLiveBaseApp sDefault;
	/**
	 * Listener for the channel-list request in progress; a new call replaces it, and it is cleared
	 * after its done or error callback so it hears the end only once.
	 */
	ILoaderListner mLoaderListner;
	/**
	 * Holds the launch time until onTerminate replaces it with the elapsed milliseconds, e.g. 1000
	 * at launch and 61000 at exit gives 60000.
	 */
	private long mLoadTime;
	
	public QQLiveBaseApp(int platform) {
		mPlatform = platform;
	}
	
	@Override
	public void onCreate() {		
		super.onCreate();	
		mLoadTime = System.currentTimeMillis();
		sDefault = this;
		// Any value other than the pad code is treated as phone, e.g. a platform of 7 ends up as
		// 8.
		if(mPlatform == DEVICE_PLATFORM_PAD)//phone,6-pad 8-phone
			TencentVideo.setPlatform(DEVICE_PLATFORM_PAD);
		else
			TencentVideo.setPlatform(DEVICE_PLATFORM_PHONE);
		TencentVideo.setQQ(LoginManager.getAccount(QQLiveBaseApp.this).qq);
		Statistic.setAppId("com.tencent.qqlive.official.site");
		AppSettingInfo.getInstance().setUpdateApkSupported(QQLiveBaseApp.this, true);
		
		Statistic stat = Statistic.getInstance(getApplicationContext());
		stat.APP_OpenStatistic(0);
		stat.getJniReport().setLaunchTime(System.currentTimeMillis());
		stat.getJniReport().setVideoListServerHostAndIp();
		stat.getJniReport().setVideoDetailServerHostAndIp();
		stat.getJniReport().setTvStationServerHostAndIp();
		// Download notifications are turned on only for phone, off for pad.
		MediaNotifyCation.setNotifyEnable((mPlatform == DEVICE_PLATFORM_PAD)? false:true);
		QQLiveLog.d(TAG, "QQLiveBaseApp structs oncreate !");
		/** set cache path for cache **/
		CacheManager.setCachePath(getCacheDir().getPath(), getExternalCachePath());
		// Fallback version kept when the package lookup throws NameNotFoundException.
		String appVersion = "1.2.0";
		PackageManager pkManager = getPackageManager();
        String pkName = getPackageName();
        try {
            PackageInfo pkInfo = pkManager.getPackageInfo(pkName, 0);
            appVersion = pkInfo.versionName;
        } catch (NameNotFoundException e) {
        	e.printStackTrace();
        }
		TencentVideo.setAppVer(appVersion);	
	}
	
	@Override
	public void onTerminate() {
		long endTime = System.currentTimeMillis();
		mLoadTime = endTime - mLoadTime;		
		Statistic stat = Statistic.getInstance(getApplicationContext());
		stat.APP_CloseStatistic((int) (mLoadTime));
		stat.getJniReport().report();
		Statistic.quit();
		super.onTerminate();
	}

	/** get current platform, refer to DEVICE_PLATFORM_PAD/DEVICE_PLATFORM_PHONE. **/
	public final static int getPlatform() {
		return mPlatform;
	}
	
	private String getExternalCachePath() {
		return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/cache"; 
	}
	
	/** get current application object **/
	public synchronized static QQLiveBaseApp getApplication() {
		return sDefault;
	}
	
	/**
	 * Builds a new loader on each call and always returns 0; it is reached only after dynamic
	 * rules finish loading.
	 */
	private int loadChannelList() {
		ContentLoader<ArrayList<ChannelItem>> mChannelListLoader = new ContentLoader<ArrayList<ChannelItem>>(this, REQUEST_CHANNEL_ITEM, this);
		mChannelListLoader.submitLoaderTask(this);
		return 0;
	}
	
	/** start load channel list from server **/
	public final int loadChannelList(ILoaderListner listener) {
		mLoaderListner = listener;
		// Both results must be cached to skip loading; if either is missing the whole chain
		// restarts from dynamic rules.
		if ((mDynamicRule == null) || (mChannelListInfo == null)) {
			loadDynamicRule();
		} else {
			// With cached data, start and done are delivered at once, before this method returns.
			if (listener != null) {
				listener.loadProcessStart(REQUEST_CHANNEL_ITEM);
				listener.loadProcessDone(REQUEST_CHANNEL_ITEM);
			}
		}
		return 0;
	}
	
	private int loadDynamicRule() {
		ContentLoader<ArrayList<ChannelItem>> mDynamicRuleLoader = new ContentLoader<ArrayList<ChannelItem>>(this, REQUEST_DYNAMICRULE, this);
		mDynamicRuleLoader.submitLoaderTask(this);
		return 0;
	}
	
	/** return current channel list information **/
	public ChannelListInfo getChannelList() {
		return mChannelListInfo;
	}

	@Override
	public void onSubmitLoaderTask(Context context, IVideoManager manager,
			ContentLoader<?> loader, DataResponse<?> data) {
		QQLiveLog.e(TAG, "--->onSubmitLoaderTask. load code:" + loader.getLoadCode());
		switch (loader.getLoadCode()) {
			case REQUEST_CHANNEL_ITEM:
				// The unchecked casts depend on the loader code matching the type of response the
				// loader was built for.
				manager.getChannelItems((DataResponse<ArrayList<ChannelItem>>) data, loader);
				break;
			case REQUEST_DYNAMICRULE:
				manager.getDynamicRules((DataResponse<DynamicRule>) data, loader);
				break;
			default:
				break;
		}
	}
	
	@Override
	public int bindLoaderResult(ContentLoader<?> loader, Object status) {
		ArrayList<ChannelItem> chList = null;
		switch (loader.getLoadCode()) {
			case REQUEST_CHANNEL_ITEM:
				chList = (ArrayList<ChannelItem>) status;
				// Each successful channel load replaces the cached ChannelListInfo with one built
				// from the new list.
				mChannelListInfo = new ChannelListInfo(chList, getApplicationContext());				
				break;
			case REQUEST_DYNAMICRULE:
				mDynamicRule = (DynamicRule) status;
				break;
			default:
				break;
		}
		QQLiveLog.e(TAG, "--->bindLoaderResult. load code:" + loader.getLoadCode());
		return 0;
	}

	@Override
	public void loadProcessStart(int loadCode) {
		QQLiveLog.d(TAG, "loadProcessStart");
		if (mLoaderListner != null)
			mLoaderListner.loadProcessStart(loadCode);
	}

	@Override
	public void notifyLoadingProgress(int loadCode, int progress) {
		if (mLoaderListner != null)
			mLoaderListner.notifyLoadingProgress(loadCode, progress);
	}

	@Override
	public void loadProcessDone(int loadCode) {
		// The listener hears done only after channel items load; the dynamic-rule step instead
		// starts the channel load.
		if (loadCode == REQUEST_CHANNEL_ITEM) {
			if (mLoaderListner != null) {
				mLoaderListner.loadProcessDone(loadCode);
				mLoaderListner = null;
			}
		} else if (loadCode == REQUEST_DYNAMICRULE) {
			loadChannelList();//dynamic rules are loaded, and then load channels.
		}
		QQLiveLog.d(TAG, "loadProcessDone");
	}

	@Override
	public void loadProcessError(int loadCode, int errorCode, String errorMsg) {
		QQLiveLog.e(TAG, "loadProcessError-->" + errorMsg);
		// Any error drops both cached results, so the next public loadChannelList starts again
		// from dynamic rules.
		mDynamicRule = null;
		mChannelListInfo = null;
		if (mLoaderListner != null) {
			mLoaderListner.loadProcessError(loadCode, errorCode, errorMsg);
			mLoaderListner = null;
		}
	}
	
	public String getDynamicRuleUrl(String key) {
		// Returns null while no dynamic rule is loaded, including after an error has cleared it.
		return (mDynamicRule != null)? mDynamicRule.findRuleUrl(key): null;
	}
}
