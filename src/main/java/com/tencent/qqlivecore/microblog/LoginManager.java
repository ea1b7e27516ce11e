/*
 * Keeps the process-wide login state in static fields guarded by LOCK, and stores a remembered
 * account as a JSON string in SharedPreferences. setLoginSuccessAccount, the private listener's
 * onLoginSuccess and a successful autoLogin each fill the current UserAccount and set isLogined,
 * while logout swaps in an empty one. isLogined() requires the flag plus a non-empty user name and
 * ls key. autoLogin reads the saved account, passes its stored password signature to WtloginHelper
 * to obtain tickets and, on success, sends the login success broadcast.
 */
package com.tencent.qqlivecore.microblog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.qqlivecore.utils.QQLiveLog;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginSimpleInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.util;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager
{
  private static final String TAG = "LoginManager";
  // WtLogin application id (placeholder)
  public static long APPID = 0L;
  /**
   * Preference key and file name for the saved account; getAccount and saveAccount repeat these
   * literals rather than referring to the constants.
   */
  public static final String ACCOUNT_KEY = "account_json";
  public static final String ACCOUNT_XML = "account_xml";
  /**
   * Same literal as the action set in sendLoginSuccessBroadcast.
   */
  public static final String LOGIN_SUCCESS_ACTION = "com.tencent.groupon.LOGIN_SUCCESS.ACTION";
  private static boolean isLogined = false;
  private static UserAccount mUserAccount = new UserAccount();
  /**
   * Guards isLogined and mUserAccount; getAccount, saveAccount and the local-data methods lock the
   * class object instead, which is a different monitor.
   */
  private static Object LOCK = new Object();
  private static boolean isDialogShowing = false;

  /**
   * Returns the shared object itself, so setters called on it change the current login state.
   */
  public static UserAccount getUserAccount()
  {
    synchronized (LOCK)
    {
      return mUserAccount;
    }
  }

  public static boolean isLogined()
  {
    synchronized (LOCK)
    {
      boolean loggedIn = true;
      // Example: after setLoginSuccessAccount with an account whose ls key is "", the flag is true
      // but this still returns false.
      if ((!isLogined) || (TextUtils.isEmpty(mUserAccount.getUserName())) || (TextUtils.isEmpty(mUserAccount.getLsKey())))
      {
        loggedIn = false;
      }
      return loggedIn;
    }
  }

  public static void logout()
  {
    synchronized (LOCK)
    {
      isLogined = false;
      // Replaces the object instead of clearing it, so a reference obtained earlier from
      // getUserAccount keeps the old values.
      mUserAccount = new UserAccount();
      return;
    }
  }

  public static void setLoginSuccessAccount(UserAccount account)
  {
    synchronized (LOCK)
    {
      mUserAccount = account;
      isLogined = true;
      return;
    }
  }

  /**
   * The "pwd" key fills pwdSig. When nothing is saved, getLocalData yields "", which JSONObject
   * rejects, as it does any malformed or incomplete JSON; the result is then an account with empty
   * qq and signature and both flags false.
   */
  public static synchronized SavedAccount getAccount(Context context)
  {
    SavedAccount account;
    String accountJson = getLocalData(context, "account_json", "account_xml");
    try
    {
      JSONObject jsonObject = new JSONObject(accountJson);
      String qq = jsonObject.getString("qq");
      String pwd = jsonObject.getString("pwd");
      boolean b_isSavePwd = jsonObject.getBoolean("isSavePwd");
      boolean b_isAutoLogin = jsonObject.getBoolean("isAutoLogin");
      account = new SavedAccount(qq, pwd, b_isSavePwd, b_isAutoLogin);
      QQLiveLog.e("LoginManager", "getAccount:" + account.qq);
    }
    catch (JSONException e)
    {
      QQLiveLog.e("LoginManager", "getAccount:" + e.toString());
      account = new SavedAccount("", "");
    }
    return account;
  }

  /**
   * Values are inserted without escaping, so a quote inside qq or pwdSig yields text that
   * getAccount fails to parse and turns into an empty account.
   */
  public static synchronized void saveAccount(Context context, SavedAccount account)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("{");
    buffer.append("\"qq\":");
    buffer.append("\"" + account.qq + "\"");
    buffer.append(",");
    buffer.append("\"pwd\":");
    buffer.append("\"" + account.pwdSig + "\"");
    buffer.append(",");
    buffer.append("\"isSavePwd\":");
    buffer.append(account.isSavePwd);
    buffer.append(",");
    buffer.append("\"isAutoLogin\":");
    buffer.append(account.isAutoLogin);
    buffer.append("}");
    QQLiveLog.e("LoginManager", "saveAccount:" + account.qq);
    saveLocalData(context, "account_json", buffer.toString(), "account_xml");
  }

  /**
   * Runs both helper calls on the caller's thread and returns true only when the ticket request
   * and the user-info lookup both succeed; isDialogShowing is cleared on every exit path.
   */
  public static boolean autoLogin(Context context)
  {
    boolean result = false;
    long startTime = System.currentTimeMillis();
    isDialogShowing = true;
    SavedAccount account = getAccount(context);
    // Without auto-login enabled or a stored signature, it returns false and never touches the
    // helper.
    if ((account.isAutoLogin) && (!TextUtils.isEmpty(account.pwdSig)))
    {
      WtloginHelper helper = new WtloginHelper();
      WUserSigInfo userSigInfo = new WUserSigInfo();
      // The stored signature text is decoded by ByteCoder and copied into a new array for
      // _userPasswdSig.
      byte[] pwdSigBytes = ByteCoder.hexStringToByte(account.pwdSig);
      userSigInfo._userPasswdSig = new byte[pwdSigBytes.length];
      System.arraycopy(pwdSigBytes, 0, userSigInfo._userPasswdSig, 0, pwdSigBytes.length);
      int ret = helper.GetStWithPasswd(account.qq, APPID, "", userSigInfo, 1);
      QQLiveLog.e("LoginManager", "autoLogin,ret:" + ret);
      // Any other return code leaves the login state untouched.
      if (ret == util.S_SUCCESS)
      {
        WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
        boolean gotInfo = helper.GetBasicUserInfo(account.qq, simpleInfo);
        QQLiveLog.e("LoginManager", "autoLogin, GetBasicUserInfo bRet:" + gotInfo);
        if (gotInfo)
        {
          // Updates the existing mUserAccount in place, unlike onLoginSuccess, so references from
          // getUserAccount see the new user name, nick and keys.
          synchronized (LOCK)
          {
            mUserAccount.setUserName(account.qq);
            mUserAccount.setNickName(new String(simpleInfo._nick));
            mUserAccount.setLsKey(new String(userSigInfo._lsKey));
            mUserAccount.setStKey(new String(userSigInfo._userSt_Key));
            isLogined = true;
          }
          // Sent after the state is set, so receivers that check isLogined see the new login as
          // long as the ls key is non-empty.
          sendLoginSuccessBroadcast(context);
          isDialogShowing = false;
          long endTime = System.currentTimeMillis();
          QQLiveLog.e("LoginManager", "autoLogin,time:" + (endTime - startTime) + " " + account.qq);
          result = true;
        }
        else
          isDialogShowing = false;
      }
      else
        isDialogShowing = false;
    }
    else
    {
      QQLiveLog.e("LoginManager", "autoLogin: " + account.isAutoLogin);
      isDialogShowing = false;
    }
    return result;
  }

  /**
   * commit writes synchronously, and its boolean result is ignored.
   */
  public static synchronized void saveLocalData(Context context, String key, String value, String xmlName)
  {
    QQLiveLog.e("LoginManager", "saveLocalData:" + key + " " + xmlName);
    SharedPreferences preferences = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key, value);
    editor.commit();
  }

  public static synchronized String getLocalData(Context context, String key, String xmlName)
  {
    SharedPreferences preferences = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
    // Returns "" when the key has never been saved.
    return preferences.getString(key, "");
  }

  public static void sendLoginSuccessBroadcast(Context context)
  {
    QQLiveLog.e("LoginManager", "sendLoginSuccessBroadcast");
    Intent intent = new Intent();
    intent.setAction("com.tencent.groupon.LOGIN_SUCCESS.ACTION");
    context.sendBroadcast(intent);
  }

  /**
   * Saved login choices; the two-argument constructor turns both auto-login and password saving
   * off.
   */
  public static class SavedAccount
  {
    public boolean isAutoLogin;
    public boolean isSavePwd;
    public String pwdSig;
    public String qq;

    public SavedAccount(String qq, String pwdSig, boolean savePwd, boolean autoLogin)
    {
      this.qq = qq;
      this.pwdSig = pwdSig;
      this.isSavePwd = savePwd;
      this.isAutoLogin = autoLogin;
    }

    public SavedAccount(String qq, String pwdSig)
    {
      this.qq = qq;
      this.pwdSig = pwdSig;
      this.isSavePwd = false;
      this.isAutoLogin = false;
    }

    public String toString()
    {
      return this.qq + " " + this.isSavePwd + " " + this.isAutoLogin + "  " + this.pwdSig;
    }
  }

  /**
   * Forwards events to an optional inner listener; onLoginSuccess first installs the account as
   * the global login, and onDialogDismiss clears isDialogShowing.
   */
  private static class LoginManagerListener
    implements LoginUserListener
  {
    LoginUserListener mUserListener;

    public LoginManagerListener(LoginUserListener userListener)
    {
      this.mUserListener = userListener;
    }

    public void onCanceled()
    {
      QQLiveLog.e("LoginManager", "LoginManagerListener: onCanceled");
      if (this.mUserListener != null)
        this.mUserListener.onCanceled();
    }

    public void onDialogDismiss()
    {
      QQLiveLog.e("LoginManager", "LoginManagerListener: onDialogDismiss");
      LoginManager.isDialogShowing = false;
      if (this.mUserListener != null)
        this.mUserListener.onDialogDismiss();
    }

    public void onLoginSuccess(LoginManager.UserAccount account)
    {
      QQLiveLog.e("LoginManager", "LoginManagerListener: onLoginSuccess, " + account);
      synchronized (LoginManager.LOCK)
      {
        // Set under LOCK before forwarding, so the inner listener already sees the logged-in
        // state.
        LoginManager.mUserAccount = account;
        LoginManager.isLogined = true;
      }
      if (this.mUserListener != null)
        this.mUserListener.onLoginSuccess(account);
    }
  }

  public static abstract interface LoginUserListener
  {
    public abstract void onCanceled();

    public abstract void onDialogDismiss();

    public abstract void onLoginSuccess(LoginManager.UserAccount account);
  }

  /**
   * All four fields start as "", which isLogined treats as logged out.
   */
  public static class UserAccount
  {
    private String lsKey;
    private String nickName;
    private String stKey;
    private String userName;

    public UserAccount()
    {
      this.userName = "";
      this.nickName = "";
      this.stKey = "";
      this.lsKey = "";
    }

    public UserAccount(String userName, String nickName, String stKey, String lsKey)
    {
      this.userName = userName;
      this.nickName = nickName;
      this.stKey = stKey;
      this.lsKey = lsKey;
    }

    public String getLsKey()
    {
      return this.lsKey;
    }

    public String getNickName()
    {
      return this.nickName;
    }

    public String getStKey()
    {
      return this.stKey;
    }

    public String getUserName()
    {
      return this.userName;
    }

    public void setLsKey(String lsKey)
    {
      this.lsKey = lsKey;
    }

    public void setNickName(String nickName)
    {
      this.nickName = nickName;
    }

    public void setStKey(String stKey)
    {
      this.stKey = stKey;
    }

    public void setUserName(String userName)
    {
      this.userName = userName;
    }
  }
}
