/*
 * Holds the process-wide login state, a current UserAccount plus a logged-in flag both guarded by
 * LOCK, and persists one saved account as a JSON string in private SharedPreferences. autoLogin
 * reads that saved account, exchanges its hex password signature for tickets through the wlogin
 * SDK, fetches the nickname, fills the current account and broadcasts LOGIN_SUCCESS_ACTION.
 * LoginManagerListener wraps a caller's listener so that shared state is updated before the caller
 * hears of a success, and a dismissal resets isDialogShowing. isLogined needs the flag plus a
 * non-empty user name and lsKey.
 */
package com.tencent.qqlive.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.qqlivecore.microblog.ByteCoder;

import lib.tencent.utils.L;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginSimpleInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.util;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	
	/**
	 * Preference key and preference file name under which the saved account JSON lives.
	 */
	public static final String ACCOUNT_KEY="account_json";
	public static final String ACCOUNT_XML="account_xml";
	public static final String LOGIN_SUCCESS_ACTION = "com.tencent.groupon.LOGIN_SUCCESS.ACTION";
	
	public static long APPID = 3000501L;
	
	private static boolean isLogined = false;
	private static UserAccount mUserAccount = new UserAccount();
	
	/**
	 * 用户账户
	 *
	 */
	public static class UserAccount {
		private String userName = "";
		private String nickName = "";
		private String stKey = "";
		private String lsKey = "";

		public UserAccount() {
			
		}

		public UserAccount(String userName, String nickName, String stKey,
				String lsKey) {
			this.userName = userName;
			this.nickName = nickName;
			this.stKey = stKey;
			this.lsKey = lsKey;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getStKey() {
			return stKey;
		}

		public void setStKey(String stKey) {
			this.stKey = stKey;
		}

		public String getLsKey() {
			return lsKey;
		}

		public void setLsKey(String lsKey) {
			this.lsKey = lsKey;
		}
	}
	
	/**
	 * Guards isLogined and mUserAccount; it is a separate monitor from the class lock taken by the
	 * synchronized static methods, so account storage calls do not wait on it.
	 */
	private static Object LOCK = new Object();
	
	/**
	 * Returns the shared object itself, so autoLogin's setters are seen by holders, while logout's
	 * replacement is not.
	 */
	public static UserAccount getUserAccount() {
		synchronized(LOCK) {
			return mUserAccount;
		}
	}
	
	public static boolean isLogined() {
		synchronized(LOCK) {
			// Example: flag true but lsKey still empty gives false.
			return (isLogined && !TextUtils.isEmpty(mUserAccount.getUserName()) && !TextUtils.isEmpty(mUserAccount.getLsKey()));
		}
	}
	
	public static void logout() {
		synchronized(LOCK) {
			isLogined = false;
			// Replaces the object rather than clearing it, so references handed out earlier keep
			// their old values.
			mUserAccount = new UserAccount();
		}
	}
	
	public static void setLoginSuccessAccount(UserAccount account) {
		synchronized(LOCK) {
			mUserAccount = account;
			isLogined = true;
		}
	}
	
	/**
	 * In-memory form of the persisted JSON; the two-argument constructor leaves both flags false.
	 */
	public static class SavedAccount {
		public String qq;
		public String pwdSig;
		public boolean isSavePwd;
		public boolean isAutoLogin;
		
		public SavedAccount(String qq, String pwdSig) {
			this.qq = qq;
			this.pwdSig = pwdSig;
			this.isSavePwd = false;
			this.isAutoLogin = false;
		}
		
		public SavedAccount(String qq, String pwdSig, boolean isSavePwd, boolean isAutoLogin) {
			this.qq = qq;
			this.pwdSig = pwdSig;
			this.isSavePwd = isSavePwd;
			this.isAutoLogin = isAutoLogin;
		}
		
		// The password signature is left out so that it never reaches the log
		@Override
		public String toString() {
			return qq+" "+isSavePwd+" " + isAutoLogin;
		}
	}
	
	public static synchronized SavedAccount getAccount(Context context) {
		SavedAccount account;
		String accountJsonStr = getLocalData(context, ACCOUNT_KEY, ACCOUNT_XML);
		try {
			JSONObject jObj = new JSONObject(accountJsonStr);
			String qq = jObj.getString("qq");
			String pwdSig = jObj.getString("pwd");
			boolean isSavePwd = jObj.getBoolean("isSavePwd");
			boolean isAutoLogin = jObj.getBoolean("isAutoLogin");
			account = new SavedAccount(qq, pwdSig, isSavePwd, isAutoLogin);
			L.E("getAccount:"+account.toString());
		} catch (JSONException e) {
			// Any parse failure, including the empty string returned when nothing is saved or a
			// missing key, yields an empty account, so the result is never null.
			L.E("getAccount:" + e.toString());
			account = new SavedAccount("", "");
		}
		
		return account;
	}
	
	public static synchronized void saveAccount(Context context, SavedAccount account) {
		// Key names must match the ones getAccount reads back.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("{");
		strBuf.append("\"qq\":");
		strBuf.append("\""+account.qq+"\"");
		strBuf.append(",");
		strBuf.append("\"pwd\":");
		strBuf.append("\""+account.pwdSig+"\"");
		strBuf.append(",");
		strBuf.append("\"isSavePwd\":");
		strBuf.append(account.isSavePwd);
		strBuf.append(",");
		strBuf.append("\"isAutoLogin\":");
		strBuf.append(account.isAutoLogin);
		strBuf.append("}");
		L.E("saveAccount:"+account.toString());
		saveLocalData(context, ACCOUNT_KEY, strBuf.toString(), ACCOUNT_XML);
	}

	public interface LoginUserListener {
		public void onLoginSuccess(UserAccount account);
		public void onCanceled();
		public void onDialogDismiss();
	}
	
	/**
	 * Set while autoLogin runs and reset on each of its exit paths, and by onDialogDismiss.
	 */
	private static boolean isDialogShowing = false;

	private static class LoginManagerListener implements LoginUserListener {
		LoginUserListener mUserListener;
		
		public LoginManagerListener(LoginUserListener userListener) {
			mUserListener = userListener;
		}
		
		@Override
		public void onLoginSuccess(UserAccount account) {
			L.E("LoginManagerListener: onLoginSuccess, " + account);
			// Shared state changes before the wrapped listener runs, so it already sees the new
			// account.
			synchronized(LOCK) {
				mUserAccount = account;
				isLogined = true;
			}
			
			if (mUserListener != null) {
				mUserListener.onLoginSuccess(account);
			}
		}

		@Override
		public void onCanceled() {
			L.E("LoginManagerListener: onCanceled");
			if (mUserListener != null) {
				mUserListener.onCanceled();
			}			
		}

		@Override
		public void onDialogDismiss() {
			L.E("LoginManagerListener: onDialogDismiss");
			isDialogShowing = false;
			if (mUserListener != null) {
				mUserListener.onDialogDismiss();
			}
		}
		
	}
	
	///////////////////////////////////////////////////////////////////
	// 自动登录
	public static boolean autoLogin(Context context) {
		long t1 = System.currentTimeMillis();
		isDialogShowing = true;
		SavedAccount account = LoginManager.getAccount(context);
		// Returns early with no network call when auto-login is off or no signature is stored.
		if (!account.isAutoLogin || TextUtils.isEmpty(account.pwdSig)) {
			L.E("autoLogin: "+account.isAutoLogin + " " + TextUtils.isEmpty(account.pwdSig));
			isDialogShowing = false;
			return false; 
		}
		
		WtloginHelper helper = new WtloginHelper();
		WUserSigInfo userSigInfo = new WUserSigInfo();
		// The signature is stored as hex; decoded bytes are copied into the SDK's request
		// structure.
		byte[] pwdSigBytes = ByteCoder.hexStringToByte(account.pwdSig);
		userSigInfo._userPasswdSig = new byte[pwdSigBytes.length];
		System.arraycopy(pwdSigBytes, 0, userSigInfo._userPasswdSig, 0, pwdSigBytes.length);
		int iRet = helper.GetStWithPasswd(account.qq, APPID, "", userSigInfo, 1);
		L.E("autoLogin,ret:"+iRet);
		// Any other return code leaves the shared account untouched and returns false.
		if (iRet == util.S_SUCCESS) {
			WloginSimpleInfo loginSimpleInfo = new WloginSimpleInfo();
			boolean bRet = helper.GetBasicUserInfo(account.qq, loginSimpleInfo);
			L.E("autoLogin, GetBasicUserInfo bRet:" + bRet);
			if (bRet) {
				// Fields and flag are set together under LOCK on the existing account object; new
				// String decodes with the platform default charset.
				synchronized(LOCK) {
					mUserAccount.setUserName(account.qq);
					mUserAccount.setNickName(new String(loginSimpleInfo._nick));
					mUserAccount.setLsKey(new String(userSigInfo._lsKey));
					mUserAccount.setStKey(new String(userSigInfo._userSt_Key));
					isLogined = true;
				}
				// Sent after the lock is released; receivers read the result through
				// getUserAccount.
				sendLoginSuccessBroadcast(context);
				isDialogShowing = false;
				long t2 = System.currentTimeMillis();
				L.E("autoLogin,time:"+(t2-t1) + " " + account);
				return true;
			} else {
				isDialogShowing = false;
				return false;
			}
			
		} else {
			
			isDialogShowing = false;
			return false;
		}
		
	}
	
	/////////////////////////////////////////////////////////////////////
	// 通用函数
	public static synchronized void saveLocalData(Context context, String key, String input, String XMLName){
		L.E("saveLocalData:"+key+" "+XMLName);
		SharedPreferences settings = context.getSharedPreferences(XMLName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, input);
		// commit writes to storage before returning.
		editor.commit();
	}
	
	public static synchronized String getLocalData(Context context, String key, String XMLName){
		SharedPreferences settings = context.getSharedPreferences(XMLName, Context.MODE_PRIVATE);
		// Returns an empty string when the key is absent.
		return settings.getString(key, "");
	}
	
	
	// 广播
	public static void sendLoginSuccessBroadcast(Context context) {
		L.E("sendLoginSuccessBroadcast");
		// Carries no extras; only the action identifies the event.
		Intent intent = new Intent();
		intent.setAction(LOGIN_SUCCESS_ACTION);
		context.sendBroadcast(intent);
	}
	
}
