/*
 * Expandable list with one group per month label, whose child rows are filled later through
 * addChildList. Until a month is marked loaded, it reports a single child, which is drawn as a
 * loading row. groupStatus follows expand and collapse to choose the arrow icon. Both flag arrays
 * are indexed by group position and sized to the month list at construction, so every group
 * position has a slot.
 */
package com.tencent.qqlivehd.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlivehd.R;

import java.util.ArrayList;
import java.util.List;

public class VarietyDetailExpandableListViewAdapter extends BaseExpandableListAdapter{
	
	private List<String> months;
	private Context context;
	private boolean[] groupStatus;
	/**
	 * Per-month flag marking whether childList holds data for that month; setIsLoadeds can replace
	 * the whole array.
	 */
	private boolean[] isLoadeds;
	/**
	 * Each child entry is a String array holding the title at index 0 and the date-time at index
	 * 1.
	 */
	private List<ArrayList<String[]>> childList;
	public VarietyDetailExpandableListViewAdapter(Context context, List<String> months){
		this.context = context;
		this.months = months;
		int len = months == null ? 0 : months.size();
		groupStatus = new boolean[len];
		isLoadeds = new boolean[len];
	}


	@Override
	public int getGroupCount() {
		return months == null ? 0 : months.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reports one child for an unloaded month, so expanding it shows the loading row.
		if( isLoadeds.length > 0 && isLoadeds[groupPosition]  && childList.size() > 0)
			return childList.get(groupPosition).size();
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_group, null);
			holder = new GroupViewHolder();
			holder.mImageView = (ImageView) convertView.findViewById(R.id.group_icon);
			holder.mTextView = (TextView) convertView.findViewById(R.id.episode_group_txt);
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		if(groupStatus[groupPosition]){
			// The arrow reflects groupStatus, which onGroupExpanded and onGroupCollapsed keep in
			// step.
			holder.mImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_expandablelistview_arrow_select));
		}else {
			holder.mImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_expandablelistview_arrow_unselect));
		}
		// Appends the localized month suffix to the stored month label.
		holder.mTextView.setText(months.get(groupPosition)+context.getResources().getString(R.string.month));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(!isLoadeds[groupPosition]){
			// The loading row is inflated fresh and carries no tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_load, null);
		}else{
			ChildViewHolder holder;
			// A recycled loading row has no tag, so it is replaced with a new child layout rather
			// than reused.
			if(convertView==null||convertView.getTag()==null){
				holder = new ChildViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_variety_child, null);
				holder.title_txt = (TextView)convertView.findViewById(R.id.title_txt);
				holder.dateTime_txt = (TextView)convertView.findViewById(R.id.dateTime_txt);
				convertView.setTag(holder);
			}else{
				holder = (ChildViewHolder)convertView.getTag();
			}
			String[] temp = childList.get(groupPosition).get(childPosition);
			holder.title_txt.setText(temp[0]);
			holder.dateTime_txt.setText(temp[1]);
		}
		return convertView;
	}

	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {


		return true;
	}
	@Override
	public void onGroupExpanded(int groupPosition) {
		groupStatus[groupPosition] = true;
	}
	@Override
	public void onGroupCollapsed(int groupPosition) {
		groupStatus[groupPosition] = false;
	}
	public boolean[] getIsLoadeds() {
		return isLoadeds;
	}

	public void setIsLoadeds(boolean[] isLoadeds) {
		this.isLoadeds = isLoadeds;
	}
	
	public void addChildList(int groupPosition, ArrayList<String[]> child){
		// On first use, fills one null slot per month, so set can store a month at any position.
		// Example: with 3 months, the first call for group 2 gives [null, null, child].
		if(childList==null){
			childList = new ArrayList<ArrayList<String[]>>();
			for (int i = 0; i < months.size(); i++) {
				childList.add(null);
			}
		}
		childList.set(groupPosition, child);
		// Marks the month loaded before notifying, so the refresh draws real child rows instead of
		// the loading row.
		isLoadeds[groupPosition]= true;
		notifyDataSetChanged();
	}

	private static class GroupViewHolder{
		ImageView mImageView;
		TextView mTextView;
	}
	private static class ChildViewHolder{
		TextView title_txt;
		TextView dateTime_txt;
	}
}
