/*
 * Shows a debug dialog of playback, server and network statistics read from the player's report
 * object, and can send them as an email body. The constructor inflates the layout once, wires the
 * close and send buttons, and calls initViews, which pairs each format-string resource with its
 * TextView and collects the views in a list. Each show() first calls fillDatas, which formats
 * current report values into those views. The send button joins the non-empty view texts into the
 * mail text. As a sensor listener, the dialog opens itself when an event's third value is small
 * and debug status is on, then suppresses further openings for ten seconds.
 */
package com.tencent.qqlivecore.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.qqlivecore.R;
import com.tencent.qqlivecore.content.AppSettingInfo;
import com.tencent.qqlivecore.protocol.JniReport;
import com.tencent.qqlivecore.protocol.Statistic;
import com.tencent.qqlivecore.utils.QQLiveLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StaticsDialog extends Dialog implements View.OnClickListener,
		SensorEventListener {

	private static final String TAG = "StaticsDialog";

	/**
	 * Used for resources, inflation, startActivity and the debug-status lookup; getInstances
	 * compares it by reference to decide whether to rebuild the dialog.
	 */
	private Context mContext;
	
	/**
	 * Inflated in the constructor rather than in onCreate, so every TextView can be looked up and
	 * filled before the dialog is first created.
	 */
	private View mContainer;
	
	private Button mCloseBtn;
	private Button mSendBtn;
	/**
	 * Taken once at construction; fillDatas reads it again on every show, so the dialog displays
	 * the report's values at display time.
	 */
	private JniReport mJniReport;
	
	//手机通信信息
	private String mTeleMccValue;
	/**
	 * In each String/TextView pair the String is a format template loaded in initViews, and
	 * fillDatas formats one value into it and sets the result on the TextView.
	 */
	private TextView mTTeleMccValue;
	
	private String mTeleMncValue;
	private TextView mTTeleMncValue;
	
//信号强度
	private String mSigNaturStroth;
	private TextView mTSigNaturStroth;
	private String mCurNetType;//当前网络类型
	private TextView mTCurNetType;
	private String mLClassEr;//上次播放点播业务错误码
	
	private TextView mTLClassEr;
	private String mSsPlayTime;//单次点播播放时长

	private TextView mTSsPlayTime;
	private String mAftDragEndTime;//拖拽后总播放结束时间
	private TextView mTAftDragEndTime;
	/**
	 * Suffix appended to the first-loading duration and to the server request duration in
	 * fillDatas.
	 */
	private String mSenconds;
	private String mAftDragStTime;//拖拽后总播放开始时间
	private TextView mTAftDragStTime;
	private String mAftDragWtTime;//拖拽后总等待时间
	private TextView mTAftDragWtTime;
	private String mDragCount;//用户总的拖拽次数
	private TextView mTDragCount;
	private String mStopEndTime;//最后一次卡顿事件结束时间（timestamp）
	private TextView mTStopEndTime;
	private String mStopStTime;//最后一次卡顿事件开始时间（timestamp）
	private TextView mTStopStTime;
	private String mPLTimeOfCache;//可播放时长
	private TextView mTPLTimeOfCache;
	private String mStopTTWaitTime;//总卡顿等待时长/s
	private TextView mTStopTTWaitTime;
	private String mPLCacheCount;//总播放缓冲次数
	private TextView mTPLCacheCount;
	
	private String mServerErCode;//服务器错误码
	private TextView mTServerErCode;
	
	private String mGetServerAnsTime;//获取回复时间
	private TextView mTGetServerAnsTime;
	private String mStartReqTime;//开始请求时间
	private TextView mTStartReqTime;
	private String mCurrentPLUrlServer;//当前播放URL域名，IP地址
	private TextView mTCurrentPLUrlServer;
	private String mGetJieMuInfoServerIp;//存储获取节目列表服务器IP
	private TextView mTGetJieMuInfoServerIp;
	
	private String mGetTVInfoDomName;
	private TextView mTGetTTVInfoDomName;
	private String mGetVDetailDomName;//存储获取节目详情域名
	private TextView mTGetVDetailDomName;
	private String mJieMuListDomain;//存储获取节目列表域名
	private TextView mTJieMuListDomain;
	
	private String mDeviceFlag;
	private String mDeviceType;
	private String mAppStartTime;//App启动时间
	private String mClickPlayTime;//点击播放按钮时间
	private String mPlayFirstTime;//首次播放时间
	
	private TextView mTDeviceFlag;
	private TextView mTDeviceType;
	private TextView mTAppStartTime;
	private TextView mTClickPlayTime;
	private TextView mTPlayFirstTime;
	private String mCNDFlag;//cNd标识
	private String mJieMuType;//节目类型
	private String mPlayOrder;//连续点播时，第N次点播
	private String mPlayId;//播放控制器每次点播唯一ID
	
	private TextView mTCNDFlag;//cNd标识
	private TextView mTJieMuType;//节目类型
	private TextView mTPlayOrder;//连续点播时，第N次点播
	private TextView mTPlayId;//播放控制器每次点播唯一ID
	private String mVideoFormat;//视频格式
	private TextView mTVideoFormat;//视频格式
	private String mVideoListServerIp;//视频列表服务器ip
	private TextView mTVideoListServerIp;//视频列表服务器ip
	private String mVideoDetailServerIp;//视频详情服务器ip
	private TextView mTVideoDetailServerIp;//节目详情服务器ip
	/**
	 * Bound to the looper of the thread that built the dialog; it only runs the ten-second
	 * re-enable task posted from onSensorChanged.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Gate for sensor-triggered popups: cleared when the sensor opens the dialog, set back by the
	 * delayed task.
	 */
	private boolean mShowEnable = true;
	
	/**
	 * Views in the order initViews adds them; getEmailContent emits lines in this same order.
	 */
	private ArrayList<TextView> mTxtContent = new ArrayList<TextView>();
	
	/**
	 * Private, so instances come from getInstances; the buttons and the report must be set before
	 * initViews runs.
	 */
	private StaticsDialog(Context context) {
		super(context, R.style.statics_dialog_style);
		this.mContext = context;
		this.mContainer = LayoutInflater.from(mContext).inflate(R.layout.layout_of_statics, null);
		this.mCloseBtn = (Button)this.mContainer.findViewById(R.id.close_btn);
		this.mCloseBtn.setOnClickListener(this);
		this.mSendBtn = (Button)this.mContainer.findViewById(R.id.send_btn);
		this.mSendBtn.setOnClickListener(this);
		this.mJniReport = Statistic.getInstance(mContext).getJniReport();
		
		this.initViews();
		
	}
	
	/**
	 * Installs the container that was built in the constructor, so the views already filled by
	 * show() are the ones displayed.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mContainer);
	}

	/**
	 * Both buttons use this listener, so any id other than the close button's is treated as the
	 * send button.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if(id == this.mCloseBtn.getId()){
			this.dismiss();
		}else{
			// Built from the TextViews' current text, so it holds the values from the most recent
			// fillDatas call, not freshly read ones.
			String ec = getEmailContent();
			QQLiveLog.e(TAG, "email content->"+ec);
			// The message/rfc822 type together with the chooser lets the user pick a mail-capable
			// app; the chooser title comes from R.string.sender.
			Intent testintent = new Intent(android.content.Intent.ACTION_SEND);  
			String[] tos = { "recipient@mail.example" };  
			String[] ccs = { "copy@mail.example" };  
			testintent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);  
			testintent.putExtra(android.content.Intent.EXTRA_CC, ccs);  
			testintent.putExtra(android.content.Intent.EXTRA_TEXT, ec);  
			testintent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Statistic Info");  
			testintent.setType("message/rfc822");  
			mContext.startActivity(Intent.createChooser(testintent,  
					mContext.getResources().getString(R.string.sender)));  
		}
			
	}

	/**
	 * Every template gets exactly one argument, so each resource string must hold one matching
	 * format specifier. Null strings from the report are replaced by the literal "null".
	 * Timestamps go through getDataFormat, and device and network codes go through the lookup
	 * methods below; for example, network code 2 becomes "3G".
	 */
	private void fillDatas(){
		String deviceId = mJniReport.getDeviceId();
		this.mTDeviceFlag.setText(String.format(mDeviceFlag, deviceId==null?"null":deviceId));
		this.mTDeviceType.setText(String.format(mDeviceType, getDeviceType(mJniReport.getDeviceType())));
		this.mTAppStartTime.setText(String.format(mAppStartTime, getDataFormat(mJniReport.getLaunchTime())));
		this.mTClickPlayTime.setText(String.format(mClickPlayTime, getDataFormat(mJniReport.getClickPlayButtonTime())));
		// The number and the suffix are concatenated into a single string argument. For example, a
		// duration of 350 yields "350" followed by the suffix.
		this.mTPlayFirstTime.setText(String.format(mPlayFirstTime,""+mJniReport.getFirstLoadingDuration()+this.mSenconds));		
		this.mTCNDFlag.setText(String.format(mCNDFlag,""+mJniReport.getCdnId()));
		this.mTJieMuType.setText(String.format(mJieMuType, ""+mJniReport.getProgramType()));
		this.mTPlayOrder.setText(String.format(mPlayOrder, ""+mJniReport.getPlaySequence()));
		this.mTPlayId.setText(String.format(mPlayId, ""+mJniReport.getPlayerId()));
		this.mTVideoFormat.setText(String.format(mVideoFormat, ""+mJniReport.getVideoFormat()));
		String videoListServerIp = mJniReport.getVideoListServerIp();
		this.mTVideoListServerIp.setText(String.format(mVideoListServerIp, videoListServerIp==null?"null":videoListServerIp));
		String videoDetailServerIp = mJniReport.getVideoDetailServerIp();
		this.mTVideoDetailServerIp.setText(String.format(mVideoDetailServerIp,videoDetailServerIp==null?"null":videoDetailServerIp));
		String tvStationServerIp = mJniReport.getTvStationServerIp();
		this.mTGetJieMuInfoServerIp.setText(String.format(mGetJieMuInfoServerIp,tvStationServerIp==null?"null":tvStationServerIp));
		String videoListServerHost = mJniReport.getVideoListServerHost();
		this.mTJieMuListDomain.setText(String.format(mJieMuListDomain,videoListServerHost==null?"null":videoListServerHost));
		String videoDetailServerHost = mJniReport.getVideoDetailServerHost();
		this.mTGetVDetailDomName.setText(String.format(mGetVDetailDomName,videoDetailServerHost==null?"null":videoDetailServerHost));
		this.mTGetTTVInfoDomName.setText(String.format(mGetTVInfoDomName,mJniReport.getTvStationServerHost()));
		String url = mJniReport.getTvStationServerHost();
		this.mTCurrentPLUrlServer.setText(String.format(mCurrentPLUrlServer,url==null?"null":url));
		this.mTStartReqTime.setText(String.format(mStartReqTime,mJniReport.getReqDurationOfVideoServer()+mSenconds));
		// These two values are passed without conversion to a string, so the template's specifier
		// has to accept the type the report returns; %s accepts any type.
		this.mTPLCacheCount.setText(String.format(mPLCacheCount,mJniReport.getTotalBufferingTimes()));
		this.mTStopTTWaitTime.setText(String.format(mStopTTWaitTime,mJniReport.getTotalBufferingDuration()));
		this.mTPLTimeOfCache.setText(String.format(mPLTimeOfCache,""+mJniReport.getBufferingPosition()));
		this.mTDragCount.setText(String.format(mDragCount,""+mJniReport.getTotalDragTimes()));
		this.mTAftDragWtTime.setText(String.format(mAftDragWtTime,""+mJniReport.getTotalBufferingDurationAfterDrag()));
		this.mTAftDragStTime.setText(String.format(mAftDragStTime,getDataFormat(mJniReport.getDragStartTime())));
		this.mTAftDragEndTime.setText(String.format(mAftDragEndTime,getDataFormat(mJniReport.getDragEndTime())));
		this.mTSsPlayTime.setText(String.format(mSsPlayTime,""+mJniReport.getTotalPlayDuration()));
		this.mTLClassEr.setText(String.format(mLClassEr,""+mJniReport.getLastPlayErrorNumber()));
		this.mTCurNetType.setText(String.format(mCurNetType,getNetworkType(mJniReport.getNetworkType())));
		this.mTSigNaturStroth.setText(String.format(mSigNaturStroth,""+mJniReport.getSignalStrength()));
		this.mTTeleMccValue.setText(String.format(mTeleMccValue,""+mJniReport.getMcc()));
		this.mTTeleMncValue.setText(String.format(mTeleMncValue,""+mJniReport.getMnc()));
	}
	
	/**
	 * Refills before calling super.show() so the dialog never opens with values from an earlier
	 * display.
	 */
	public void show(){
		fillDatas();
		super.show();
	}
	
	/**
	 * Must run after mContainer is inflated, because findViewById is called on it; each block
	 * loads a template, finds its view and appends that view to mTxtContent.
	 */
	private void initViews(){
		  this.mSenconds = this.mContext.getResources().getString(R.string.mini_seconeds);
		  
		  this.mTeleMccValue = this.mContext.getResources().getString(R.string.statistic_tele_mcc_value);
		  this.mTTeleMccValue = (TextView)this.mContainer.findViewById(R.id.statistic_tele_mcc_value);
		  this.mTxtContent.add(this.mTTeleMccValue);
		  
		  this.mTeleMncValue = this.mContext.getResources().getString(R.string.statistic_tele_mnc_value);
		  this.mTTeleMncValue = (TextView)this.mContainer.findViewById(R.id.statistic_tele_mnc_value);
		  this.mTxtContent.add(this.mTTeleMncValue);
		  
		  this.mSigNaturStroth = this.mContext.getResources().getString(R.string.statistic_signature_strong);
		  this.mTSigNaturStroth = (TextView)this.mContainer.findViewById(R.id.statistic_signature_strong);
		  this.mTxtContent.add(this.mTSigNaturStroth);
		  
		  this.mCurNetType = this.mContext.getResources().getString(R.string.statistic_current_net_type);
		  this.mTCurNetType = (TextView)this.mContainer.findViewById(R.id.statistic_current_net_type);
		  this.mTxtContent.add(this.mTCurNetType);
		  
		  this.mLClassEr = this.mContext.getResources().getString(R.string.statistic_latest_play_class_error_code);
		  this.mTLClassEr = (TextView)this.mContainer.findViewById(R.id.statistic_latest_play_class_error_code);
		  this.mTxtContent.add(this.mTLClassEr);
		  
		  this.mSsPlayTime = this.mContext.getResources().getString(R.string.statistic_series_play_time);
		  this.mTSsPlayTime = (TextView)this.mContainer.findViewById(R.id.statistic_series_play_time);
		  this.mTxtContent.add(this.mTSsPlayTime);
		  
		  this.mAftDragEndTime = this.mContext.getResources().getString(R.string.statistic_after_drag_total_end_time);
		  this.mTAftDragEndTime = (TextView)this.mContainer.findViewById(R.id.statistic_after_drag_total_end_time);
		  this.mTxtContent.add(this.mTAftDragEndTime);
		  
		  this.mAftDragStTime = this.mContext.getResources().getString(R.string.statistic_after_drag_toal_start_time);
		  this.mTAftDragStTime = (TextView)this.mContainer.findViewById(R.id.statistic_after_drag_toal_start_time);
		  this.mTxtContent.add(this.mTAftDragStTime);
		  
		  this.mAftDragWtTime = this.mContext.getResources().getString(R.string.statistic_after_drag_wait_time);
		  this.mTAftDragWtTime = (TextView)this.mContainer.findViewById(R.id.statistic_after_drag_wait_time);
		  this.mTxtContent.add(this.mTAftDragWtTime);
		  
		  this.mDragCount = this.mContext.getResources().getString(R.string.statistic_drag_count);
		  this.mTDragCount = (TextView)this.mContainer.findViewById(R.id.statistic_drag_count);
		  this.mTxtContent.add(this.mTDragCount);
		  
		  this.mStopEndTime = this.mContext.getResources().getString(R.string.statistic_occur_stop_end_time);
		  this.mTStopEndTime = (TextView)this.mContainer.findViewById(R.id.statistic_occur_stop_end_time);
		  this.mTxtContent.add(this.mTStopEndTime);
		  
		  this.mStopStTime = this.mContext.getResources().getString(R.string.statistic_occur_stop_start_time);
		  this.mTStopStTime = (TextView)this.mContainer.findViewById(R.id.statistic_occur_stop_start_time);
		  this.mTxtContent.add(this.mTStopStTime);
		  
		  this.mPLTimeOfCache = this.mContext.getResources().getString(R.string.statistic_play_time_of_cache);
		  this.mTPLTimeOfCache = (TextView)this.mContainer.findViewById(R.id.statistic_play_time_of_cache);
		  this.mTxtContent.add(this.mTPLTimeOfCache);
		  
		  this.mStopTTWaitTime = this.mContext.getResources().getString(R.string.statistic_stop_total_wait_seconds);
		  this.mTStopTTWaitTime = (TextView)this.mContainer.findViewById(R.id.statistic_stop_total_wait_seconds);
		  this.mTxtContent.add(this.mTStopTTWaitTime);
		  
		  this.mPLCacheCount = this.mContext.getResources().getString(R.string.statistic_play_cache_times);
		  this.mTPLCacheCount = (TextView)this.mContainer.findViewById(R.id.statistic_play_cache_times);
		  this.mTxtContent.add(this.mTPLCacheCount);
		  
		  this.mServerErCode = this.mContext.getResources().getString(R.string.statistic_server_error_code);
		  this.mTServerErCode = (TextView)this.mContainer.findViewById(R.id.statistic_server_error_code);
		  this.mTxtContent.add(this.mTServerErCode);
		  
		  this.mGetServerAnsTime = this.mContext.getResources().getString(R.string.statistic_get_server_answere_time);
		  this.mTGetServerAnsTime = (TextView)this.mContainer.findViewById(R.id.statistic_get_server_answere_time);
		  this.mTxtContent.add(this.mTGetServerAnsTime);
		  
		  this.mStartReqTime = this.mContext.getResources().getString(R.string.statistic_start_request_time);
		  this.mTStartReqTime = (TextView)this.mContainer.findViewById(R.id.statistic_start_request_time);
		  this.mTxtContent.add(this.mTStartReqTime);
		  
		  this.mCurrentPLUrlServer = this.mContext.getResources().getString(R.string.statistic_current_play_url_server);
		  this.mTCurrentPLUrlServer = (TextView)this.mContainer.findViewById(R.id.statistic_current_play_url_server);
		  this.mTxtContent.add(this.mTCurrentPLUrlServer);
		  
		  this.mGetTVInfoDomName = this.mContext.getResources().getString(R.string.statistic_get_tvinfo_domain_name);
		  this.mTGetTTVInfoDomName = (TextView)this.mContainer.findViewById(R.id.statistic_get_tvinfo_domain_name);
		  this.mTxtContent.add(this.mTGetTTVInfoDomName);
		  
		  this.mGetVDetailDomName = this.mContext.getResources().getString(R.string.statistic_get_video_detail_domain_name);
		  this.mTGetVDetailDomName = (TextView)this.mContainer.findViewById(R.id.statistic_get_video_detail_domain_name);
		  this.mTxtContent.add(this.mTGetVDetailDomName);
		  
		  this.mDeviceFlag = this.mContext.getResources().getString(R.string.statistic_device_flag);
		  this.mTDeviceFlag = (TextView)this.mContainer.findViewById(R.id.statistic_device_flag);
		  this.mTxtContent.add(this.mTDeviceFlag);
		  
		  this.mDeviceType = this.mContext.getResources().getString(R.string.statistic_device_type);
		  this.mTDeviceType = (TextView)this.mContainer.findViewById(R.id.statistic_device_type);
		  this.mTxtContent.add(this.mTDeviceType);
		  
		  this.mAppStartTime = this.mContext.getResources().getString(R.string.statistic_app_start_time);
		  this.mTAppStartTime = (TextView)this.mContainer.findViewById(R.id.statistic_app_start_time);
		  this.mTxtContent.add(this.mTAppStartTime);
		  
		  this.mClickPlayTime = this.mContext.getResources().getString(R.string.statistic_click_play_time);
		  this.mTClickPlayTime = (TextView)this.mContainer.findViewById(R.id.statistic_click_play_time);
		  this.mTxtContent.add(this.mTClickPlayTime);
		  
		  this.mPlayFirstTime = this.mContext.getResources().getString(R.string.statistic_play_first_time);
		  this.mTPlayFirstTime = (TextView)this.mContainer.findViewById(R.id.statistic_play_first_time);
		  this.mTxtContent.add(this.mTPlayFirstTime);
		  
		  this.mCNDFlag = this.mContext.getResources().getString(R.string.statistic_cnd_flag);
		  this.mTCNDFlag = (TextView)this.mContainer.findViewById(R.id.statistic_cnd_flag);
		  this.mTxtContent.add(this.mTCNDFlag);
		  
		  this.mJieMuType = this.mContext.getResources().getString(R.string.statistic_jiemu_type);
		  this.mTJieMuType = (TextView)this.mContainer.findViewById(R.id.statistic_jiemu_type);
		  this.mTxtContent.add(this.mTJieMuType);
		  
		  this.mPlayOrder = this.mContext.getResources().getString(R.string.statistic_play_order);
		  this.mTPlayOrder = (TextView)this.mContainer.findViewById(R.id.statistic_play_order);
		  this.mTxtContent.add(this.mTPlayOrder);
		  
		  this.mPlayId = this.mContext.getResources().getString(R.string.statistic_jiemu_play_id);
		  this.mTPlayId = (TextView)this.mContainer.findViewById(R.id.statistic_jiemu_play_id);
		  this.mTxtContent.add(this.mTPlayId);
		  
		  this.mVideoFormat = this.mContext.getResources().getString(R.string.statistic_video_format);
		  this.mTVideoFormat = (TextView)this.mContainer.findViewById(R.id.statistic_video_format);
		  this.mTxtContent.add(this.mTVideoFormat);
		  
		  this.mVideoListServerIp = this.mContext.getResources().getString(R.string.statistic_video_list_server_ip);
		  this.mTVideoListServerIp = (TextView)this.mContainer.findViewById(R.id.statistic_video_list_server_ip);
		  this.mTxtContent.add(this.mTVideoListServerIp);
		  
		  this.mVideoDetailServerIp = this.mContext.getResources().getString(R.string.statistic_video_detail_server_ip);
		  this.mTVideoDetailServerIp = (TextView)this.mContainer.findViewById(R.id.statistic_video_detail_server_ip);
		  this.mTxtContent.add(this.mTVideoDetailServerIp);
		  
		  this.mGetJieMuInfoServerIp = this.mContext.getResources().getString(R.string.statistic_jiemu_info_server_ip);
		  this.mTGetJieMuInfoServerIp = (TextView)this.mContainer.findViewById(R.id.statistic_jiemu_info_server_ip);
		  this.mTxtContent.add(this.mTGetJieMuInfoServerIp);
		  
		  this.mJieMuListDomain = this.mContext.getResources().getString(R.string.statistic_get_video_list_domain_name);
		  this.mTJieMuListDomain = (TextView)this.mContainer.findViewById(R.id.statistic_get_video_list_domain_name);
		  this.mTxtContent.add(this.mTJieMuListDomain);
		 
	}

	/**
	 * Maps codes 0 through 6 to fixed labels; any other code keeps the default. For example, 5
	 * gives "Android pad app" and 9 gives "Unknow Device".
	 */
	private static String getDeviceType(int type){
		String temp = "Unknow Device";
		switch(type){
			case 0:
				temp="ipd html5";
				break;
			case 1:
				temp="PC flash";
				break;
			case 2:
				temp="Android phone app";
				break;
			case 3:
				temp="ipad app";
				break;
			case 4:
				temp="iphone app";
				break;
			case 5:
				temp="Android pad app";
				break;
			case 6:
				temp="QQLive PC client";
				break;
			default:
		}
		
		
		return temp;
		
	}
	
	/**
	 * Shared by every instance; SimpleDateFormat is not synchronized, so formatting should stay on
	 * one thread, as the UI calls here do.
	 */
	public static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Date(long) takes milliseconds since the epoch, and the result uses the default time zone; an
	 * argument of 0 gives "1970-01-01 00:00:00" when that zone is UTC.
	 */
	private String getDataFormat(long senconds){
		return mSimpleDateFormat.format(new Date(senconds));
	}
	
	/**
	 * Codes 1, 2, 4 and 5 have names; 0, 3 and every other value give "unkown".
	 */
	private static String getNetworkType(int code){
		switch(code){
			case 0:
				return "unkown";
			case 1:
				return "wifi";
			case 2:
				return "3G";
			case 3:
				return "unkown";
			case 4:
				return "gprs";
			case 5:
				return "line";
			default:
				return "unkown";
		}
		
	}

	/**
	 * Accuracy changes are ignored; only the values in onSensorChanged matter.
	 */
	public void onAccuracyChanged(Sensor senor, int accuracy) {
		
	}

	/**
	 * For example, an event whose third value is 9.5 is ignored, while one at -2.0 opens the
	 * dialog if debug status is on and it isn't already showing.
	 */
	public void onSensorChanged(SensorEvent event) {
		if(this.mShowEnable ){
			// Because of short-circuiting, the debug status is looked up only after the magnitude
			// test passes, and isShowing stops a second show while the dialog is open.
			if(Math.abs(event.values[2])<4.0f&&AppSettingInfo.getInstance().getDebugStatus(mContext)&&!this.isShowing()){
				// The gate closes before show(), so events arriving during the next ten seconds
				// are ignored even after the dialog is dismissed.
				this.mShowEnable = false;
				this.show();
				// 10000 ms later the gate reopens on mHandler's thread, whether or not the dialog
				// is still open.
				mHandler.postDelayed(new Runnable(){

						@Override
						public void run() {
							StaticsDialog.this.mShowEnable = true;
						}
			
					}, 10000);
			}
		}
	}
	
	/**
	 * Holds the dialog and, through it, the context it was built with.
	 */
	private static StaticsDialog sDefault = null;
	/**
	 * The dialog is created again whenever a different context is passed. The context given on
	 * the latest such call is the one kept for resources and startActivity.
	 */
	public static StaticsDialog getInstances(Context mContext){
		// With the same context, the cached dialog is returned with its state, including its gate
		// and last-filled text; a new instance starts with the gate open.
		if(sDefault == null || sDefault.mContext != mContext){
			sDefault = new StaticsDialog(mContext);
		}
		return sDefault;
	}
	
	/**
	 * Trims each view's text, skips the empty ones and ends each kept line with "\n"; texts "A ",
	 * "" and "B" give "A\nB\n".
	 */
	private String getEmailContent(){
		StringBuffer sb = new StringBuffer();
		for(TextView t : this.mTxtContent){
			String temp = t.getText().toString().trim();		
			if(t!=null&&!temp.equals("")){
				sb.append(temp);
				sb.append("\n");
			}
		}
		return sb.toString();
	}
	
}
