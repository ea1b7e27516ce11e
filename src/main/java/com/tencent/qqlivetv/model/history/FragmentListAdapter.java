/*
 * Supplies a ViewPager with pages taken from a caller-supplied list of fragments, where each
 * page's position also serves as its item id.
 */
package com.tencent.qqlivetv.model.history;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentListAdapter extends FragmentPagerAdapter {
	
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		
	public FragmentListAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments, Context context) {
		super(fragmentManager);
		// The caller's list is kept as the same object, so later changes to it show up in getCount
		// and getItem.
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Reporting every item as changed makes the pager re-run item creation on each
		// notifyDataSetChanged.
		return FragmentListAdapter.POSITION_NONE;
	}

}
