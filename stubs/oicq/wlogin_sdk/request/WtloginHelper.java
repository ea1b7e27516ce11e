// Stand-in for the maker's QQ sign-in SDK (oicq.wlogin_sdk), which no registry serves. Sign-in
// services are not rebuilt: this one signs in any non-empty account locally, with a
// password or with the password signature it handed out before, so both branches of the callers
// run. It never asks for a picture code. Each request also answers through the matching On...
// callback, posted to the main thread as the SDK's asynchronous helper does.
package oicq.wlogin_sdk.request;

import android.os.Handler;
import android.os.Looper;

import oicq.wlogin_sdk.tools.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.UUID;

public class WtloginHelper {
	private static final HashSet<String> sSignedIn = new HashSet<String>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mLastErrMsg = "";

	public int GetStWithPasswd(final String uin, final long appid, final String pwd, final WUserSigInfo sig, int flag) {
		boolean hasPwd = pwd != null && pwd.length() > 0;
		boolean hasSig = sig._userPasswdSig != null && sig._userPasswdSig.length > 0;
		final int ret = signIn(uin, hasPwd || hasSig, sig, hasPwd ? pwd : null);
		mHandler.post(new Runnable() {
			public void run() {
				OnGetStWithPasswd(uin, appid, pwd, sig, ret);
			}
		});
		return ret;
	}

	public int CheckPictureAndGetSt(final String uin, final byte[] userInput, final WUserSigInfo sig, int flag) {
		final int ret = signIn(uin, true, sig, null);
		mHandler.post(new Runnable() {
			public void run() {
				OnCheckPictureAndGetSt(uin, userInput, sig, ret);
			}
		});
		return ret;
	}

	public int RefreshPictureData(final String uin, int flag) {
		mLastErrMsg = "no picture code is asked";
		mHandler.post(new Runnable() {
			public void run() {
				OnRefreshPictureData(uin, null, util.E_NO_ACCOUNT);
			}
		});
		return util.E_NO_ACCOUNT;
	}

	public byte[] GetPictureData(String uin) {
		return null;
	}

	public boolean GetBasicUserInfo(String uin, WloginSimpleInfo info) {
		synchronized (sSignedIn) {
			if (!sSignedIn.contains(uin))
				return false;
		}
		info._nick = uin.getBytes(StandardCharsets.UTF_8);
		return true;
	}

	public boolean IsNeedLoginWithPasswd(String uin, long appid) {
		synchronized (sSignedIn) {
			return !sSignedIn.contains(uin);
		}
	}

	public String GetLastErrMsg() {
		return mLastErrMsg;
	}

	public void OnGetStWithPasswd(String userAccount, long dwAppid, String userPasswd, WUserSigInfo userSigInfo, int ret) {
	}

	public void OnGetStWithoutPasswd(String userAccount, long dwSrcAppid, long dwDstAppid, WUserSigInfo userSigInfo, int ret) {
	}

	public void OnCheckPictureAndGetSt(String userAccount, byte[] userInput, WUserSigInfo userSigInfo, int ret) {
	}

	public void OnRefreshPictureData(String userAccount, byte[] pictureData, int ret) {
	}

	public void OnException(Exception e) {
	}

	private int signIn(String uin, boolean hasSecret, WUserSigInfo sig, String pwd) {
		if (uin == null || uin.length() == 0 || !hasSecret) {
			mLastErrMsg = "account or password is empty";
			return util.E_NO_ACCOUNT;
		}
		if (pwd != null)
			sig._userPasswdSig = digest(uin + ":" + pwd);
		sig._lsKey = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
		sig._userSt_Key = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
		synchronized (sSignedIn) {
			sSignedIn.add(uin);
		}
		mLastErrMsg = "";
		return util.S_SUCCESS;
	}

	private static byte[] digest(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			return text.getBytes(StandardCharsets.UTF_8);
		}
	}
}
