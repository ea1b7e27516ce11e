/*
 * Extends the episode container with a list of Season entries plus highlight, date, column id and
 * year strings; clear() empties both the episode and season lists but leaves every string, the
 * video item and the module id unchanged.
 */
package com.tencent.qqlivecore.protocol;

import java.util.ArrayList;

public class VarietyDetails extends VideoDetails {
	private ArrayList<Season> seasonList = new ArrayList<Season>();
	private String highlight;
	private String date;
	private String columnid;
	private String year;
	
	public void setHighLight(String stt) {
		highlight = stt;
	}
	public String getHightLight() {
		return highlight;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	public String getDate() {
		return date;
	}
	
	public void setColumnId(String columnid) {
		this.columnid = columnid;
	}
	public String getColumnId() {
		return columnid;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	@Override
	public void clear() {
		
		super.clear();
		seasonList.clear();
	}

	public void addSeason(Season season) {
		seasonList.add(season);
	}
	
	/**
	 * Returns null rather than throwing when index is outside 0 to count-1, so both -1 and
	 * getSeasonCount() give null.
	 */
	public Season getSeason(int index) {
		if (index < 0 || index >= seasonList.size()) {
			return null;
		}

		return seasonList.get(index);
	}
	
	public int getSeasonCount() {
		
		return seasonList.size();
	}
}
