/*
 * Builds a login panel from the login_container layout and drives an account login through a
 * WtloginHelper subclass whose callback overrides update the same widgets. A login click checks
 * the fields, then sends one of three things: the typed password, a password signature stored as
 * hex by LoginManager, or a typed picture code. The callbacks read the return code and either show
 * a verify image, report an error, or build a UserAccount for LoginListener. The shared flags
 * isNeedVerifyCode and isAutoSavedAccount decide which request the next click sends. After each
 * outcome, refreshSavedAccount writes the remembered account back, and getView hands the inflated
 * view to the host.
 */
package com.tencent.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlivecore.microblog.ByteCoder;
import com.tencent.qqlive.api.LoginManager;
import com.tencent.qqlive.api.LoginManager.LoginUserListener;
import com.tencent.qqlive.api.LoginManager.SavedAccount;
import com.tencent.qqlive.api.LoginManager.UserAccount;
import com.tencent.qqlivehd.R;

import lib.tencent.utils.L;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginSimpleInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.util;

public class LoginContainer {
	/**
	 * Receives 0 from LoginListener after a successful login; when no listener is given, the panel
	 * switches itself to the logged-in layout instead.
	 */
	public interface LoginResultListener {
		void onResult(int code);
	};
	
	/**
	 * Login helper whose callback overrides turn each request's return code into UI changes and
	 * saved-account updates; they read outer fields such as mAccountStr, which checkInput fills
	 * before any request is sent.
	 */
	public class WtloginHelperAsync extends WtloginHelper{

		@Override
		public void OnGetStWithPasswd(String userAccount, long dwAppid,
				String userPasswd, WUserSigInfo userSigInfo, int ret) {
			L.E("OnGetStWithPasswd:" + ret + " " + GetLastErrMsg());
			// A failure to resolve the server address leaves the verify state as it is and only
			// re-enables the button so the user can retry.
			if (ret == util.E_RESOLVE_ADDR) {
				showNetworkError();
				enableLoginBt();
			} else if (ret == util.S_SUCCESS) {
				// On success the nickname is read and the account record is refreshed with the new
				// signature. A UserAccount is then built from the nickname and the two returned
				// keys and handed to LoginListener.
				WloginSimpleInfo userSimInfo = new WloginSimpleInfo();
				this.GetBasicUserInfo(userAccount, userSimInfo);
				refreshSavedAccount(userAccount, userSigInfo);
				UserAccount account = new UserAccount(userAccount, new String(userSimInfo._nick),
						new String(userSigInfo._userSt_Key),
						new String(userSigInfo._lsKey));
				
				mLoginUserListener.onLoginSuccess(account);
				
			} else if (ret == util.S_GET_IMAGE) {
				// The server wants a picture code, so the image for the current account is decoded
				// and shown. Showing it sets isNeedVerifyCode, so the next click calls
				// CheckPictureAndGetSt instead of sending the password. If no image data comes
				// back, none of these steps run.
				byte[] image_buf = this.GetPictureData(mAccountStr);
				if (image_buf != null) {
					Bitmap bm = BitmapFactory.decodeByteArray(image_buf, 0,
							image_buf.length);
					mVerifyImg.setImageBitmap(bm);
					showVerifyView();
					enableLoginBt();
					showVerifyCodeTips();
				}
			} else {
				// Any other code counts as a failed login: the verify step is dropped and the
				// password and save-password box are cleared. Passing null to refreshSavedAccount
				// stores the account without a signature, so a stale one is not reused.
				hideVerifyView();
				enableLoginBt();
				showFailedTips();
				mChkSavePwd.setChecked(false);
				mPwdEdit.setText("");
				refreshSavedAccount(userAccount, null);
			}
			
		}

		/**
		 * Left empty; the panel only issues password and picture-code requests.
		 */
		@Override
		public void OnGetStWithoutPasswd(String userAccount, long dwSrcAppid, long dwDstAppid,
				WUserSigInfo userSigInfo, int ret) {
		}

		@Override
		public void OnCheckPictureAndGetSt(String userAccount, byte[] userInput,
				WUserSigInfo userSigInfo, int ret) {
			// Reply to a submitted picture code; it handles the same return codes in the same way
			// as OnGetStWithPasswd, differing only in the order of the button and view calls.
			L.E("OnCheckPictureAndGetSt:" + ret  + " " + GetLastErrMsg());
			if (ret == util.E_RESOLVE_ADDR) {
				showNetworkError();
				enableLoginBt();
			} else if (ret == util.S_SUCCESS) {
				WloginSimpleInfo userSimInfo = new WloginSimpleInfo();
				this.GetBasicUserInfo(userAccount, userSimInfo);
				refreshSavedAccount(userAccount, userSigInfo);
				
				UserAccount account = new UserAccount(userAccount, new String(userSimInfo._nick),
						new String(userSigInfo._userSt_Key),
						new String(userSigInfo._lsKey));
				mLoginUserListener.onLoginSuccess(account);
			} else if (ret == util.S_GET_IMAGE) {
				byte[] image_buf = this.GetPictureData(mAccountStr);
				if (image_buf != null) {
					Bitmap bm = BitmapFactory.decodeByteArray(image_buf, 0,
							image_buf.length);
					mVerifyImg.setImageBitmap(bm);
					enableLoginBt();
					showVerifyView();
					showVerifyCodeTips();
				}
			} else {
				enableLoginBt();
				hideVerifyView();
				showFailedTips();
				mChkSavePwd.setChecked(false);
				mPwdEdit.setText("");
				refreshSavedAccount(userAccount, null);
			}
		}

		@Override
		public void OnRefreshPictureData(String userAccount, byte[] pictureData, int ret) {
			// Reached after tapping the image. On success the picture is read again through
			// GetPictureData for the current account rather than taken from pictureData. Any other
			// code shows a toast with the helper's last error message.
			if (ret == util.S_SUCCESS) { 
				byte[] image_buf = this.GetPictureData(mAccountStr);
				Bitmap bm = BitmapFactory.decodeByteArray(image_buf, 0,
						image_buf.length);
				mVerifyImg.setImageBitmap(bm);
				showVerifyView();
				
			} else { 
				showToast("OnRefreshPictureData:" + GetLastErrMsg() + " " + ret);
			}
		}
		
		@Override
		public void OnException(Exception e) {
			//登录过程异常
			L.E("OnException:" + e.toString());
			e.printStackTrace();
			enableLoginBt();
			hideVerifyView();
			showFailedTips();
			mChkSavePwd.setChecked(false);
			mPwdEdit.setText("");
			// Uses mAccountStr because no account name comes with the exception; the cleanup
			// matches the failure branch of the callbacks.
			refreshSavedAccount(mAccountStr, null);
		}
	};
	
	/**
	 * True while a picture code is on screen. showVerifyView sets it and hideVerifyView clears it.
	 * It selects which request the login click sends and makes checkInput require the code.
	 */
	private boolean isNeedVerifyCode = false;
	/**
	 * True when the fields were filled from a remembered account that has a saved signature.
	 * Typing in either field clears it, so the saved signature is only used while the fields stay
	 * untouched.
	 */
	private boolean isAutoSavedAccount = false;
	private Button mBtLogin;
	private Button mBtLogout;
	private CheckBox mChkSavePwd;
	private EditText mAccountEdit;
	private EditText mPwdEdit;
	private EditText mVerifyCodeEdit;
	private ImageView mVerifyImg;
	private String mAccountStr;
	private String mPwdStr;
	private String mVerifyCodeStr;
	private Activity mContext;
	public static final String NEED_EDIT_BLOG_FLAG = "need_edit_blog";
	private ListView mAccountsListView;
	private SavedAccount mAccount;
	private LoginUserListener mLoginUserListener;
	
	private WtloginHelperAsync mLoginhelper;
	/**
	 * Field initializers such as the click listeners run before this body, so initViews can attach
	 * them. initViews must come last because it reads the saved account and may set
	 * isAutoSavedAccount, which the two resets above would otherwise undo.
	 */
	public LoginContainer(Activity context, LoginResultListener listener) {
		mContext = context;
		mResultListener = listener;
		mLoginUserListener = new LoginListener();
		mLoginhelper = new WtloginHelperAsync();
		isNeedVerifyCode = false;
		isAutoSavedAccount = false;
		
		initViews();
	}

	private OnClickListener mOnRefreshVerifyImg = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Asks for a new picture for the current account; the reply is handled in
			// OnRefreshPictureData.
			mLoginhelper.RefreshPictureData(mAccountStr, 0);
		}
	};
	
	private OnClickListener mOnLoginClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// checkInput also copies the trimmed field text into mAccountStr, mPwdStr and
			// mVerifyCodeStr, which the branches below and the callbacks read.
			if (checkInput()) {
				WUserSigInfo userSigInfo = new WUserSigInfo();
				if (!isNeedVerifyCode) {
					L.E("GetStWithPasswd:" + mAccountStr);
					disableLoginBt();
					// The stored signature is used only when the remembered account equals the
					// typed one. For example, stored 12345 and typed 12345 gives its pwdSig, while
					// typed 678 leaves pwdSig empty and the typed password is sent.
					SavedAccount account = LoginManager.getAccount(mContext);
					String pwdSig = "";
					if (account.qq.equals(mAccountStr)) {
						pwdSig = account.pwdSig;
					}
					L.E("isAutoSavedAccount:" + isAutoSavedAccount + " " + mAccountStr);
					// Both conditions are needed: the fields must still hold the auto-filled
					// account, whose password box holds placeholder text rather than a real
					// password, and a signature must exist.
					if (isAutoSavedAccount && !TextUtils.isEmpty(pwdSig)) {
						LoginUseSavedPwdSig(mAccountStr, pwdSig);
						L.E("GetStWithPasswd use saved password");
					} else {
						mLoginhelper.GetStWithPasswd(mAccountStr,
								LoginManager.APPID, mPwdStr,
								userSigInfo, 0);
					}

				} else {
					// On the picture step the account and password fields are disabled, and the
					// code text is sent as its default-charset bytes.
					disableLoginBt();
					L.E("CheckPictureAndGetSt");
					mLoginhelper.CheckPictureAndGetSt(mAccountStr,
							mVerifyCodeStr.getBytes(), userSigInfo, 0);
				}
			}
		}
	};

	
	/**
	 * Logs in with a remembered password signature instead of a password. The hex string is
	 * decoded to bytes, copied into the request's _userPasswdSig and sent with an empty password
	 * string. It returns whatever GetStWithPasswd returns, and the login outcome is handled by the
	 * OnGetStWithPasswd override.
	 */
	public int LoginUseSavedPwdSig(String accountName, String pwdSig){
		WUserSigInfo userSigInfo = new WUserSigInfo();
		byte[] pwdSigBytes = ByteCoder.hexStringToByte(pwdSig);
		userSigInfo._userPasswdSig = new byte[pwdSigBytes.length];
		System.arraycopy(pwdSigBytes, 0, userSigInfo._userPasswdSig, 0, pwdSigBytes.length);
		return mLoginhelper.GetStWithPasswd(accountName, LoginManager.APPID, "", userSigInfo, 0);
	}

	public boolean isNeedPassword(String qq){
		return mLoginhelper.IsNeedLoginWithPasswd(qq, LoginManager.APPID);
	}
	
	void initViewListener() {
		mVerifyImg.setOnClickListener(mOnRefreshVerifyImg);
		// Any edit to the password replaces the placeholder, so the flag drops and the next login
		// sends the typed password.
		mPwdEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isAutoSavedAccount) {
					isAutoSavedAccount = false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		mAccountEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A changed account no longer matches the auto-filled placeholder, so the flag
				// drops and the password box is cleared. Clearing it fires the password watcher,
				// which finds the flag already false.
				if (isAutoSavedAccount) {
					isAutoSavedAccount = false;
					mPwdEdit.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
	}
	
	/**
	 * Reads and trims all three fields into the shared strings before checking them, so the values
	 * are stored even when validation fails. The password is required on every step, but the code
	 * only while isNeedVerifyCode is set. The first missing field shows its toast and stops the
	 * check.
	 */
	private boolean checkInput(){
		mAccountStr = mAccountEdit.getText().toString().trim();
		mPwdStr = mPwdEdit.getText().toString().trim();
		mVerifyCodeStr = mVerifyCodeEdit.getText().toString().trim();

		if (TextUtils.isEmpty(mAccountStr)) {
			showToast(R.string.input_qq_tips);
			return false;
		}
		if (TextUtils.isEmpty(mPwdStr)) {
			showToast(R.string.input_pwd_tips);
			return false;
		}

		if (isNeedVerifyCode && TextUtils.isEmpty(mVerifyCodeStr)) {
			showToast(R.string.input_verify_code_tips);
			return false;
		}

		
		return true;
	}
	
	boolean isLogining = false;
	/**
	 * Keeps the remembered account in step with the last attempt. A null signature means failure
	 * and saves the account with an empty signature. On success with the save box ticked, the new
	 * signature is hex-encoded and saved, unless the login used the auto-filled signature, in
	 * which case the stored record is left as is. With the box unticked, the signature is dropped.
	 */
	private void refreshSavedAccount(String qq, WUserSigInfo userSigInfo) {
		if (userSigInfo == null) {
			SavedAccount wtAccount = new SavedAccount(qq, "", false, false);
			LoginManager.saveAccount(mContext, wtAccount);
		} else {
			if (mChkSavePwd.isChecked()) {
				if (!isAutoSavedAccount) {
					String pwdSigHex = ByteCoder.bytesToHexString(userSigInfo._userPasswdSig);
					SavedAccount wtAccount = new SavedAccount(qq, pwdSigHex, true, false);
					LoginManager.saveAccount(mContext, wtAccount);
				}
			} else {
				SavedAccount wtAccount = new SavedAccount(qq, "", false, false);
				LoginManager.saveAccount(mContext, wtAccount);
			}
		}
	}
	
	//验证码弹出
	private void showVerifyView() {
		// Locks the account and password fields so the code answers the same request, clears any
		// old code and moves focus to the code box.
		L.E("showVerifyView");
		isNeedVerifyCode = true;
		mVerifyCodeEdit.setVisibility(View.VISIBLE);
		mVerifyCodeEdit.setText("");
		mVerifyImg.setVisibility(View.VISIBLE);
		disableEdits();
		mVerifyCodeEdit.requestFocus();
	}

	private void hideVerifyView() {
		L.E("hideVerifyView");
		// Undoes showVerifyView, so the next click starts a fresh password login with the fields
		// unlocked.
		isNeedVerifyCode = false;
		mVerifyCodeEdit.setVisibility(View.GONE);
		mVerifyImg.setVisibility(View.GONE);
		enableEdits();
	}
	
	private void enableEdits() {
		mAccountEdit.setEnabled(true);
		mPwdEdit.setEnabled(true);
	}

	private void disableEdits() {
		mAccountEdit.setEnabled(false);
		mPwdEdit.setEnabled(false);
	}

	private void enableLoginBt() {
		isLogining = false;
		mBtLogin.setEnabled(true);
		mBtLogin.setText(R.string.login_bt_str);
	}

	private void disableLoginBt() {
		isLogining = true;
		mBtLogin.setEnabled(false);
		mBtLogin.setText(R.string.loging_tips);
	}
	
	private void showFailedTips() {
		showToast(R.string.pwd_err_tips);
	}

	private void showVerifyCodeTips() {
		showToast(R.string.input_verify_code_tips);
	}
	
	private void showNetworkError() {
		showToast(R.string.network_error_tips);
	}

	private void showToast(String info) {
		Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();

	}

	private void showToast(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	

	View mViewContainer;
	LoginResultListener mResultListener;
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService("layout_inflater");
		// Inflated without a parent, so the panel appears only where the host places getView().
		// The widgets are looked up before initViewListener and updateView, which use them.
		mViewContainer = inflater.inflate(R.layout.login_container,
				null);
		mAccountEdit = (EditText) mViewContainer.findViewById(R.id.QQNumber);
		mPwdEdit = (EditText) mViewContainer.findViewById(R.id.QQPassword);
		mVerifyCodeEdit = (EditText) mViewContainer.findViewById(R.id.verify_code);//登录tab
		mVerifyImg = (ImageView) mViewContainer.findViewById(R.id.verify_code_img);//登录tab
		mChkSavePwd = (CheckBox)mViewContainer.findViewById(R.id.save_pwd_chk);

		initViewListener();
		initBtnLogin();
		initBtnLogout();
		updateView(LoginManager.isLogined());
	}
	
	void updateView(boolean bLogined) {
		if (bLogined) {
			mViewContainer.findViewById(R.id.layout_logout).setVisibility(
					View.VISIBLE);
			mViewContainer.findViewById(R.id.layout_login).setVisibility(View.GONE);
			// The nickname comes from the account LoginManager holds as logged in, followed by the
			// login_nick_tip text.
			String nickName = LoginManager.getUserAccount().getNickName();
			nickName += mContext.getString(R.string.login_nick_tip);
			TextView tv = (TextView) mViewContainer.findViewById(R.id.nick_name);
			tv.setText(nickName);
		} else {
			mAccount = LoginManager.getAccount(mContext);
			mChkSavePwd.setChecked(mAccount.isSavePwd);
			// Order matters: setting the account text fires its watcher, and setting the password
			// text fires the password watcher, which clears isAutoSavedAccount. The flag is
			// therefore set only after both texts are in place.
			mAccountEdit.setText(mAccount.qq);
			if (mAccount.isSavePwd && !TextUtils.isEmpty(mAccount.pwdSig)) {
				// The account number fills the password box as non-empty placeholder text so
				// checkInput passes; the login click then sends the saved signature in its place.
				mPwdEdit.setText(mAccount.qq);
				mPwdEdit.setSelection(mAccount.qq.length());
				isAutoSavedAccount = true;
			} else {
				mPwdEdit.setText("");
				isAutoSavedAccount = false;
			}
			mViewContainer.findViewById(R.id.layout_login).setVisibility(View.VISIBLE);
			mViewContainer.findViewById(R.id.layout_logout).setVisibility(
					View.GONE);
		}
	}

	private void initBtnLogin() {
		mBtLogin = (Button) mViewContainer.findViewById(R.id.btn_login);
		mBtLogin.setOnClickListener(mOnLoginClickListener);
	}
	
	private OnClickListener mOnLogoutClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ends the session and resets the button in case an attempt left it disabled. It then
			// reloads the remembered account into the login layout.
			LoginManager.logout();
			enableLoginBt();
			updateView(false);
		}
	};

	private void initBtnLogout() {
		mBtLogout = (Button) mViewContainer.findViewById(R.id.btn_logout);
		mBtLogout.setOnClickListener(mOnLogoutClickListener);
	}
	
	public View getView() {
		return mViewContainer;
	}
	
	public class LoginListener implements LoginUserListener {

		@Override
		public void onLoginSuccess(UserAccount account) {
			showToast("登录成功:" + account.getUserName() + " " + account.getNickName());
			// The account is stored in LoginManager before the host is told, so a host reacting to
			// code 0 can read it. Without a host, updateView(true) takes the nickname from that
			// stored account.
			LoginManager.setLoginSuccessAccount(account);
			if (mResultListener != null) {
				mResultListener.onResult(0);
			} else {
				updateView(true);
			}
		}

		@Override
		public void onCanceled() {
			Toast.makeText(mContext, "取消登录", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onDialogDismiss() {
			
		}
		
	}
	
}
