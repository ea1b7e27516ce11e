/*
 * Builds one fragment per filter tab from two parallel lists, filterItems and filterValues,
 * indexed by tab position. A tab gets a topic fragment when a topic profile is set and its value
 * is "topic_filter". Otherwise it gets a VarietyChannelFragment when the channel name occurs in
 * the variety string, or a FilterChannelFragment if not. Each fragment receives a Bundle with the
 * channel id and either the topic profile or the filter item and value. setTopicProfile inserts or
 * removes the topic tab in both lists and refreshes, and because getItemPosition returns
 * POSITION_NONE, every page is then rebuilt.
 */
package com.tencent.qqlivetv.model.channel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.core.model.ChannelFilter;
import com.tencent.qqlive.core.model.TopicProfile;
import com.tencent.qqlivehd.R;

import java.util.ArrayList;

public class FilterPagerAdapter extends ChannelFragmentAdapter {
	/**
	 * Parallel to filterValues: index i of each list describes tab i, so the two lists are always
	 * changed together.
	 */
	private final ArrayList filterItems;
	private final ArrayList filterValues;
	private String channelId;
	private TopicProfile topicProfile;
	private boolean hasTopicFilter;

	public FilterPagerAdapter(FragmentManager fragmentManager,
			ArrayList filterItems, ArrayList filterValues, String channelId,
			String channelName, Context context) {
		super(fragmentManager);
		this.filterItems = filterItems;
		this.filterValues = filterValues;
		this.channelId = channelId;
		// True when channelName appears inside the variety string resource; this selects
		// VarietyChannelFragment for every tab that is not the topic tab.
		if (TextUtils.indexOf(context.getText(R.string.variety), channelName) >= 0){
			hasTopicFilter = true;
		} else {
			hasTopicFilter = false;
		}
	}

	/**
	 * Topic tabs get the current profile and the channel id, but no filter item or value.
	 */
	private Bundle buildTopicArgs() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("topic_prpfile",
				topicProfile);
		bundle.putString("channel_id", channelId);
		return bundle;
	}

	private Bundle buildFilterArgs(ChannelFilter.FilterItem filterItem,
			String filterValue) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("filter_item",
				filterItem);
		bundle.putString("channel_id", channelId);
		bundle.putString("filter_value",
				filterValue);
		return bundle;
	}

	private Fragment createTopicFragment() {
		FilterTopicFragment fragment = new FilterTopicFragment();
		fragment.updateArguments(buildTopicArgs());
		return fragment;
	}

	private Fragment createFilterFragment(ChannelFilter.FilterItem filterItem,
			String filterValue) {
		FilterChannelFragment fragment = new FilterChannelFragment();
		fragment.updateArguments(buildFilterArgs(filterItem, filterValue));
		return fragment;
	}

	private Bundle buildItemArgs(ChannelFilter.FilterItem filterItem,
			String filterValue) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("filter_item",
				filterItem);
		bundle.putString("channel_id", channelId);
		bundle.putString("filter_value",
				filterValue);
		return bundle;
	}

	private Fragment createItemFragment(ChannelFilter.FilterItem filterItem,
			String filterValue) {
		VarietyChannelFragment fragment = new VarietyChannelFragment();
		fragment.updateArguments(buildItemArgs(filterItem, filterValue));
		return fragment;
	}

	@Override
	public long getItemId(int position) {
		// Keyed by the filter's group and name: every group has its own 全部.
		return (filterValues.get(position) + ((ChannelFilter.FilterItem) filterItems.get(position))
				.getItemName()).hashCode();
	}

	@Override
	public Fragment getItem(int position) {
		ChannelFilter.FilterItem item = (ChannelFilter.FilterItem) filterItems
				.get(position);
		Fragment subfragment;

		// The topic check comes first, so the topic tab wins even in a variety channel.
		if (hasTopicProfile() && TextUtils.equals((CharSequence) filterValues.get(position),
				"topic_filter")) {
			subfragment = createTopicFragment();
		} else if (hasTopicFilter) {
			subfragment = createItemFragment(item,
					(String) filterValues.get(position));
		} else {
			subfragment = createFilterFragment(item,
					(String) filterValues.get(position));
		}
		return subfragment;
	}

	@Override
	public int getCount() {
		return filterItems.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int index, Object obj) {
		super.destroyItem(container, index, obj);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
		// inserting or removing the topic tab rebuilds all pages.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int index) {
		// The base class may hand back an existing fragment instead of calling getItem, so fresh
		// arguments are pushed every time; each fragment decides for itself whether anything
		// changed.
		Object fragment = super.instantiateItem(container, index);
		if (fragment instanceof FilterTopicFragment) {
			((FilterTopicFragment) fragment).updateArguments(buildTopicArgs());
		} else if (fragment instanceof FilterChannelFragment) {
			((FilterChannelFragment) fragment)
					.updateArguments(buildFilterArgs(
							(ChannelFilter.FilterItem) this.filterItems
									.get(index),
							(String) this.filterValues.get(index)));
		} else if (fragment instanceof VarietyChannelFragment) {
			((VarietyChannelFragment) fragment)
					.updateArguments(buildItemArgs(
							(ChannelFilter.FilterItem) this.filterItems
									.get(index),
							(String) this.filterValues.get(index)));
		}
		return fragment;
	}

	public TopicProfile getTopicProfile() {
		return topicProfile;
	}

	/**
	 * Removes the first "topic_filter" tab, if a profile was already set, from both lists. If the
	 * new profile is non-null, it then inserts a tab named title at position with filterValue. A
	 * null profile therefore only removes the topic tab, and position indexes the lists after the
	 * removal.
	 */
	public void setTopicProfile(TopicProfile topicProfile, int position,
			String filterValue, String title) {
		if (hasTopicProfile()) {
			int topicPosition = -1;
			int count = this.filterValues.size();
			for (int i = 0; i < count; i++) {
				if (TextUtils.equals(
						(CharSequence) this.filterValues.get(i),
						"topic_filter")) {
					topicPosition = i;
					break;
				}
			}
			if (topicPosition >= 0) {
				this.filterItems.remove(topicPosition);
				this.filterValues.remove(topicPosition);
			}
		}

		if (topicProfile != null) {

			ChannelFilter.FilterItem filterItem = new ChannelFilter.FilterItem();
			filterItem.setItemName(title);
			this.filterItems.add(position, filterItem);
			this.filterValues.add(position, filterValue);
		}
		this.topicProfile = topicProfile;
		notifyDataSetChanged();
	}

	public boolean hasTopicProfile() {
		return topicProfile != null;
	}
}
