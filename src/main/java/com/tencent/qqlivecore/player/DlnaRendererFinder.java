/*
 * Finds DLNA media renderers on the network through a CyberGarage MediaController control point
 * and lets a caller pick one to build a RemotePlayer. getDefault hands out one shared instance,
 * whose constructor registers listeners and starts a HandlerThread. On that thread FinderHandler
 * runs the start, search and stop steps of the control point one at a time. A search round repeats
 * until the renderer list is non-empty or MAX_SEARCH_NUM passes have run, then reports the count
 * and interface addresses to the RendererNumChangeListener; device add and remove events report
 * the same way. attachDevice must be called before creatRemotePlayer, which hands over the shared
 * control point and thread.
 */
package com.tencent.qqlivecore.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqlivecore.content.VideoInfo;
import com.tencent.qqlivecore.protocol.QQLiveLog;
import com.tencent.qqlivecore.protocol.Statistic;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.NotifyListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.event.EventListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.upnp.std.av.controller.MediaController;

/**
 * 用于将视频切换到远端播放
 * 每次搜索到的Renderer有可能相同
 *
 */
public class DlnaRendererFinder {
	private static final String TAG="DlnaRendererFinder";
	private static final int MSG_START_CP=1;
	private static final int MSG_DLNA_CP_READY=2;
	private static final int MSG_SEARCH_RENDERER=3;
	private static final int MSG_STOP_CP=4;
	private static DlnaRendererFinder hInstance =null;
	/**
	 * Caps one search round: with no renderer found, passes 1 to 4 each queue another, and the
	 * fifth reports 0 to the listener.
	 */
	private static final int MAX_SEARCH_NUM=5;
	
	/**
	 * Reset to 0 whenever a round reports, so the next searchRenderers call starts a fresh round
	 * of MAX_SEARCH_NUM passes.
	 */
	private int mSearchCount=0;  //搜索次数
	private Context mContext;
	private MediaController mCP;
	private Handler mHandler;
	private HandlerThread mCPThread;
	private RendererNumChangeListener mRendererNumChangeListener;
	/**
	 * Set by attachDevice; creatRemotePlayer refuses to run while it is null.
	 */
	private Device mTargetDevice=null;
	private VideoInfo.PlayTargetInfo mTargetVideo=null;
	public interface  RendererNumChangeListener
	{
		/**
		 * interfaceAddressArray is null when num is 0; otherwise it holds one address per
		 * renderer, in renderer-list order.
		 */
		public void onRendererNumChange(int num,String[] interfaceAddressArray);
	} 

	/**
	 * Bound to mCPThread's looper, so control point calls and the search-retry logic run off the
	 * caller's thread, in the order they were posted.
	 */
	class FinderHandler extends Handler{
		public FinderHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_START_CP:
				// Starting also queues the first search pass, so a fresh finder searches without
				// the caller asking.
				mCP.start();
				searchRenderers();
				break;
			case MSG_SEARCH_RENDERER:
				// Each pass sends a search and then reads the current renderer list;
				// handleDlnaSearch decides whether another pass is queued.
				mCP.search();
				handleDlnaSearch();
				break;
			case MSG_STOP_CP:
				mCP.stop();
				// Quitting the looper ends the worker thread, so anything posted to mHandler
				// afterwards is never handled.
				mCPThread.getLooper().quit();
				mCP=null;
				// Already cleared by stopControlPoint; only clears it here if it still points to
				// this instance.
				if(hInstance==DlnaRendererFinder.this){
					hInstance=null;
				}
				break;
			default:break;
			}
		}
	}

	private NotifyListener mCPNotifyListener=new NotifyListener() {

		@Override
		public void deviceNotifyReceived(SSDPPacket ssdpPacket) {
			QQLiveLog.d(TAG, "deviceNotifyReceived:"+ssdpPacket.toString());
		}
	};

	private SearchResponseListener mCPSPListener=new SearchResponseListener() {

		@Override
		public void deviceSearchResponseReceived(SSDPPacket ssdpPacket) {
			QQLiveLog.d(TAG, "deviceSearchResponseReceived:"+ssdpPacket.toString());
		}
	};

	/**
	 * Any add or remove reports the whole renderer list again, not just the changed device.
	 */
	private DeviceChangeListener mCPChangeListener=new DeviceChangeListener() {

		@Override
		public void deviceRemoved(Device dev) {
			QQLiveLog.d(TAG,"deviceRemoved:"+dev.getFriendlyName());
			notifyRendererNum();
		}

		@Override
		public void deviceAdded(Device dev) {
			QQLiveLog.d(TAG,"deviceAdded:"+dev.getFriendlyName());
			notifyRendererNum();
		}

	};

	private EventListener mCPEventListener=new EventListener() {

		@Override
		public void eventNotifyReceived(String uuid, long seq, String varName, String value) {
			QQLiveLog.d(TAG,"eventNotifyReceived: uuid:"+uuid+"varName:"+varName+"value:"+value);
		}
	};

	/**
	 * Listeners are attached before startControlPoint queues MSG_START_CP, so callbacks from the
	 * first start and search reach them.
	 */
	private DlnaRendererFinder(Context context){
		mContext = context;
		mCP=new MediaController();
		mCP.addNotifyListener(mCPNotifyListener);
		mCP.addDeviceChangeListener(mCPChangeListener);
		mCP.addSearchResponseListener(mCPSPListener);
		mCP.addEventListener(mCPEventListener);
		startControlPoint();
	}

	/**
	 * Does nothing without a listener. With two renderers the listener gets (2, two addresses);
	 * with none it gets (0, null).
	 */
	private void notifyRendererNum(){
		DeviceList devList = mCP.getRendererDeviceList();
		int devNum = devList.size();
		String[] addressArray=null;

		if(mRendererNumChangeListener!=null){
			if(devNum>0)
			{
				addressArray=new String[devNum];

				for (int i = 0; i < devList.size(); i++) {
					addressArray[i]=devList.getDevice(i).getInterfaceAddress();
				}
			}
			mRendererNumChangeListener.onRendererNumChange(devList.size(),addressArray);
		}

	}

	private void handleDlnaSearch(){
		mSearchCount++;

		QQLiveLog.d(TAG, "search renderer done, device num="+mCP.getRendererDeviceList().size());

		// A hit drops any queued pass, so a round stops as soon as the list is non-empty.
		if(mCP.getRendererDeviceList().size()>0 ){
			mHandler.removeMessages(MSG_SEARCH_RENDERER);
			notifyRendererNum();
			mSearchCount=0;
		}
		else{
			if(mSearchCount<MAX_SEARCH_NUM){
				mHandler.sendEmptyMessage(MSG_SEARCH_RENDERER);
			}
			else {
				notifyRendererNum();
				mSearchCount=0;
			}
		}
	}



	/**
	 * The handler must exist before searchRenderers or stopControlPoint post to it, so it is built
	 * here from the thread's looper right after the thread starts.
	 */
	public void startControlPoint(){

		mCPThread=new HandlerThread("CPEventProcessEvent",Thread.MAX_PRIORITY);

		mCPThread.start();
		mHandler=new FinderHandler(mCPThread.getLooper());
		mHandler.sendEmptyMessage(MSG_START_CP);

	}

	/**
	 * Listeners are removed at once, so no more counts are reported. Clearing hInstance makes the
	 * next getDefault build a new finder. The stop itself is posted, so it runs after passes
	 * already queued on the worker thread.
	 */
	public void stopControlPoint(){
		if(mCP!=null){
			mCP.removeNotifyListener(mCPNotifyListener);
			mCP.removeDeviceChangeListener(mCPChangeListener);
			mCP.removeSearchResponseListener(mCPSPListener);
			mCP.removeEventListener(mCPEventListener);
			if(hInstance==this){
				hInstance=null;
			}
			mHandler.sendEmptyMessage(MSG_STOP_CP);
		}
	}

	/**
	 * The first call builds the finder and starts discovery; later calls only swap the context
	 * that attachDevice uses for statistics.
	 */
	public static DlnaRendererFinder getDefault(Context context){
		if (hInstance==null){
			hInstance = new DlnaRendererFinder(context);
		}
		else {
			hInstance.mContext = context;
		}
		return hInstance;
	}

	/**
	 * Returns at once; the outcome arrives through RendererNumChangeListener, not as a return
	 * value.
	 */
	public void searchRenderers(){
		mHandler.sendEmptyMessage(MSG_SEARCH_RENDERER);
	}

	/**
	 * Returns null rather than an empty array when no renderer is known; index i names the device
	 * that attachDevice(i, ...) would pick from the same list.
	 */
	public String[] getRendererNameArray(){
		DeviceList devList = mCP.getRendererDeviceList();
		int rendererNum = devList.size();
		String rendererName[] = null;

		if(rendererNum>0){
			rendererName = new String[rendererNum];
			for (int i = 0; i < rendererNum; i++) {
				rendererName[i] = devList.getDevice(i).getFriendlyName();
			}
		}
		return rendererName;
	}
	
	public VideoInfo.PlayTargetInfo getTargetVideo(){
		return mTargetVideo;
	}

	/**
	 * 只是简单的实现为选中设备进行通路
	 * @param devIndex
	 */
	public void attachDevice(int devIndex, VideoInfo.PlayTargetInfo video) {
		DeviceList devList = mCP.getRendererDeviceList();
		// devIndex indexes the renderer list as it stands now, in the same order as
		// getRendererNameArray.
		mTargetDevice = devList.getDevice(devIndex);
		mTargetVideo = video;
		Statistic.getInstance(mContext).APP_DlnaDeviceFound(mTargetDevice.getUDN());
	}
	
	/**
	 * 创建远程渲染端
	 *
	 * @param context
	 *
	 * @return  一个对象，Activity后面会将使用该Wrapper进行播放动作
	 */
	public RemotePlayer creatRemotePlayer(Context context){
		RemotePlayer remotePlayer=null;
		if(mTargetDevice!=null)
		{
			// The remote player shares this finder's control point and worker thread instead of
			// creating its own.
			remotePlayer=new RemotePlayer(context, mCP, mTargetDevice, mCPThread);
		}
		else {
			// Without a prior attachDevice there is no target, so this throws instead of returning
			// null.
			throw new IllegalArgumentException("mTargetDevice is null, bindDevice() mustbe called");
		}
		return remotePlayer;
	}
	

	public void setRendererNumChangeListener(RendererNumChangeListener rendererNumChangeListener) {
		this.mRendererNumChangeListener = rendererNumChangeListener;
	}

}
