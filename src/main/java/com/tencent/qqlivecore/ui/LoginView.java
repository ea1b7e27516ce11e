/*
 * Shows an account/password login form inside a LinearLayout, checks the input and starts an
 * asynchronous WtloginHelper request, whose callbacks in WtloginHelperAsync handle the reply. A
 * reply can show an image verification code, report a failure and clear what was saved, or build a
 * LoginManager.UserAccount and pass it to LoginListener, which records it and tells the host. Two
 * flags steer the login button: isNeedVerifyCode picks between the password call and the
 * picture-check call, and isAutoSavedAccount marks fields that were prefilled from a saved
 * account, so a stored password signature is sent instead of typed text. The remember-password
 * checkbox state is kept in SharedPreferences, while the account and its signature are kept
 * through LoginManager.
 */
package com.tencent.qqlivecore.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlivecore.R;
import com.tencent.qqlivecore.microblog.ByteCoder;
import com.tencent.qqlivecore.microblog.LoginManager;
import com.tencent.qqlivecore.protocol.QQLiveLog;
import com.tencent.qqlivecore.protocol.Statistic;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginSimpleInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.util;

public class LoginView extends LinearLayout {
	private static final String TAG = "LoginView";

	private EditText mQQNumEditText;
	private EditText mQQPwdEditText;
	private EditText mVerifyCodeEditText;
	private Button mLoginBtn;
	private Button mLogoutBtn;
	private ProgressBar mLoginProgressBar;
	private CheckBox mSavePsdCkbx;
	/**
	 * Set true by disableLoginBtn while a request is pending, and false again by enableLoginBtn or
	 * by logout.
	 */
	boolean isLogining = false;
	private LinearLayout mContentLayout;
	private String mAccountStr;
	private String mPwdStr;
	private String mVerifyCodeStr;
	private ImageView mVerifyCodeImg;

	private WtloginHelperAsync mLoginhelper;
	/**
	 * Once true, the next login click calls CheckPictureAndGetSt with the typed code instead of
	 * GetStWithPasswd.
	 */
	private boolean isNeedVerifyCode = false;
	/**
	 * True only while both fields still hold the values updateView filled in from the saved
	 * account; any edit to either field clears it.
	 */
	private boolean isAutoSavedAccount = false;

	private Activity mContext;

	private LoginResultListener mLoginResultListener;
	private LoginManager.LoginUserListener mLoginUserListener;

	/**
	 * Account loaded from LoginManager each time the logged-out form is refilled.
	 */
	private LoginManager.SavedAccount mAccount;

	//   logout button listener 
	private View.OnClickListener logoutBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Logs out first, so updateView(false) refills the form from the saved account rather
			// than showing the nickname.
			LoginManager.logout();
			updateView(false);
			mLoginBtn.setEnabled(true);
			isLogining = false;
		}
	};

	//   login button listener 
	private View.OnClickListener loginBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// checkInput copies the trimmed field values into mAccountStr, mPwdStr and
			// mVerifyCodeStr, which every request below reads.
			if (!checkInput()) {
				return;
			}

			int nBufLen = 0;
			WUserSigInfo userSigInfo = new WUserSigInfo();
			mLoginProgressBar.setVisibility(View.VISIBLE);
			if (isNeedVerifyCode == false) {
				QQLiveLog.d(TAG, "GetStWithPasswd:" + mAccountStr);
				disableLoginBtn();
				LoginManager.SavedAccount account = LoginManager.getAccount(mContext);
				String pwdSig = "";
				// A saved signature is reused only when it belongs to the same account the user is
				// logging in with.
				if (account.qq.equals(mAccountStr)) {
					pwdSig = account.pwdSig;
				}
				QQLiveLog.d(TAG, "isAutoSavedAccount:" + isAutoSavedAccount + " " + mAccountStr);
				// The saved signature is sent only if the fields still hold the prefilled values
				// and a signature exists; otherwise the typed password goes to the helper.
				if (isAutoSavedAccount && !TextUtils.isEmpty(pwdSig)) {
					loginUseSavedPwdSig(mAccountStr, pwdSig);
					Statistic.getInstance(mContext).APP_QQLoginMode(mAccountStr, 1);
					QQLiveLog.d(TAG, "GetStWithPasswd use saved password");
				} else {
					mLoginhelper.GetStWithPasswd(mAccountStr, LoginManager.APPID, mPwdStr, userSigInfo, nBufLen);
					Statistic.getInstance(mContext).APP_QQLoginMode(mAccountStr, 1);
				}

			} else {
				disableLoginBtn();
				QQLiveLog.d(TAG, "CheckPictureAndGetSt");
				// The verification code is turned into bytes with the platform default charset.
				mLoginhelper.CheckPictureAndGetSt(mAccountStr, mVerifyCodeStr.getBytes(), userSigInfo, nBufLen);
			}

		}
	};

	private OnClickListener mOnRefreshVerifyImg = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Asks the helper for a new verification picture, which comes back in
			// OnRefreshPictureData.
			mLoginhelper.RefreshPictureData(mAccountStr, 0);
		}
	};

	public LoginView(Context context) {
		super(context);
		// The context is cast to Activity, so building this view from any other Context throws
		// ClassCastException.
		mContext = (Activity) context;
		addViewToLayout();
	}

	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (Activity) context;
		addViewToLayout();
	}

	public LoginView(Activity context, LoginResultListener loginResultListener) {
		super(context, null);
		mContext = context;
		mLoginResultListener = loginResultListener;
		addViewToLayout();
	}

	private void addViewToLayout() {
		LayoutInflater flater = LayoutInflater.from(mContext);
		// Inflated without attaching and then added, so the layout root's parameters are resolved
		// against this view as parent.
		mContentLayout = (LinearLayout) flater.inflate(R.layout.layout_login_window, this, false);
		addView(mContentLayout);
		initViewWidget();
	}

	private void initViewWidget() {
		mQQNumEditText = (EditText) mContentLayout.findViewById(R.id.QQ_number);

		mQQPwdEditText = (EditText) mContentLayout.findViewById(R.id.QQ_password);

		mVerifyCodeImg = (ImageView) mContentLayout.findViewById(R.id.verify_code_img);

		mVerifyCodeEditText = (EditText) mContentLayout.findViewById(R.id.verify_code);

		mSavePsdCkbx = (CheckBox) mContentLayout.findViewById(R.id.rember_password);

		mSavePsdCkbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				savePwdStatus(isChecked);
			}
		});

		mLoginBtn = (Button) mContentLayout.findViewById(R.id.login_btn);

		mLogoutBtn = (Button) mContentLayout.findViewById(R.id.logout_btn);

		mLoginProgressBar = (ProgressBar) mContentLayout.findViewById(R.id.login_progressbar);

		initWidgetListener();
		// The first view state follows LoginManager: the nickname panel if already logged in,
		// otherwise the refilled form.
		updateView(LoginManager.isLogined());
	}

	private void initWidgetListener() {
		mLoginBtn.setOnClickListener(loginBtnListener);

		mLoginUserListener = new LoginListener();

		mLogoutBtn.setOnClickListener(logoutBtnListener);

		mVerifyCodeImg.setOnClickListener(mOnRefreshVerifyImg);

		mLoginhelper = new WtloginHelperAsync();

		isNeedVerifyCode = false;
		isAutoSavedAccount = false;

		mQQPwdEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Editing the password means the typed text must be sent, so saved-signature mode
				// is dropped.
				if (isAutoSavedAccount) {
					isAutoSavedAccount = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mQQNumEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Changing the account also empties the password field, because it held text for
				// the previous saved account.
				if (isAutoSavedAccount) {
					isAutoSavedAccount = false;
					mQQPwdEditText.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Decodes the hex signature from storage into bytes, puts them in the request's _userPasswdSig
	 * and calls GetStWithPasswd with an empty password.
	 */
	public int loginUseSavedPwdSig(String accountName, String pwdSig) {
		int nBufLen = 0;
		WUserSigInfo userSigInfo = new WUserSigInfo();
		byte[] pwdSigBytes = ByteCoder.hexStringToByte(pwdSig);
		userSigInfo._userPasswdSig = new byte[pwdSigBytes.length];
		System.arraycopy(pwdSigBytes, 0, userSigInfo._userPasswdSig, 0, pwdSigBytes.length);
		return mLoginhelper.GetStWithPasswd(accountName, LoginManager.APPID, "", userSigInfo, nBufLen);
	}

	private boolean checkInput() {
		boolean isget = false;

		// Checks run in order and only the first empty field is reported; values are stored only
		// when every required field is filled.
		if (TextUtils.isEmpty(mQQNumEditText.getText())) {
			showToast(R.string.input_qq_tips);
		} else if (TextUtils.isEmpty(mQQPwdEditText.getText())) {
			showToast(R.string.input_pwd_tips);
		} else if (isNeedVerifyCode && TextUtils.isEmpty(mVerifyCodeEditText.getText())) {
			showVerifyCodeTips();
		} else {
			mAccountStr = mQQNumEditText.getText().toString().trim();
			mPwdStr = mQQPwdEditText.getText().toString().trim();
			// The verification code field is read even when no code is needed, so the stored value
			// may be empty.
			mVerifyCodeStr = mVerifyCodeEditText.getText().toString().trim();
			isget = true;
		}
		return isget;
	}

	public boolean isNeedPassword(String qq) {
		return mLoginhelper.IsNeedLoginWithPasswd(qq, LoginManager.APPID);
	}

	/**
	 * With null sigInfo (a failed login) the account is kept with an empty signature; on success
	 * the signature is stored as hex only when the checkbox is ticked.
	 */
	private void refreshSavedAccount(String qq, WUserSigInfo userSigInfo) {
		if (userSigInfo == null) {
			LoginManager.SavedAccount wtAccount = new LoginManager.SavedAccount(qq, "", false, false);
			LoginManager.saveAccount(mContext, wtAccount);
		} else {
			if (mSavePsdCkbx.isChecked()) {
				// In saved-signature mode the stored signature is already current, so it is not
				// written again.
				if (!isAutoSavedAccount) {
					String pwdSigHex = ByteCoder.bytesToHexString(userSigInfo._userPasswdSig);
					LoginManager.SavedAccount wtAccount = new LoginManager.SavedAccount(qq, pwdSigHex, true, false);
					LoginManager.saveAccount(mContext, wtAccount);
				}
			} else {
				LoginManager.SavedAccount wtAccount = new LoginManager.SavedAccount(qq, "", false, false);
				LoginManager.saveAccount(mContext, wtAccount);
			}
		}
	}

	private void showVerifyView() {
		// Setting the flag here routes the next click to the picture check, and locking both edits
		// keeps the account fixed while the code is entered.
		isNeedVerifyCode = true;
		mContentLayout.findViewById(R.id.inputVerifyCode).setVisibility(View.VISIBLE);
		mVerifyCodeEditText.setText("");
		mLoginProgressBar.setVisibility(View.GONE);
		disableEdits();
		mVerifyCodeEditText.requestFocus();
	}

	private void hideVerifyView() {
		isNeedVerifyCode = false;
		mContentLayout.findViewById(R.id.inputVerifyCode).setVisibility(View.GONE);
		enableEdits();
	}

	private void enableEdits() {
		mQQNumEditText.setEnabled(true);
		mQQPwdEditText.setEnabled(true);
	}

	private void disableEdits() {
		mQQNumEditText.setEnabled(false);
		mQQPwdEditText.setEnabled(false);
	}

	private void enableLoginBtn() {
		isLogining = false;
		mLoginBtn.setEnabled(true);
	}

	private void disableLoginBtn() {
		isLogining = true;
		mLoginBtn.setEnabled(false);
	}

	private void updateView(boolean bLogined) {
		if (bLogined) {
			// Logged in: only the nickname is shown and the input fields are left unchanged.
			String nickName = LoginManager.getUserAccount().getNickName();
			TextView tv = (TextView) mContentLayout.findViewById(R.id.nick_name);
			tv.setText(nickName);
		} else {
			mAccount = LoginManager.getAccount(mContext);

			// The remember-password setting from SharedPreferences decides whether the saved
			// signature may be used.
			boolean mSelector = getPwdStatus();
			mSavePsdCkbx.setChecked(mSelector);
			mQQNumEditText.setText(mAccount.qq);
			if (mSelector && !TextUtils.isEmpty(mAccount.pwdSig)) {
				// Fills the password field with the account text so that checkInput's non-empty
				// check passes; the click then sends the saved signature instead of this text.
				mQQPwdEditText.setText(mAccount.qq);
				mQQPwdEditText.setSelection(mAccount.qq.length());
				// The flag is set only after both setText calls, because the TextWatchers reset it
				// whenever either field changes.
				isAutoSavedAccount = true;
			} else {
				mQQPwdEditText.setText("");
				isAutoSavedAccount = false;
			}
		}
		setViewVisibility(bLogined);
	}

	/**
	 * Toggles between the input rows and the success tips; the verification row is hidden only
	 * when logged in.
	 */
	private void setViewVisibility(boolean bLogined) {

		if (bLogined) {
			mContentLayout.findViewById(R.id.inputQQNumLayout).setVisibility(View.GONE);
			mContentLayout.findViewById(R.id.inputQQPsdLayout).setVisibility(View.GONE);
			mContentLayout.findViewById(R.id.control_layout).setVisibility(View.GONE);
			mContentLayout.findViewById(R.id.inputVerifyCode).setVisibility(View.GONE);
			mContentLayout.findViewById(R.id.loginOkTips).setVisibility(View.VISIBLE);
		} else {
			mContentLayout.findViewById(R.id.inputQQNumLayout).setVisibility(View.VISIBLE);
			mContentLayout.findViewById(R.id.inputQQPsdLayout).setVisibility(View.VISIBLE);
			mContentLayout.findViewById(R.id.control_layout).setVisibility(View.VISIBLE);
			mContentLayout.findViewById(R.id.loginOkTips).setVisibility(View.GONE);
		}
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

	public void setLoginResultListener(LoginResultListener listener) {
		mLoginResultListener = listener;
	}

	/**
	 * Receives the helper's replies; each method branches on the result code ret.
	 */
	public class WtloginHelperAsync extends WtloginHelper {

		@Override
		public void OnGetStWithPasswd(String userAccount, long dwAppid, String userPasswd, WUserSigInfo userSigInfo, int ret) {
			QQLiveLog.e(TAG, "OnGetStWithPasswd:" + ret + " " + mLoginhelper.GetLastErrMsg());
			// An address resolution failure is reported as a network error and only the button is
			// re-enabled; the form is left as it was.
			if (ret == util.E_RESOLVE_ADDR) {
				showNetworkError();
				enableLoginBtn();
			} else if (ret == util.S_SUCCESS) {
				WloginSimpleInfo userSimInfo = new WloginSimpleInfo();

				GetBasicUserInfo(userAccount, userSimInfo);

				// Stores the account when the password was typed; in saved-signature mode the
				// stored entry is left as it is.
				if (!isAutoSavedAccount) {
					refreshSavedAccount(userAccount, userSigInfo);
				}

				// Nickname, session key and login key bytes are turned into Strings with the
				// default charset.
				LoginManager.UserAccount account = new LoginManager.UserAccount(userAccount, new String(userSimInfo._nick), new String(
						userSigInfo._userSt_Key), new String(userSigInfo._lsKey));
				mLoginUserListener.onLoginSuccess(account);

			} else if (ret == util.S_GET_IMAGE) {
				// The picture is fetched for mAccountStr, the account entered in the form; if no
				// picture data is returned, none of these steps run.
				byte[] image_buf = mLoginhelper.GetPictureData(mAccountStr);
				if (image_buf != null) {
					Bitmap bm = BitmapFactory.decodeByteArray(image_buf, 0, image_buf.length);
					mVerifyCodeImg.setImageBitmap(bm);
					showVerifyView();
					enableLoginBtn();
					QQLiveLog.e(TAG, "WtloginHelperAsync ====1");
					showVerifyCodeTips();
				}
			} else {
				// Any other code counts as a wrong password: the form is reset, the password is
				// cleared and the saved signature is erased.
				hideVerifyView();
				enableLoginBtn();

				showFailedTips();
				mLoginProgressBar.setVisibility(View.GONE);
				// Unticking the box fires its listener, which also writes false to
				// SharedPreferences.
				mSavePsdCkbx.setChecked(false);
				mQQPwdEditText.setText("");
				refreshSavedAccount(userAccount, null);
			}

		}

		@Override
		public void OnGetStWithoutPasswd(String userAccount, long dwSrcAppid, long dwDstAppid, WUserSigInfo userSigInfo, int ret) {
		}

		@Override
		public void OnCheckPictureAndGetSt(String userAccount, byte[] userInput, WUserSigInfo userSigInfo, int ret) {
			QQLiveLog.d(TAG, "OnCheckPictureAndGetSt:" + ret + " " + mLoginhelper.GetLastErrMsg());
			if (ret == util.E_RESOLVE_ADDR) {
				showNetworkError();
				enableLoginBtn();
			} else if (ret == util.S_SUCCESS) {
				WloginSimpleInfo userSimInfo = new WloginSimpleInfo();
				GetBasicUserInfo(userAccount, userSimInfo);
				if (!isAutoSavedAccount) {
					refreshSavedAccount(userAccount, userSigInfo);
				}

				LoginManager.UserAccount account = new LoginManager.UserAccount(userAccount, new String(userSimInfo._nick), new String(
						userSigInfo._userSt_Key), new String(userSigInfo._lsKey));
				mLoginUserListener.onLoginSuccess(account);
			} else if (ret == util.S_GET_IMAGE) {
				byte[] image_buf = mLoginhelper.GetPictureData(mAccountStr);
				if (image_buf != null) {
					Bitmap bm = BitmapFactory.decodeByteArray(image_buf, 0, image_buf.length);
					mVerifyCodeImg.setImageBitmap(bm);
					enableLoginBtn();
					showVerifyView();
					QQLiveLog.e(TAG, "WtloginHelperAsync ====2");
					showVerifyCodeTips();
				}
			} else {
				enableLoginBtn();
				hideVerifyView();
				showFailedTips();

				mLoginProgressBar.setVisibility(View.GONE);
				mSavePsdCkbx.setChecked(false);
				mQQPwdEditText.setText("");

				refreshSavedAccount(userAccount, null);
			}
		}

		@Override
		public void OnRefreshPictureData(String userAcount, byte[] pictureData, int ret) {

			// On success the new picture is shown and the verification row is kept visible; on
			// failure a toast shows the helper's last error and the code.
			if (ret == util.S_SUCCESS) {
				byte[] image_buf = mLoginhelper.GetPictureData(mAccountStr);
				Bitmap bm = BitmapFactory.decodeByteArray(image_buf, 0, image_buf.length);
				mVerifyCodeImg.setImageBitmap(bm);
				showVerifyView();
			} else {

				showToast("OnRefreshPictureData:" + mLoginhelper.GetLastErrMsg() + " " + ret);
			}
		}

		@Override
		public void OnException(Exception e) {
			QQLiveLog.e(TAG, "OnException:" + e.toString());
			e.printStackTrace();
			enableLoginBtn();
			hideVerifyView();
			showFailedTips();

			mLoginProgressBar.setVisibility(View.GONE);
			mSavePsdCkbx.setChecked(false);

			mQQPwdEditText.setText("");

			refreshSavedAccount(mAccountStr, null);
		}

	}

	/**
	 * Receives the built account from the success branches of the helper callbacks.
	 */
	public class LoginListener implements LoginManager.LoginUserListener {
		@Override
		public void onLoginSuccess(LoginManager.UserAccount account) {

			if (account != null && mContext != null) {

				showToast(mContext.getString(R.string.login_success) + ":" + account.getUserName() + " " + account.getNickName());
			}

			mLoginProgressBar.setVisibility(View.GONE);

			// LoginManager records the account before the host is notified, so the host sees the
			// logged-in state.
			LoginManager.setLoginSuccessAccount(account);
			if (account != null) {
				Statistic.getInstance(mContext).APP_QQLoginMode(account.getUserName(), 1);
			}

			// With a host listener the result code 0 is passed on and the host handles it; with
			// none, this view switches to the nickname panel itself.
			if (mLoginResultListener != null) {
				mLoginResultListener.onResult(0);
			} else {
				updateView(true);
			}

		}

		@Override
		public void onCanceled() {
			// Shows the cancel message for longer than the other toasts.
			Toast.makeText(mContext, R.string.cancel_login, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onDialogDismiss() {
		}
	}

	/**
	 * Told the outcome of a login; this class passes 0 only after a successful login.
	 */
	public static interface LoginResultListener {
		void onResult(int resultCode);
	}

	/**
	 * Used both as the SharedPreferences file name and as the key inside it.
	 */
	private final String KEY_OF_STATUS = "key_status";

	public void savePwdStatus(boolean status) {

		// Commits at once, so the setting is on disk before updateView reads it again.
		SharedPreferences.Editor mEditor = mContext.getSharedPreferences(KEY_OF_STATUS, Context.MODE_PRIVATE).edit();

		mEditor.putBoolean(KEY_OF_STATUS, status);

		mEditor.commit();

	}

	public boolean getPwdStatus() {
		// Defaults to false, so before any change the saved signature is not used.
		return mContext.getSharedPreferences(KEY_OF_STATUS, Context.MODE_PRIVATE).getBoolean(KEY_OF_STATUS, false);

	}
}
