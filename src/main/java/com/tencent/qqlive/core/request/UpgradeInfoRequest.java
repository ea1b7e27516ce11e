/*
 * Asks the upgrade service whether a newer app build exists and reads the reply into an
 * UpgradeInfo. buildUrl sends the request type given to the constructor together with the
 * installed version name and code, build number, OS level, Android ID, model and CPU ABI.
 * parseResponse passes the reply to parseUpgradeInfo.
 */
package com.tencent.qqlive.core.request;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.qqlive.core.CgiRequest;
import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlive.core.model.UpgradeInfo;
import com.tencent.qqlivetv.QQLiveApplication;
import com.tencent.qqlivetv.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeInfoRequest extends CgiRequest {

	private static String TAG = "UpgradeInfoRequest";
	
	/**
	 * Sent as the type parameter; the constructor always sets it.
	 */
	private int type = 1;
	
	
	public UpgradeInfoRequest(int type) {
		this.type = type;
	}
	
	/**
	 * Removes the characters \ / : * ? " < > | and then turns & and spaces into underscores. For
	 * example, A&B Box:1 becomes A_B_Box1.
	 */
	private String sanitizeFileName(String fileName) {
		fileName = fileName.replace("\\", "");
		fileName = fileName.replace("/", "");
		fileName = fileName.replace(":", "");
		fileName = fileName.replace("*", "");
		fileName = fileName.replace("?", "");
		fileName = fileName.replace("\"", "");
		fileName = fileName.replace("<", "");
		fileName = fileName.replace(">", "");
		fileName = fileName.replace("|", "");
		
		String name = fileName.replace("&", "_");
		name = name.replace(" ", "_");
		return name;
	}
	
	/**
	 * Returns null only for an empty reply. Otherwise missing keys read as 0 or an empty string,
	 * while desc, limit and experience are set only when their keys exist and keep UpgradeInfo's
	 * own values when they are absent.
	 */
	public UpgradeInfo parseUpgradeInfo(String response) throws JSONException {
		
		UpgradeInfo upgradeInfo = null;
		
		if (!TextUtils.isEmpty(response)) {	    
			 JSONObject root = new JSONObject(response);
		     upgradeInfo = new UpgradeInfo();
		     
		     upgradeInfo.type = root.optInt("update_type");
		     upgradeInfo.policy = root.optInt("download_policy");
		     upgradeInfo.uri = root.optString("package_uri");
		     upgradeInfo.name = root.optString("app_version_name");
		     upgradeInfo.code = root.optInt("app_version_code");
		     upgradeInfo.hash = root.optString("package_hash");
		     upgradeInfo.interval = root.optInt("notification_interval");

		     if(root.has("app_version_desc")) {
		    	 upgradeInfo.desc = root.optString("app_version_desc");
		     }

		     if(root.has("download_speed_limit")) {
		    	 upgradeInfo.limit = root.optInt("download_speed_limit");
		     }

		     if(root.has("inExperience")) {
		    	 upgradeInfo.experience = root.optInt("inExperience");
		     }
		     
		}
		return upgradeInfo;
	}

	@Override
	public Object parseResponse(String response) throws JSONException {
		return parseUpgradeInfo(response);
	}

	@Override
	protected String buildUrl() {
		String versionName = AppUtils.getVersionName(QQLiveApplication.getAppContext());
		int versionCode = AppUtils.getVersionCode(QQLiveApplication.getAppContext());
		String androidId = Settings.Secure.getString(
				QQLiveApplication.getAppContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// The version name is split through AppUtils into the stripped name and its build number,
		// which is sent as app_version_build. The model passes through sanitizeFileName, so any &
		// or spaces in it do not reach the query string.
		String requestUrl = "https://upgrade.video.example:1864/?type=" + type 
				+ "&os=2" + "&os_version="
				+ Build.VERSION.SDK.toString() + "&platform=6&app_version_name="
				+ AppUtils.stripBuildNumber(versionName)
				+ "&app_version_code=" + versionCode + "&app_version_build="
				+ AppUtils.getBuildNumber(versionName) + "&app_platform=11" + "&device_id=" + androidId
				+ "&device_type=" 
				+ sanitizeFileName(Build.MODEL)
				+ "&cpu="
				+ Build.CPU_ABI+ "&cgi_version=10004&updater_version="+"1";
		// The basic device parameters from DeviceInfo are appended after every other field.
		requestUrl += DeviceInfo.buildBasicQueryParams();

		return requestUrl;
	}

	@Override
	public String getRequestName() {
		return "request_upgrade_info";
	}
	
}
