package com.tencent.qqlive.core.model;

/**
 * The detail page's fields, shared by VideoCollection (a cover) and SectionItem (a column).
 * score is the text the detail CGI sends (e.g. "8.5"), unlike ContentItem's int.
 */
public class DetailItem extends ContentItem {
	public String star;
	public String director;
	public String release;
	public String id;
	public String logo;
	public String image;
	public String score;
	public String time;
	public String episode;
	public String updateTime;
	public String duration;
	public String dailyUpdate;
	public String clos;
	public String flag;
	public String content;
	public String columnid;
	public String subtitle;
	public int totalSet;
	public int charge;
	public int chargeFree;
}
