package com.tencent.qqlivecore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search keyword box. Whoever fills its suggestions implements RequestDataListener: request
 * loads the keywords matching a key, cancelPreRequest drops a pending one.
 */
public class MySearchView extends EditText {

	public static interface RequestDataListener {
		public void request(String key);

		public void cancelPreRequest();
	}

	public MySearchView(Context context) {
		super(context);
	}

	public MySearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
