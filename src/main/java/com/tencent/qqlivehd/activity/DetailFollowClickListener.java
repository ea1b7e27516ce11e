/*
 * Toggles the follow button on the detail page. The button's current text decides the direction.
 * When the text reads the follow string, the item is added to the watch history store and saved,
 * and the button switches to the followed icon, text and color. Otherwise the item is removed from
 * the store and the button goes back to the follow look. Every click is reported with the item
 * name and pageTitle.
 */
package com.tencent.qqlivehd.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlivetv.model.persistence.WatchHistoryManager;
import com.tencent.qqlivetv.report.BossReporter;
import com.tencent.qqlivehd.R;

class DetailFollowClickListener implements View.OnClickListener {
	
	final DetailActivity activity;
	
	DetailFollowClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof TextView) { 
			TextView textView = (TextView)v;
			// The displayed text is the only follow state kept here, so any text other than the
			// follow string counts as followed.
			if (activity.getResources().getString(R.string.follow).equals(textView.getText())) {
				Drawable drawable = activity.getResources().getDrawable(R.drawable.detail_followed_icon);
				// setCompoundDrawables needs bounds that are already set, or the icon is not
				// drawn.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				textView.setCompoundDrawables(drawable, null, null, null);
				textView.setText(activity.getResources().getString(R.string.followed));				
				textView.setTextColor(activity.getResources().getColor(R.color.channel_item_info_text));
				WatchHistoryManager.getInstance().populate(activity.detailItem);
				WatchHistoryManager.getInstance().save(activity.getApplication());
			} else {
				Drawable drawable = activity.getResources().getDrawable(R.drawable.detail_follow_icon);
				textView.setTextColor(activity.getResources().getColor(R.color.white));
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				textView.setCompoundDrawables(drawable, null, null, null);
				textView.setText(activity.getResources().getString(R.string.follow));
				WatchHistoryManager.getInstance().populate(activity.detailItem);
				WatchHistoryManager.getInstance().remove(activity.getApplication());
			}
		}
		// This report runs for any clicked view, even one that is not a TextView.
		BossReporter.reportDetailFollowClick(activity.getApplicationContext(), activity.detailItem.name, activity.pageTitle);
	}	
}
