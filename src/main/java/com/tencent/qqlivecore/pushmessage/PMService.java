/*
 * Runs the push-message heartbeat as an Android service. onCreate loads the native library sta_jni
 * and stops the service if that fails. Otherwise it starts a HandlerThread and a HeartBeatKeeper
 * on it, begins the fast heartbeat when a network is available, and registers DeviceStateReceiver
 * for screen and connectivity broadcasts. Connectivity changes then stop the heartbeat when the
 * network goes away and restart it when a connection is made. BootReceiver starts the service only
 * when push messages are enabled in AppSettingInfo.
 */
package com.tencent.qqlivecore.pushmessage;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.IBinder;

import com.tencent.qqlivecore.content.AppSettingInfo;
import com.tencent.qqlivecore.utils.PublicUtils;
import com.tencent.qqlivecore.utils.QQLiveLog;

/**
 * 
 *  PUSH MESSAGE服务
 */

public class PMService extends Service {
	private static final String TAG = "PMService";
	HandlerThread mThread;
	private HeartBeatKeeper mHeartBeatKeeper;
	private DeviceStateReceiver mReceiver;
	private boolean mEnterLowPowerMode = false;	
    public static final String PMSERVICE_ACTION_START = "com.tencent.qqlivecore.pushmessage.PMService";
    public static final String PUSHMESSAGE_MODULE_NAME = "com.tencent.qqlivecore.pushmessage.PMService";
    public static final String PMSERVICE_ACTION_HEARTBEAT = "com.tencent.qqlivecore.pushmessage.heartbeat";
	
	@Override
	public void onCreate() {
		super.onCreate();
		QQLiveLog.i(TAG, "PMService start !!");
				
		// Without the native library a load failure stops the service before any thread, keeper or
		// receiver is created.
		boolean bSuccess = true;
	    try{
	    	System.loadLibrary("sta_jni");
	    }
	    catch(UnsatisfiedLinkError e)
	    {
	    	QQLiveLog.i(TAG, "load library error" + e.toString());
	    	bSuccess = false;
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    	bSuccess = false;
		}
		if(!bSuccess)
		{
			QQLiveLog.e(TAG, "PMService start failed!!");
			stopSelf();
		}
		else {
	        mThread = new HandlerThread(TAG);
	        mThread.start();
	        // The target URL is null, so PMReciver.sendHeartBeatPacket receives null on every
	        // tick.
	        mHeartBeatKeeper = new HeartBeatKeeper(this,null, mThread);
			// With no network no alarm starts here; the connectivity receiver starts the fast
			// heartbeat once a connection comes up.
			if(PublicUtils.isNetworkAvailable(this)) {
				mHeartBeatKeeper.start(HeartBeatKeeper.HEARTBEAT_FAST);
			} else {
				mEnterLowPowerMode = true;
			}
    		// 注册屏幕开关监听和网络状态监听,用来实现心跳包省电
    		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
	        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
	        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	        mReceiver = new DeviceStateReceiver();
	        // Registered only after the keeper exists, because onReceive dereferences
	        // mHeartBeatKeeper.
	        registerReceiver(mReceiver, intentFilter);    		        
		}
	}
    
    @Override
    public void onDestroy() {
    	QQLiveLog.i(TAG, "PMService stop !!");
    	// 启动失败时这些对象没有创建
    	if(mHeartBeatKeeper != null) {
    		// A non-null keeper means the thread and receiver were also created, so all three are
    		// torn down together.
    		mHeartBeatKeeper.stop();
    		unregisterReceiver(mReceiver);
    		mThread.quit();
    	}
    	super.onDestroy();
    }
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    /**
     * 接收网络状态和屏幕开关变化的接收器
     * 
     */
    public class DeviceStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
		    	ConnectivityManager cm;	    
		    	NetworkInfo ni;	    
				cm = (ConnectivityManager) PMService.this.getSystemService(Context.CONNECTIVITY_SERVICE);
		        ni = cm.getActiveNetworkInfo();
		        // null means no network
	            if(ni == null) {
        			// 手机断网了，停止心跳包
        			if(mHeartBeatKeeper.isActive()) {
        				mHeartBeatKeeper.stop();			
        			}
            	} else {
		
 		           NetworkInfo.State state = ni.getState(); 
            	   // Only CONNECTED starts the heartbeat, and only when it is idle, so repeated
            	   // connectivity broadcasts don't restart the alarm; states such as CONNECTING
            	   // change nothing.
            	   if(state == NetworkInfo.State.CONNECTED) {
            	       // 手机网络可用，设置心跳包为高速模式
            		   if(!mHeartBeatKeeper.isActive()) {
            			   mHeartBeatKeeper.start(HeartBeatKeeper.HEARTBEAT_FAST);
            		   }
            	   } else if(state == NetworkInfo.State.DISCONNECTED) {
            		   	// A DISCONNECTED network that is still available leaves the heartbeat
            		   	// running; only an unavailable one stops it.
            		   	if (ni.isAvailable()) {
            		   		// nothing
	       	            } else {
	       	            	// 手机网络断了，停止心跳包
	       	            	if(mHeartBeatKeeper.isActive()) { 
	       	            		mHeartBeatKeeper.stop();
	       	            	}
	       	            }       		   
            	   }
            	}
			} else if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			}
		}
    }
    

	/**
	 * Static, so it can be instantiated without an enclosing PMService.
	 */
	public static class BootReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			QQLiveLog.i(TAG, "BootReceiver, device power on!!" + intent.getAction());
			AppSettingInfo settingInfo = AppSettingInfo.getInstance();
			if(settingInfo.isPushMsgEnable(context)) {
				Intent serviceIntent = new Intent(context, PMService.class);
		        context.startService(serviceIntent);			
			}
		}
	}
	
}
