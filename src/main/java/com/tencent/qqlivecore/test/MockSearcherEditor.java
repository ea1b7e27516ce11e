/*
 * Search view for tests whose keyword loads do nothing and return 0, and whose keyword list is
 * null.
 */
package com.tencent.qqlivecore.test;

import android.content.Context;

import com.tencent.qqlivecore.ui.MySearchView;

import java.util.ArrayList;

public class MockSearcherEditor extends MySearchView {

	public MockSearcherEditor(Context context) {
		super(context);
	}

	public int loadKeywordList() {
		return 0;
	}

	public int loadKeywordList(String textCtx) {
		return 0;
	}

	public ArrayList<String> getKeywordList() {
		return null;
	}

}
