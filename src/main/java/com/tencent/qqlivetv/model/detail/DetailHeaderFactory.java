/*
 * Picks a header implementation from the item's position code and builds the bottom panel. A null
 * item yields a null header. Code 2 gives a TV header and code 3 the cartoon header. Code 9 gives
 * a variety header for a SectionItem and a TV header otherwise. Any other code, listed or not,
 * gives a variety header for a SectionItem and a movie header otherwise.
 */
package com.tencent.qqlivetv.model.detail;

import android.content.Context;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.SectionItem;

public class DetailHeaderFactory {
	public static DetailHeader create(Context context, BaseItem videoInfo) {
		DetailHeader header = null;
		if (videoInfo != null) {
			// For example, position 9 with a plain item yields TvHeaderView, while position 7
			// falls to the default case and yields MovieHeaderView.
			switch (videoInfo.getPosition()) {
			// movie
			case 1:
			case 4:
			case 6:
			case 22:
			case 23:
			case 24:
			case 25:
			case 29:
			case 31:
			case 49:
				if (videoInfo instanceof SectionItem) {
					header = new VarietyHeaderView(context, videoInfo);
				} else {
					header = new MovieHeaderView(context, videoInfo);
				}
				break;
			// tv
			case 2:
				header = new TvHeaderView(context, videoInfo);
				break;
			// cartoon
			case 3:
				header = new CartoonDetailHeader(context, videoInfo);
				break;
			case 5:
			case 10:
			case 37:
				if (videoInfo instanceof SectionItem) {
					header = new VarietyHeaderView(context, videoInfo);
				} else {
					header = new MovieHeaderView(context, videoInfo);
				}
				break;
			case 9:
				if (videoInfo instanceof SectionItem) {
					header = new VarietyHeaderView(context, videoInfo);
				} else {
					header = new TvHeaderView(context, videoInfo);
				}
				break;
			default:
				if (videoInfo instanceof SectionItem) {
					header = new VarietyHeaderView(context, videoInfo);
				} else {
					header = new MovieHeaderView(context, videoInfo);
				}
				break;
			}
		}
		return header;
	}

	public static DetailBottomView createPanel(Context context,
			BaseItem videoInfo) {
		return new DetailBottomView(context, videoInfo);
	}

}
