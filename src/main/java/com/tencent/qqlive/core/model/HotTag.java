/*
 * Parses up to four tag entries from a JSON object and computes the pixel size for drawing a tag.
 * parseTags and parseTagsByKey look for the fixed keys tag_1 to tag_4 in that order and keep each
 * entry that parseTag accepts. parseTag reads id, a param string and text into the instance. The
 * build methods then turn a style number into a TagSize filled from dimension resources through
 * the given Context.
 */
package com.tencent.qqlive.core.model;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlivehd.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HotTag {

	private int tagId;
	private String param;
	private String text;
	
	/**
	 * Returns null when key is absent, unlike parseTags; otherwise it returns the nested object's
	 * tags in key order, possibly an empty list. A JSONException from any entry aborts the whole
	 * call.
	 */
	public static ArrayList parseTagsByKey(String key, JSONObject json) throws JSONException {
		ArrayList tags = null;
		if (json.has(key)) {
			tags = new ArrayList();
			// Reassigning json makes the tag_N lookups below run on the nested object, not the
			// outer one.
			json = json.getJSONObject(key);
			if(json.has("tag_1")){
				HotTag hotTag = new HotTag();
				if(hotTag.parseTag(json, "tag_1"))
					tags.add(hotTag);
			}
			if(json.has("tag_2")){
				HotTag hotTag = new HotTag();
				if(hotTag.parseTag(json, "tag_2"))
					tags.add(hotTag);
			}

			if(json.has("tag_3")){
				HotTag hotTag = new HotTag();
				if(hotTag.parseTag(json, "tag_3"))
					tags.add(hotTag);
			}

			if(json.has("tag_4")){
				HotTag hotTag = new HotTag();
				if(hotTag.parseTag(json, "tag_4"))
					tags.add(hotTag);
			}
		}
		return tags;
	}
	
	/**
	 * Always returns a list, which is empty when none of tag_1 to tag_4 is present.
	 */
	public static ArrayList parseTags(JSONObject json) throws JSONException {
		ArrayList tags = new ArrayList();
		if(json.has("tag_1")){
			HotTag tag =new HotTag();
			if(tag.parseTag(json, "tag_1"))
				tags.add(tag);
		}
		if(json.has("tag_2")){
			HotTag tag =new HotTag();
			if(tag.parseTag(json, "tag_2"))
				tags.add(tag);
		}
		if(json.has("tag_3")){
			HotTag tag =new HotTag();
			if(tag.parseTag(json, "tag_3"))
				tags.add(tag);
		}
		if(json.has("tag_4")){
			HotTag tag =new HotTag();
			if(tag.parseTag(json, "tag_4"))
				tags.add(tag);
		}
		return tags;
	}
	
	/**
	 * Returns true only after both id and text were read. A missing id or text, or an entry that
	 * is not an object, throws JSONException instead of returning false, and by then setTagId and
	 * setParam may already have run.
	 */
	private boolean parseTag(JSONObject json, String tagKey) throws JSONException {
		boolean result = false;
		if(json != null && json.has(tagKey)){
			JSONObject tagObject = json.getJSONObject(tagKey);
			setTagId(tagObject.getInt("id"));
			// param2 takes priority; param is read only when param2 is missing or empty.
			String param = tagObject.optString("param2", null);
			if(TextUtils.isEmpty(param))
				param = tagObject.optString("param", null);
			if(!TextUtils.isEmpty(param) && param.contains("http://")){
				String[] params = param.split(";");
				int length = params.length;
				String subParam;
				String[] params2X;
				for(int i = 0; i< length;i++) { 
					subParam = params[i];
					if(subParam.contains("=")){
						// Limit 2 splits only at the first =, so everything after it, including
						// further = signs, becomes the value.
						params2X = subParam.split("=", 2);
						setParam(params2X[1]);

						if (!params2X[0].equalsIgnoreCase("2X"))
							continue;
						 else break;
					}
					 else 
						setParam(subParam);
				}
			} else
				setParam(param);
			setText(tagObject.getString("text"));
			result = true;
		}
		return result;
	}
	
	/**
	 * A sectionStyle of 4 selects the PRODUCE dimension set, and any other value selects the
	 * BROADCAST set. Within a set, tagStyle 4, 5 and 6 pick levels 1, 2 and 3, and any other
	 * tagStyle falls back to level 1. Example: sectionStyle 2 with tagStyle 5 gives the BROADCAST
	 * level 2 width and height.
	 */
	public TagSize buildHorizontalSize(int tagStyle, int sectionStyle, Context context) {
		TagSize imgSize = new TagSize(this);
		if (sectionStyle == 4) {
			switch (tagStyle) {
			case 4:
				imgSize.width = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_HORIZONTAL_PRODUCE_LEVEL_1_width);
				imgSize.height = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_HORIZONTAL_PRODUCE_LEVEL_1_height);
				break;
			case 5:
				imgSize.width = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_HORIZONTAL_PRODUCE_LEVEL_2_width);
				imgSize.height = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_HORIZONTAL_PRODUCE_LEVEL_2_height);
				break;
			case 6:
				imgSize.width = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_HORIZONTAL_PRODUCE_LEVEL_3_width);
				imgSize.height = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_HORIZONTAL_PRODUCE_LEVEL_3_height);
				break;
			default:
				imgSize.width = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_HORIZONTAL_PRODUCE_LEVEL_1_width);
				imgSize.height = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_HORIZONTAL_PRODUCE_LEVEL_1_height);
				break;
			}
		} else {
			switch (tagStyle) {
			case 4:
				imgSize.width = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_HORIZONTAL_BROADCAST_LEVEL_1_width);
				imgSize.height = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_HORIZONTAL_BROADCAST_LEVEL_1_height);
				break;
			case 5:
				imgSize.width = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_HORIZONTAL_BROADCAST_LEVEL_2_width);
				imgSize.height = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_HORIZONTAL_BROADCAST_LEVEL_2_height);
				break;
			case 6:
				imgSize.width = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_HORIZONTAL_BROADCAST_LEVEL_3_width);
				imgSize.height = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_HORIZONTAL_BROADCAST_LEVEL_3_height);
				break;
			default:
				imgSize.width = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_HORIZONTAL_BROADCAST_LEVEL_1_width);
				imgSize.height = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_HORIZONTAL_BROADCAST_LEVEL_1_height);
				break;
			}
		}
		return imgSize;
	}

	/**
	 * tagStyle 1, 2 and 3 pick inclined levels 1 to 3, and any other value, 0 included, uses level
	 * 1. Both sizes are pixel values from getDimensionPixelSize.
	 */
	public TagSize buildInclinedSize(int tagStyle, Context context) {
		TagSize imgSize = new TagSize(this);
		switch (tagStyle) {
		case 1:
			imgSize.width = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_INCLINED_LEVEL_1_width);
			imgSize.height = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_INCLINED_LEVEL_1_height);
			break;
		case 2:
			imgSize.width = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_INCLINED_LEVEL_2_width);
			imgSize.height = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_INCLINED_LEVEL_2_height);
			break;
		case 3:
			imgSize.width = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_INCLINED_LEVEL_3_width);
			imgSize.height = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_INCLINED_LEVEL_3_height);
			break;
		default:
			imgSize.width = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_INCLINED_LEVEL_1_width);
			imgSize.height = context.getResources().getDimensionPixelSize(R.dimen.IMG_TAG_INCLINED_LEVEL_1_height);
			break;
		}
		return imgSize;
	}
	
	public String getParam() {
		return param;
	}
	
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	
	public void setParam(String param) {
		this.param = param;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
}
