package com.tencent.qqlivecore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The search keyword box with a drop-down of suggestions. Whoever fills its suggestions implements
 * RequestDataListener: as the text changes the box calls cancelPreRequest, then request, which
 * loads the keywords matching the key into the box's adapter.
 */
public class MySearchView extends AutoCompleteTextView {

	public static interface RequestDataListener {
		public void request(String key);

		public void cancelPreRequest();
	}

	private RequestDataListener mListener;

	public MySearchView(Context context) {
		super(context);
	}

	public MySearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRequestDataListener(RequestDataListener listener) {
		mListener = listener;
	}

	/**
	 * Asks the listener for the text's keywords instead of filtering the adapter; the drop-down
	 * shows them when the adapter changes.
	 */
	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		if (mListener != null) {
			mListener.cancelPreRequest();
			mListener.request(text.toString());
		}
	}
}
