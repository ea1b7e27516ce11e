/*
 * Dialog for writing a microblog post about an episode. The constructor works out a length limit
 * from the video name, then builds the view with prefilled text, the cursor at the end and a
 * remaining-character counter. A text watcher keeps the counter current and cuts input back to the
 * limit. On a share click, the text is checked and the button disabled, then shareblog posts
 * through ShareBlogUtils, records a statistic on success and shows a toast chosen by the outcome.
 * The dialog closes on success and re-enables the button on failure.
 */
package com.tencent.qqlivehd.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlivecore.protocol.Episode;
import com.tencent.qqlive.api.LoginManager;
import com.tencent.qqlive.api.ShareBlogUtils;
import com.tencent.qqlivecore.protocol.Statistic;
import com.tencent.qqlive.microblog.VideoSnapshotBuilder;
import com.tencent.qqlivehd.R;

public class ShareDialog extends Dialog implements  View.OnClickListener {
	public static final String TAG = "ShareActivity";
	private static final int MAX_BLOG_TEXT_SIZE = 351;
	private final int MAX_BLOG_TEXT_LEN;
	
	Episode mCurrEpisode;
	LoginManager.UserAccount mAccount;
	Context mContext;

	ImageView  mSnapshotView;
	TextView   mVideoName;
	EditText   mContent;
	
	TextView   mCharNumTip;	//剩余字符数
	Button     mSharebutton;
	
    private Toast mToast;
    private TextView toast_txt;
    
	public ShareDialog(Context context, Episode   playItem) {
		super(context, R.style.custom_dialog);
		
        mCurrEpisode = playItem;
        mContext = context;
        
        // E.g. a 10-character video name leaves 140-(10+4+31) = 95 characters; it is set before
        // initView, which reads it.
        MAX_BLOG_TEXT_LEN = 140-(mCurrEpisode.getVideoName().length()+4+31);
				
		initView();
	}
	
	private void initView() {
		if(mCurrEpisode==null) {
			dismiss();
		} else {
			setContentView(R.layout.dialog_share);
			
		    mAccount= LoginManager.getUserAccount();
		    
	        setTitle(R.string.share_to_microblog);
			
			mSnapshotView = (ImageView)findViewById(R.id.snapshot);
			mVideoName = (TextView)findViewById(R.id.videoname);
			mContent = (EditText)findViewById(R.id.blogcontent);
			
			mSharebutton = (Button)findViewById(R.id.share);
			mCharNumTip= (TextView)findViewById(R.id.charnumtip);
	
			//设置文本框内容
	        mContent.setText(getResourceStringById(R.string.microblog_share_msg1)+mCurrEpisode.getVideoName()+getResourceStringById(R.string.microblog_share_msg2));
			
			//光标置于文本框末尾
			int index = mContent.getText().length();
			Editable editable = mContent.getEditableText();
			Selection.setSelection(editable, index);
			
			
			//显示当前视频的名称
			mVideoName.setText("《"+mCurrEpisode.getVideoName()+"》");
			//显示剩余文字个数
			mCharNumTip.setText(Integer.toString(MAX_BLOG_TEXT_LEN-mContent.length()) );
	
			
			
			/*************************************************************************
			 * 文字长度检测 输入超过上限时截断
			 *************************************************************************/
	
			TextWatcher validationTextWatcher = new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {}
	
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
	
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
	
					// The field's full current text is measured, not just the changed span.
					Editable editable = mContent.getText();
					int len = editable.length();
	
					if (len <= MAX_BLOG_TEXT_LEN) {
						mCharNumTip.setText(Integer.toString(MAX_BLOG_TEXT_LEN-s.length()) );
					} else {
						//获得原游标位置
						int selEndIndex = Selection.getSelectionEnd(editable);
						//获得最新文本
						String str = editable.toString();
						//截掉超出上限的部分
						String newStr = str.substring(0,	MAX_BLOG_TEXT_LEN);
						// setText fires this watcher again; the new text is exactly at the limit,
						// so that pass takes the first branch and refreshes the counter.
						mContent.setText(newStr);
						editable = mContent.getText();
	
	
						//新字符串的长度，应该等于原限制长度
						int newLen = editable.length();
				
						//原游标超出新文本时放到末尾
						if (selEndIndex > newLen) {
							selEndIndex = editable.length();
						}
						//将新游标位置放到正确位置
						Selection.setSelection(editable, selEndIndex);
						
						initCustomToast(getResourceStringById(R.string.content_len_limit_tip));
					}
				}
			};
	
			mContent.addTextChangedListener(validationTextWatcher);
		
			mSharebutton.setOnClickListener(this);
			
		}
	}
	
	private String getResourceStringById(int id) {
		return mContext.getResources().getString(id);
	}
	
	/**
	 * One Toast and its inflated view are created lazily and reused, so each call only swaps the
	 * text and shows it again.
	 */
	private void initCustomToast(String text) {
		if (mToast==null) {
			mToast = new Toast(mContext);
			View view = LayoutInflater.from(mContext).inflate(R.layout.custom_toast,  null);
			toast_txt = (TextView) view.findViewById(R.id.toast_txt);
			mToast.setView(view);
		} 
		toast_txt.setText(text);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}
	

	/**
	 * Returns whether the post succeeded, which onClick uses to decide between dismissing and
	 * re-enabling the button.
	 */
	public boolean shareblog(LoginManager.UserAccount account) {
		boolean shared;
		String imgURL = "";
		//准备图片信息
		Bitmap framBmp = VideoSnapshotBuilder.getCurrFrame(null, null);
		if(framBmp!=null) {
			// 将Bitmap转换成int型一维数组。
			int w = framBmp.getWidth(), h = framBmp.getHeight();
			int[] pixArray = new int[w * h];
			framBmp.getPixels(pixArray, 0, w, 0, 0, w, h);
		}
		
		
       	String content=mContent.getText().toString();
       	String videoType;
       	// A short-video flag of 1 maps to type "2"; any other flag maps to "0".
       	if(mCurrEpisode.getShortVideoFlag()==1) {
       		videoType="2";
       	} else {
       		videoType="0";
        }      	
       	
       	shared = ShareBlogUtils.shareBlog(account, imgURL, 
                mVideoName.getText().toString(),
                content,videoType,mCurrEpisode.getVideoId(),
                mCurrEpisode.getId(),Integer.toString(mCurrEpisode.getWatchedTime()));
       	
		String msg;
		if (shared) {
			msg = mContext.getResources().getString(R.string.microblog_share_ok);
			// The second argument is 1 only when imgURL holds non-blank text.
			Statistic.getInstance(mContext).APP_ShareWeiboSuccess(account.getUserName(), imgURL.trim().equals("")?0:1);
		} else { 
	        // A failed share is reported differently when the account has no usable blog.
	        boolean blogUsable = ShareBlogUtils.isBlogUsable(account);
	        if(blogUsable==false) {
	        	msg = getResourceStringById(R.string.not_microblog);
	        } else {
	        	msg = mContext.getResources().getString(R.string.microblog_share_faild);
	        }
		}
		
		initCustomToast(msg);
		
		return shared;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share) {
			// The emptiness check trims whitespace, but the length check below counts the raw
			// text.
			if (mContent.getText().toString().trim().length() == 0) {
	
				//没有输入微博内容
			    initCustomToast(getResourceStringById(R.string.content_not_null));
			    
			} else if (mContent.getText().toString().length() > MAX_BLOG_TEXT_LEN){
	
				//输入微博内容超过规定长度
			    initCustomToast(getResourceStringById(R.string.content_len_limit_tip));
	
			} else {
				//防止用户重复多次点击
				mSharebutton.setEnabled(false);
				
				if(shareblog(mAccount)==true){
					dismiss();
				} else {
					mSharebutton.setEnabled(true);
				}
			} 
		}
	}
}
