/*
 * Holds one month's season items together with a load state drawn from the four constants below.
 * The state starts at INIT_STATE and changes only through setState. getSeasonItem and getCount
 * also work when no list has been set.
 */
package com.tencent.qqlivecore.protocol;

import java.util.ArrayList;

public class Season {
	public static final int INIT_STATE = 0;
	public static final int NODATA_STATE = 1;
	public static final int DOWNLOADING_STATE = 2;
	public static final int FINISHED_STATED = 3;

	/**
	 * Null until setItemList is called; the list is stored by reference, so clear() also empties
	 * the caller's list.
	 */
	private  ArrayList<SeasonItem> itemList = null;
	private String month;
	private int state = INIT_STATE;
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public ArrayList<SeasonItem> getItemList() {
		return itemList;
	}
	public void setItemList(ArrayList<SeasonItem> itemList) {
		this.itemList = itemList;
	}
	
	/**
	 * Gives null for a missing list or an out-of-range index; with 3 items, index 3 or -1 returns
	 * null.
	 */
	public SeasonItem getSeasonItem(int index) {
		SeasonItem item = null;
		if(itemList!=null && index >=0 && index < itemList.size()) {
			item = itemList.get(index);
		}
		return item;
	}
	
	public int getCount() {
		return itemList!=null?itemList.size():0;
	}
	/**
	 * Keeps the list object, so getItemList afterwards returns an empty list rather than null; the
	 * state is not touched.
	 */
	public void clear() {
		if(null!=itemList) {
			itemList.clear();
		}
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public static class SeasonItem {
		private String coverid;
		
		private String sectitle;
		private String snapurl;
		private String date;
		private String firstVid;
		
		public String getFirstVid() {
			return firstVid;
		}
		public void setFirstVid(String firstVid) {
			this.firstVid = firstVid;
		}
		public String getCoverid() {
			return coverid;
		}
		public void setCoverid(String coverid) {
			this.coverid = coverid;
		}
		public String getSectitle() {
			return sectitle;
		}
		public void setSectitle(String sectitle) {
			this.sectitle = sectitle;
		}
		public String getSnapurl() {
			return snapurl;
		}
		public void setSnapurl(String snapurl) {
			this.snapurl = snapurl;
		}
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		
		
	}
}
