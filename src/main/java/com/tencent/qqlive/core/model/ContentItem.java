package com.tencent.qqlive.core.model;

/**
 * type 0 marks a content item in the BaseItem type codes.
 */
public class ContentItem extends BaseItem {

	public String brief;			//简介
	public boolean series;			//电影or电视剧
	public int episodeNumber;		//更新至about
	public boolean finished;		//是否完结此季更新
	public String episodeName;		//当前更新集数名
	public String category;         //类别：娱乐，体育等
	public String actor;			//演员
	public String region;			//地区
	public int rating;				//评分（*10）
	public int score;
	public String genre;			//影片类型（动作，科幻等）
	public String publisher;		//发行商
	public String author;			//作者
	public String year;				//上映年份
	public String pageUrl;
	public String shareUrl;         //分享链接
	public String coverUrl;         //TV,cover image url
	public String posterUrl;        //Move, cover image url
	public String secondTitle;
	public int viewCount;
	public boolean trailer;

	public ContentItem() {
		related = null;
		type = 0;
	}

	/**
	 * Title comes from name, not the title field.
	 */
	@Override
	public String getTitle() {
		return name;
	}

}
