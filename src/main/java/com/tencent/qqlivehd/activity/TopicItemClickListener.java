/*
 * Opens the item of the clicked tile and then reports the click.
 */
package com.tencent.qqlivehd.activity;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.ItemGroup;
import com.tencent.qqlivetv.model.main.ItemClickListener2;
import com.tencent.qqlivetv.report.BossReporter;
import com.tencent.qqlivetv.widget.BaseVideoItemView;

/**
 * A tile of the home topic's video groups opens its item.
 */
class TopicItemClickListener implements ItemClickListener2
{
	TopicItemClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(BaseVideoItemView view, int selectGroupId, int selectIndex)
	{
		// selectGroupId indexes the activity's historyList, whose entries are cast to ItemGroup,
		// and selectIndex picks the item within that group.
		BaseItem item = ((ItemGroup) activity.historyList.get(selectGroupId)).getItem(selectIndex);
		activity.openTarget(item);
		// The report follows the opening and carries the group, the index and the item's name and
		// title.
		BossReporter.reportMainChannelClick(activity.getApplicationContext(), selectGroupId, selectIndex, item.name, item.title);
	}

	final MainActivity activity;
}
