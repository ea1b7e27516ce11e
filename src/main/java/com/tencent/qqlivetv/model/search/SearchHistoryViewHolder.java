/*
 * Holds the three text views found once per inflated row, so getView skips findViewById when a row
 * is reused.
 */
package com.tencent.qqlivetv.model.search;

import android.widget.TextView;

class SearchHistoryViewHolder{
	public TextView titleView;
	public TextView subtitleView;
	public TextView extraView;
}
