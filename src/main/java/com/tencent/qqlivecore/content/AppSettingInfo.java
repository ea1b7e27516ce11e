/*
 * Gathers the app's settings in one place. The DLNA, header and footer, APK update and push
 * message switches are stored in SharedPreferences through PublicUtils, and each is read with true
 * as the fallback. The debug flag lives only in the instance field. The static methods pass server
 * addresses and extra CGI parameters straight to TencentVideo.UrlBuilder, and the first
 * getInstance call also sets UrlBuilder's default servers.
 */
package com.tencent.qqlivecore.content;

import android.content.Context;

import com.tencent.qqlivecore.protocol.TencentVideo;
import com.tencent.qqlivecore.utils.PublicUtils;

/**
 * 应用的设置信息（dlna开关，推送开关，更新apk，服务器地址等），应用层公用。
 * 
 */
 public class AppSettingInfo {
	// ////////////常量参数////////////////////////
	// sharepreference
	private final static String SP_KEY_DLNA = "dlna_enalbe"; // key:dlna开关
	private final static String SP_KEY_NO_HEAEDER_FOOTER = "no_header_footer";// key:不要头标和尾标.（该字段用于盒子）
	private final static String SP_KEY_SUPPORT_UPDATE_APK = "support_update_apk"; // key:支持更新apk
	private final static String SP_KEY_PUSHMESSAGE_ENABLE= "push_message"; // key:推送消息的开关
	private final static String SP_KEY_IS_DEBUG_STATUS = "debug_status"; // 是否是调试状态
	//////////////////////////////////////////
	
	private static AppSettingInfo mAppSettingInfo = null;
	private boolean mDebugState = false;

	public static AppSettingInfo getInstance() {
		// The default server setup runs only when the instance is first created. The static
		// setters below never call getInstance, so any setter calls made before the first
		// getInstance run before that setup.
		if (mAppSettingInfo == null) {
			mAppSettingInfo = new AppSettingInfo();
			// 初始化默认的服务器地址
			TencentVideo.UrlBuilder.setDefaultServer(); 
		}
		return mAppSettingInfo;
	}

	/**
	 * DLNA开关。SharePreferece键值：
	 * "dlna_enalbe".默认设置为开。
	 * 
	 * @param mContext
	 *            context
	 * @return 是否打开DLNA
	 */
	public boolean isDlnaEnable(Context mContext) {
		// true is passed as the default value, so DLNA reads as on until setDlnaEnable stores
		// false under the same key.
		Boolean tmpValue = true; // 默认设置为支持dlna功能
		return (Boolean) PublicUtils.readDataFromSharedPreference(mContext,
				SP_KEY_DLNA, tmpValue);
	}

	/**
	 * DLNA开关。SharePreferece键值："dlna_enalbe"。
	 * 
	 * @param mContext
	 *            context
	 * @param dlnaEnable
	 *            是否支持dlna功能
	 */
	public void setDlnaEnable(Context mContext, boolean dlnaEnable) {
		PublicUtils.writeDataToSharedPreference(mContext, SP_KEY_DLNA,
				dlnaEnable);
	}

	/**
	 * 
	 * @param mContext
	 *            context
	 * @return 不要头标和尾标. SharePreferece键值： "no_header_footer"，
	 *         默认值是true
	 */
	public boolean isNoHeaderFooter(Context mContext) {
		Boolean tmpValue = true; // 默认设置为支持
		return (Boolean) PublicUtils.readDataFromSharedPreference(
				mContext, SP_KEY_NO_HEAEDER_FOOTER, tmpValue);
	}

	/**
	 * 
	 * @param mContext
	 *            context
	 * @param noHeaderFooter
	 *            设置不要头标和尾标.（该字段用于盒子）
	 */
	public void setNoHeaderFooter(Context mContext, boolean noHeaderFooter) {
		PublicUtils.writeDataToSharedPreference(mContext,
				SP_KEY_NO_HEAEDER_FOOTER, noHeaderFooter);
	}
	
	/**
	 * 该apk是否支持更新该功能
	 * @param context context
	 * @return true,该app支持更新apk，false，不支持
	 */
	public boolean supportUpdateApk(Context context) {
		Boolean tmpValue = true; // 默认设置为支持

		return (Boolean) PublicUtils.readDataFromSharedPreference(
				context, SP_KEY_SUPPORT_UPDATE_APK, tmpValue);
	}
	
	public void setUpdateApkSupported(Context context, boolean enable) {
		// Writes the key that supportUpdateApk reads, whose fallback is true.
		PublicUtils.writeDataToSharedPreference(context, SP_KEY_SUPPORT_UPDATE_APK, enable);
	}

	/**
	 * 获取debug 状态
	 * @param mContext
	 * @return false :不支持打印
	 */
	public boolean getDebugStatus(Context mContext){
		// The flag is kept in a field, not in preferences, so it starts false again whenever a new
		// instance is created in a new process.
		return mDebugState;
	}
	/**
	 * 设置debug状态
	 * @param mContext
	 * @param debugStatus false 对应为不输出调试信息（默认状态）
	 */
	
	public void setDebugStatus(Context mContext,boolean debugStatus){
	  mDebugState = debugStatus;
	}

	/**
	 * 推送消息开关。是否打开推送服务功能。
	 * 
	 * @param mContext
	 * @return 是否打开推送服务
	 */
	public boolean isPushMsgEnable(Context mContext) {
		Boolean tmpValue = true; //默认设置打开推送消息
		return (Boolean) PublicUtils.readDataFromSharedPreference(mContext,
				SP_KEY_PUSHMESSAGE_ENABLE, tmpValue);
	}
	
	public void setPushMsgEnable(Context mContext, boolean enable) {
		// Writes the key that isPushMsgEnable reads with true as its fallback.
		PublicUtils.writeDataToSharedPreference(mContext, SP_KEY_PUSHMESSAGE_ENABLE, enable);
	}

	/**
	 * 设置图片、文本服务器地址 
	 * 
	 * */
	public static void setDataServer(String server) {
		TencentVideo.UrlBuilder.setDataServer(server);
	}

	/**
	 * 设置视频详细信息服务器地址
	 * 
	 * */
	public static void setDetailServer(String server) {
		TencentVideo.UrlBuilder.setDetailServer(server);
	}

	/**
	 * 设置视频播放URL请求服务器地址
	 * 
	 * */
	public static void setVidServer(String server) {
		TencentVideo.UrlBuilder.setVidServer(server);
	}


	/**
	 * 设置自定义cgi的参数（参数之间以&分隔，形如"a=b&p=1"。
	 * 
	 * */
	public static void setCustomCgiParams(String str) {
		// The same string goes to four UrlBuilder slots (dataout CGI, URL, search and TV CGI), so
		// this method always sets all four to one value.
		TencentVideo.UrlBuilder.setDataoutCgiExtraParams(str);
		TencentVideo.UrlBuilder.setUrlExtraParams(str);
		TencentVideo.UrlBuilder.setSearchExtraParams(str);
		TencentVideo.UrlBuilder.setTvCgiExtraParams(str);
	}

	/**
	 * 获取图片、文本服务器地址
	 * 
	 * */
	public static String getDataServer() {
		return TencentVideo.UrlBuilder.getDataServer();
	}

	/**
	 * 获取视频详细信息服务器地址
	 * 
	 * */
	public static String getDetailServer() {
		return TencentVideo.UrlBuilder.getDetailServer();
	}

	/**
	 * 获取视频播放URL请求服务器地址
	 * 
	 * */
	public static String getVidServer() {
		return TencentVideo.UrlBuilder.getVidServer();
	}


	/**
	 * 获取自定义cgi的参数（参数之间以&分隔，形如"a=b&p=1"。
	 * 
	 * */
	public static String getCustomCgiParams() {
		// Reads back only the dataout CGI slot, one of the four slots that setCustomCgiParams
		// writes.
		return TencentVideo.UrlBuilder.getDataoutCgiExtraParams();
	}
}
