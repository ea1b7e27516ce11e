/*
 * Runs when a SearchActivity popup window closes. It shows the anchor TextView again and focuses
 * it, makes historyTitle non-focusable and shows keyDownView, restoring the screen's normal
 * navigation.
 */
package com.tencent.qqlivehd.activity;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

class PopupDismissListener implements PopupWindow.OnDismissListener
{
	PopupDismissListener(SearchActivity activity, TextView v)
	{
		this.activity = activity;
		anchorView = v;
	}

	@Override
	public void onDismiss()
	{
		anchorView.setVisibility(View.VISIBLE);
		anchorView.requestFocus();
		
		activity.historyTitle.setFocusable(false);
		activity.keyDownView.setVisibility(View.VISIBLE);
	}
	final SearchActivity activity;
	final TextView anchorView;
}
