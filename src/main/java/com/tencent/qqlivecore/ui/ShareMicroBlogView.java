/*
 * A view for sharing the playing video to a microblog. It shows the logged-in account, a prefilled
 * message with the video name, a live count of characters left and a share button. initView
 * inflates the layout and installs a text watcher that recolours the counter and shows a toast
 * when the text passes 140 characters. onClick validates the text and calls shareblog, which sends
 * the text, video name, type, ids and watched time through ShareBlogUtils. shareblog then reports
 * the result to SharedResultListener and in a toast. It needs a playing target, set by the
 * constructor or by setPlayingTarget.
 */
package com.tencent.qqlivecore.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlivecore.R;
import com.tencent.qqlivecore.content.SeriesInfo;
import com.tencent.qqlivecore.content.VideoInfo;
import com.tencent.qqlivecore.microblog.LoginManager;
import com.tencent.qqlivecore.microblog.ShareBlogUtils;
import com.tencent.qqlive.microblog.VideoSnapshotBuilder;
import com.tencent.qqlivecore.protocol.Statistic;
import com.tencent.qqlivecore.utils.QQLiveLog;

public class ShareMicroBlogView extends LinearLayout implements
		View.OnClickListener {

	private static final String TAG = "ShareMicroBlogView";

	private LinearLayout mContentLayout;
	private Activity mContext;

	private Button mSharebutton;
	private ImageView mSnapshotView;
	private EditText mContent;
	private TextView mVideoName;
	private TextView mCharNumTip;
	private TextView toast_txt;
	private ProgressBar mProgressbar;

	/**
	 * True while the text is longer than MAX_BLOG_TEXT_LEN. Because of this flag, the watcher only
	 * toasts and recolours when the length crosses the limit, not on every keystroke past it.
	 */
	private boolean isOvertop;

	private static final int MAX_BLOG_TEXT_LEN = 140;

	/**
	 * Upper bound on the text length for which the watcher still updates the counter. Above it,
	 * the counter and its colour stay as they were.
	 */
	private static final int MAX_BLOG_TEXT_SIZE = 351;

	/**
	 * Only the three-argument constructor and setPlayingTarget set this. The other constructors
	 * leave it null, so no prefilled text appears.
	 */
	private VideoInfo.PlayTargetInfo mCurrPlayingVideo;

	private Toast mToast;
	private LoginManager.UserAccount mAccount;

	public ShareMicroBlogView(Context context) {
		super(context);
		mContext = (Activity) context;
		initView();
	}

	public ShareMicroBlogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (Activity) context;
		initView();
	}

	/**
	 * The only constructor that sets the listener, which shareblog calls on both success and
	 * failure.
	 */
	public ShareMicroBlogView(Context context,
			VideoInfo.PlayTargetInfo video,SharedResultListener listener) {
		super(context, null);
		mContext = (Activity) context;
		mCurrPlayingVideo = video;
		this.listener = listener;
		initView();
	}

	private void initView() {
		LayoutInflater flater = LayoutInflater.from(mContext);
		mContentLayout = (LinearLayout) flater.inflate(
				R.layout.layout_share_micro_blog, null);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mContentLayout.setLayoutParams(layoutParams);
		addView(mContentLayout);

		mAccount = LoginManager.getUserAccount();
		TextView title = (TextView) mContentLayout.findViewById(R.id.title);
		title.setText(R.string.share_to_microblog);
		TextView title_account = (TextView) mContentLayout.findViewById(R.id.title_account);
		// The account is read once at build time, and shareblog later posts with this same
		// account.
		title_account.setText(mAccount.getNickName()+" ("+mAccount.getUserName()+")");

		mSnapshotView = (ImageView) mContentLayout.findViewById(R.id.snapshot);
		mVideoName = (TextView) mContentLayout.findViewById(R.id.videoname);
		mContent = (EditText) mContentLayout.findViewById(R.id.blogcontent);
		mSharebutton = (Button) mContentLayout.findViewById(R.id.share);
		mCharNumTip = (TextView) mContentLayout.findViewById(R.id.charnumtip);
		mProgressbar = (ProgressBar) mContentLayout
				.findViewById(R.id.progressbar);

		if (mCurrPlayingVideo != null) {
			mContent.setText(getResourceStringById(R.string.microblog_share_msg1)
					+ mCurrPlayingVideo.getTarget().getVideoName()
					+ getResourceStringById(R.string.microblog_share_msg2));
			// Moves the cursor to the end of the prefilled text so that typing appends to it.
			int index = mContent.getText().length();
			Selection.setSelection(mContent.getEditableText(), index);

			mVideoName.setText("《" + mCurrPlayingVideo.getTarget().getVideoName()
					+ "》");
		}
		// Example: a prefilled text of 30 characters shows 110. The number goes negative when the
		// text is longer than 140.
		mCharNumTip.setText(Integer.toString(MAX_BLOG_TEXT_LEN
				- mContent.length()));
		// Initialised from the starting text, so text that was already too long does not trigger
		// the toast on the first edit.
		isOvertop = (MAX_BLOG_TEXT_LEN < mContent.length());

		TextWatcher validationTextWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				if (s.length() <= MAX_BLOG_TEXT_SIZE) {
					mCharNumTip.setText(Integer.toString(MAX_BLOG_TEXT_LEN
							- s.length()));
					// Example: going from 140 to 141 characters toasts once and switches the
					// counter to the warning colour. Going back to 140 resets it to white.
					if ((!isOvertop) && (s.length() > MAX_BLOG_TEXT_LEN)) {
						initCustomToast(getResourceStringById(R.string.content_len_limit_tip));
						mCharNumTip
								.setTextColor(getResources().getColor(
										R.color.charnumtip_font_color));
						isOvertop = true;
					} else if ((isOvertop && (s.length() <= MAX_BLOG_TEXT_LEN))) {
						isOvertop = false;
						mCharNumTip.setTextColor(Color.WHITE);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
		mContent.addTextChangedListener(validationTextWatcher);

		mSharebutton.setOnClickListener(this);
	}

	private void initCustomToast(String text) {
		// One toast and its custom layout are built on first use and then reused, so each new
		// message replaces the text of the same toast.
		if (mToast == null) {
			mToast = new Toast(mContext);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.custom_toast, null);
			toast_txt = (TextView) view.findViewById(R.id.toast_txt);
			mToast.setView(view);
		}

		toast_txt.setText(text);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}

	private String getResourceStringById(int id) {
		return getResources().getString(id);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share) {
			// Whitespace-only text is rejected, but the length check uses the untrimmed text, so
			// leading and trailing spaces count toward the 140.
			if (mContent.getText().toString().trim().length() == 0) {
				initCustomToast(getResourceStringById(R.string.content_not_null));
			} else if (mContent.getText().toString().length() > MAX_BLOG_TEXT_LEN) {
				initCustomToast(getResourceStringById(R.string.content_length_outnumber));
			} else {
				// Disables the button and shows progress before the share call; nothing in this
				// class enables the button again.
				shareButtonEnable();
				shareblog(mAccount);
			}
		}
	}

	private void shareButtonEnable() {
		mSharebutton.setEnabled(false);
		mProgressbar.setVisibility(View.VISIBLE);
		mSharebutton.setText(R.string.share_tips);
		mSharebutton.setTextColor(getResources().getColor(
				R.color.loging_btn_text));
		mSharebutton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_login_select));
	}

	public void shareblog(LoginManager.UserAccount account) {
		String imgURL = "";

		Bitmap bmp = VideoSnapshotBuilder.getCurrFrame(null, null);
		if (bmp != null) {
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			int[] pixels = new int[w * h];
			bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		}

		QQLiveLog.d(TAG, "imgURL:" + imgURL);

		String content = mContent.getText().toString();
		// This fallback rebuilds the default message. onClick already rejects blank text, so it
		// only affects direct callers of shareblog.
		if (content.length() == 0) {
			content = getResourceStringById(R.string.microblog_share_msg1)
					+ mCurrPlayingVideo.getTarget().getVideoName()
					+ getResourceStringById(R.string.microblog_share_msg2);
		}

		String videoType = (mCurrPlayingVideo.getTarget().isShortVideo() ? "2"
				: "0");
		SeriesInfo series = mCurrPlayingVideo.getPlayingSeries();

		// The episode id is read at index 0 of the playing series, and the watched time is sent as
		// a decimal string.
		boolean shared = ShareBlogUtils.shareBlog(account,
				imgURL, mVideoName.getText().toString(), content, videoType,
				series.getVideoId(), series.getEpisodeId(0),
				Integer.toString(mCurrPlayingVideo.getWatchedTime()));
		String msg;
		if (shared) {
			msg = getResources().getString(R.string.microblog_share_ok);
			listener.onSharedSuccess();
			Statistic.getInstance(mContext).APP_ShareWeiboSuccess(account.getUserName(),
					imgURL.trim().equals("") ? 0 : 1);
		} 
		else {
			// On failure, checks whether the account can use the blog at all, to choose between
			// the not-usable message and the general failure message.
			boolean blogUsable = ShareBlogUtils.isBlogUsable(account);
			QQLiveLog.d(TAG, "bRet:" + blogUsable);
			if (!blogUsable) {
				msg = getResourceStringById(R.string.not_microblog);
			} else
				msg = getResources().getString(R.string.microblog_share_faild);
			listener.onSharedFailed();
		}

		// The result message appears in the same reused toast as the validation messages.
		initCustomToast(msg);
		QQLiveLog.d(TAG, "bRet:" + shared);
	}
	
	
	private SharedResultListener listener;
	
	public interface SharedResultListener{
		public void onSharedSuccess();
		public void onSharedFailed();
	}

	public void setPlayingTarget(VideoInfo.PlayTargetInfo video) {
		mCurrPlayingVideo = video;
	}
}
