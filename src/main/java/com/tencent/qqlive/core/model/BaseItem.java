/*
 * Holds the fields shared by the content, text and video item types. Each subclass supplies
 * getTitle and usually sets type in its constructor. type starts at -1, and Video keeps that value
 * because its constructor does not set one. Everything except extras is a plain public field that
 * callers read and write directly.
 */
package com.tencent.qqlive.core.model;

import java.util.HashMap;
import java.util.List;

public abstract class BaseItem {

	public List related;
	public String name;
	public String title;
	public int type = -1; //SectionItem=6, VideoCollection=5, TextItem=3, ContentItem=0, SingleVideo=1
	public String tag;		//标签
	public int limit = 0; //vodtype=1为有，都为0
	public int offset = 0;//vodtype=1为有，都为0
	public int position = -1;
	public String description;
	public boolean free;            //是否免费//sectionitem vodtype=0时，true=0为false ，contentitem更新至， true=0 为false
	public int flags;  //sectionitem vodtype=0 为0      搜索结果，contentitem更新至,flag=0为false ，flag=1为true=1
	public int rank; //Sectionitem vodtype=0为0             搜索结果，contentitem更新至, rank=0
	public int count;  	//用户关注数，视频时长，vodtype=1为？？
	public String imageUrl; //视频预览图
	public String link;
	public String badge; //标签 (比如热点)
	public HashMap extras;
	public String vid;
	public String cid;
	public String coverId;
	public String picUrl;
	public String pic2Url;
	public String shortTitle;
	public String img;
	public int openTo;
	public int picType;
	public int contentType;

	public int getType() {
		return type;
	}
	
	/**
	 * Each subclass picks its own source: ContentItem returns name, TextItem returns subtitle and
	 * Video returns title.
	 */
	public abstract String getTitle();

	public void setType(int type) {
		this.type = type;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	/**
	 * Creates the map on the first call, so extras stays null until a value is put. A repeated key
	 * replaces the earlier value.
	 */
	public void putExtra(String key, String value) {
        if( extras == null)
            extras = new HashMap();
	    extras.put(key, value);
	}
	
	public int getPosition() {
		return position;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getCount() {
		return count;
	}
	
   	public String getBadge() {
		return badge;
	}
}
