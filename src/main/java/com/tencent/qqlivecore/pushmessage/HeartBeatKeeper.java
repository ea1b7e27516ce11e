/*
 * Keeps a periodic heartbeat running while started. A repeating AlarmManager alarm broadcasts
 * PMService.PMSERVICE_ACTION_HEARTBEAT, and mAlarmReciver turns each broadcast into a message for
 * ServiceHandler on the supplied HandlerThread. The handler calls sendHeartBeatPacket, which holds
 * a partial wake lock and a full Wi-Fi lock while PMReciver sends a packet to mTargetUrl. start
 * picks the period from the heartbeat mode and registers the receiver; stop unregisters it and
 * cancels the alarm. mActive records which of the two was called last.
 */
package com.tencent.qqlivecore.pushmessage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.qqlivecore.utils.QQLiveLog;

/**
 * 
 *  心跳包管理组件<br>
 *  根据心跳模式决定使用哪个心跳包发送间隔。
 */

public class HeartBeatKeeper {
	private static final String TAG = "HeartBeatKeeper";
	/**
	 * Intervals are in seconds, and start multiplies them by 1000 for AlarmManager, so 10 * 60
	 * gives a 600000 ms period and the low rate 30 * 60 gives 1800000 ms.
	 */
	private static final int FAST_HEARTBEAT_INTERVAL = 10 * 60;
	private static final int LOW_HEARTBEAT_INTERVAL = 30 * 60;
	private static final int DEFAULT_HEARTBEAT_INTERVAL = FAST_HEARTBEAT_INTERVAL;
	
	private static final int MSG_SEND_HEARTBEAT_PACKET = 1;
	
	/**
	 * Written once in the constructor and read in mAlarmReciver.onReceive on the main thread,
	 * where dynamically registered broadcasts are delivered.
	 */
	private volatile ServiceHandler mServiceHandler;
	Context mContext;
	AlarmManager mAlarmMgr;
    PendingIntent mAlarmSender;
    PMReciver mPMReciver;	
    private WifiManager.WifiLock mWifiLock;
    private PowerManager.WakeLock mWakeLock;
	/**
	 * 心跳灯速，用于WIFI模式下平常发心跳包的情况。
	 */
	public static final int HEARTBEAT_FAST = 1;
	/**
	 * 心跳灯速，用于3G、2G等网络。同时WIFI的WAKELOCK计数==0,说明WIFI也断了，至少是有手机网络，也按低速算。
	 */
	public static final int HEARTBEAT_LOW = 2;
	private int mHeartBeatMode;
	/**
	 * wake lock计数,用于追踪是否有没有释放wakelock
	 */
	private int mAwakeCount = 0;	
	/**
	 * 心跳包发送地址
	 */
	private String mTargetUrl;
	
	/**
	 * True from start until stop, and guards stop so that the receiver is unregistered and the
	 * alarm cancelled only once.
	 */
	private boolean mActive;
	/**
	 * Stack captured at the last awakeConnetion call, logged when the next call finds the count
	 * still nonzero.
	 */
	private Exception mAWakeStack;
	
    /**
     * 用这个接收器接收定时器发来的心跳事件
     */
    BroadcastReceiver mAlarmReciver = new BroadcastReceiver() {
    	@Override
	    public void onReceive(Context context, Intent intent) {
    		if(mServiceHandler != null) {
    			// Hands the tick to the handler thread, so locking and sending run off the main
    			// thread, one heartbeat at a time in message order.
    			mServiceHandler.sendEmptyMessage(MSG_SEND_HEARTBEAT_PACKET);
    		}
	    }
    };	
    
	public HeartBeatKeeper(Context context, String targetUrl, HandlerThread thread){
		//设置消息处理对象
		mContext = context;
		mTargetUrl = targetUrl;
		mServiceHandler = new ServiceHandler(thread.getLooper());
		
		//设置定时器服务
		mAlarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		//PURE JNI 功能提供类
		mPMReciver = new PMReciver(mContext);
		WifiManager mWifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		//设置定时唤醒WIFI的锁对象
		mWifiLock = mWifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, "PushMessageWifiLock");

	    PowerManager mPowerMgr = (PowerManager)(context.getSystemService(Context.POWER_SERVICE));
	    
	    //设置WakeLock锁，发送心跳包时获取，发送完成后释放.
		mWakeLock = mPowerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"PushMessageWakeLock");
	}
	
	/**
	 * 设置CPU以及Wifi锁
	 */
	public void awakeConnetion() {
		// A nonzero count means the previous awake was not paired with asleepConnetion; the
		// earlier stack is logged and the count reset, so it restarts at 1.
		if(mAwakeCount != 0) {
			QQLiveLog.e(TAG, "!!!!!!!!!mAwakeCount != 0, creatStack=" + Log.getStackTraceString(mAWakeStack));
			mAwakeCount = 0;
		}
		mAWakeStack = new Exception();
		++mAwakeCount;
		
		//唤醒wake lock
		mWakeLock.acquire();
		
		//获取对WIFI的控制权
		mWifiLock.acquire();
		
	}
	/**
	 * 为省电解除CPU以及Wifi
	 */
	public void asleepConnetion() {
		// Locks are released only when an acquire was counted, but the count is decremented either
		// way; awake followed by asleep brings it from 1 back to 0.
		if(mAwakeCount > 0) {
			//解除WIFi控制权
			mWifiLock.release();

			//解除wake lock
			mWakeLock.release();
		}
		--mAwakeCount;
	}
	
	/**
	 * 接收心跳包发送请求并自动发送心跳包地址
	 */
	public void sendHeartBeatPacket() {
		
		//获取对WIFI和WAKE LOCK的控制权
		awakeConnetion();
		QQLiveLog.i(TAG, "receive a heartbeat timer message");				
		if(mPMReciver != null) {
			mPMReciver.sendHeartBeatPacket(mTargetUrl);
		}				
	    //解除WIFi控制权
	    asleepConnetion();
	}
	
	public void start(int heartBeatMode)
	{
    	
    	// A second start, for example to switch mode, first unregisters and cancels, so the
    	// receiver and alarm are replaced rather than added.
    	if(mActive) {
    		stop();
    	}
    	
    	// 根据心跳模式使用不同的心跳周期
    	int interval;
		interval = DEFAULT_HEARTBEAT_INTERVAL;
		// Any mode other than the two constants keeps the default, which equals the fast interval.
		if(heartBeatMode == HeartBeatKeeper.HEARTBEAT_FAST) {
			interval = FAST_HEARTBEAT_INTERVAL;
		} else if (heartBeatMode == HEARTBEAT_LOW) {
			interval = LOW_HEARTBEAT_INTERVAL;
		}

    	//注册自定义接收器，以接收定时器发来的事件
    	IntentFilter intentFilter = new IntentFilter(PMService.PMSERVICE_ACTION_HEARTBEAT);
    	mContext.registerReceiver(mAlarmReciver, intentFilter);

        Intent intent = new Intent(PMService.PMSERVICE_ACTION_HEARTBEAT);        
        // With the same action, request code 0 and FLAG_UPDATE_CURRENT, a matching PendingIntent
        // is reused instead of a second one being created; stop cancels this object.
        mAlarmSender = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
        //setRepeating设置定时自动重复发送的广播,此处设置启动后立即第一次响应,并每隔一段时间后发送
	    mAlarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				        	   SystemClock.elapsedRealtime(),
				        	   interval * 1000, mAlarmSender);
	    mActive = true;
	}

	public void stop()
	{
		if(mActive)
		{
			mActive = false;
	        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
	        // registered, which the mActive check prevents.
	        mContext.unregisterReceiver(mAlarmReciver);
	        // 关闭闹铃
	        mAlarmMgr.cancel(mAlarmSender);
		}

	}

	//外部获取当前工作状态
	public boolean isActive() {
		return mActive;
	}	
	
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            // Only this message is handled; any other what value is ignored.
            case MSG_SEND_HEARTBEAT_PACKET:
            	sendHeartBeatPacket();
            	break;
            }
        }
    }	
		
}
