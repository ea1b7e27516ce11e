/*
 * Dialog with a message and OK and Cancel buttons from a fixed layout; callers set the text and
 * attach click listeners, and a button click does not dismiss the dialog unless the listener does.
 */
package com.tencent.qqlivehd.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.qqlivehd.R;

public class QQLiveHDCommonDialog extends Dialog {
	
	private Context mContext;
	private Button mOkBtn;
	private Button mCancelBtn;
	private TextView mContent;
	private View.OnClickListener mOkBtnListener;
	private View.OnClickListener mCanceBtnListener;
	
	public QQLiveHDCommonDialog(Context context) {
		super(context, R.style.dialog_default_style);
		// The content view is set in the constructor, so initViews can find the buttons and text
		// at once and the setters work before show.
		setContentView(R.layout.layout_common_dialog);
		mContext = context;
		initViews();
	}
	
	private void initViews(){
		mOkBtn = (Button) findViewById(R.id.ok);
		mCancelBtn = (Button) findViewById(R.id.cancel);
		mContent = (TextView) findViewById(R.id.content);
	}
	
	public void setMessage(String message){
		mContent.setText( message);
	}
	
	public void setOnOkBtnListener(View.OnClickListener mOkBtnListener){
		mOkBtn.setOnClickListener(mOkBtnListener);
	}
	
	public void setOnCanceBtnListener(View.OnClickListener mCanceBtnListener){
		mCancelBtn.setOnClickListener(mCanceBtnListener);
	}
	

}
