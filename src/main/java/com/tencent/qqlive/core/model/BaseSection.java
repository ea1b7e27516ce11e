package com.tencent.qqlive.core.model;

/**
 * A column (variety programme) entry: a cover with its column and the dates of its issues.
 */
public class BaseSection extends DetailItem {
	public String columnId;
	public String columnTitle;
	public String varietyDate;
	public String publishDate;
	public String pic498Url;
	public String pic324Url;
	public String actors;
	public String firstVid;
	public String videoId;
	public String summary;
	public String header;
	public String infoText;
	public String subscript;
	public String extraInfo;
}
