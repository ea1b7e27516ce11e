/*
 * EditText that reads a popup background, a popup height and a length threshold from styled
 * attributes and builds a full-width PopupWindow from them. While that popup is showing, the back
 * key is swallowed. An adapter that is both a BaseAdapter and a SearchFilter can be attached and
 * read back, and a text watcher compares each edit's length with the threshold.
 */
package com.tencent.qqlivehd.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.tencent.qqlivehd.R;

import java.util.List;

public class QQLiveHDSearchEditText extends EditText {

	private PopupWindow mPopup;
	private int threshold;
	private BaseAdapter mAdapter;

	public QQLiveHDSearchEditText(Context context) {
		this(context, null);
	}
	public QQLiveHDSearchEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public QQLiveHDSearchEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SearchEditText);
		// attribute indices: 0 popup background, 1 popup height, 2 threshold
		Drawable mPopupDrawable = typedArray.getDrawable(R.styleable.SearchEditText_searchPopupBackground);
		// The height defaults to 0 and the threshold to 1 when the attributes are absent.
		int mPopupHeight = typedArray.getInteger(R.styleable.SearchEditText_searchPopupHeight, 0);
		threshold = typedArray.getInteger(R.styleable.SearchEditText_searchThreshold, 1);
		typedArray.recycle();
		mPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, mPopupHeight);
		mPopup.setBackgroundDrawable(mPopupDrawable);
		addTextChangedListener(new MyTextWatcher());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true swallows BACK only while the popup is visible; at all other times the key
		// goes to EditText as usual.
		if (mPopup.isShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public interface SearchFilter<T>{
		/**the return list need to display on the popwindow*/
		public List<T> getList();
	}
	
	/**
	 * The intersection bound makes the compiler reject any adapter that does not also implement
	 * SearchFilter, while the field keeps only its BaseAdapter type.
	 */
	public <T extends BaseAdapter & SearchFilter<T>> void setAdapter(T adapter){
		this.mAdapter = adapter;
	}
	
	public BaseAdapter getAdapter(){
		return mAdapter;
	}
	
	public void setThreshold(int threshold){
		this.threshold = threshold;
	}
	
	private class MyTextWatcher implements TextWatcher{
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s.length()>=threshold){
				QQLiveHDSearchEditText.this.getText().toString();
			}
		}
		
	}
	
}
