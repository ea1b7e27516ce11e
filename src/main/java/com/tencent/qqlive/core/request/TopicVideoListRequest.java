/*
 * Fetches one page of a topic's module groups and converts the reply into a list of ItemGroup
 * objects. buildUrl takes up to ten module tokens from the TopicProfile, starting at offset, and
 * adds the profile's template keys. parseVideoList first builds a map from template id to template
 * JSON text. It then passes each list entry to parseVideoGroup, which turns each video entry into
 * an item through parseVideo and the fill method chosen by its ctype. When an item names a
 * template that is found, fillVideoFields copies the fields the template names into the item's
 * extras.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.tencent.qqlive.cache.CgiUrls;
import com.tencent.qqlive.core.CgiRequest;
import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.BaseSection;
import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.HotTag;
import com.tencent.qqlive.core.model.ItemGroup;
import com.tencent.qqlive.core.model.SingleVideo;
import com.tencent.qqlive.core.model.TextItem;
import com.tencent.qqlive.core.model.TopicItem;
import com.tencent.qqlive.core.model.TopicProfile;
import com.tencent.qqlive.core.model.TopicProfile.ModToken;
import com.tencent.qqlive.util.ImageSelector;
import com.tencent.qqlive.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Topic视频分组列表
 */
public class TopicVideoListRequest extends CgiRequest {
	/**
	 * Supplies the topic id, the module tokens and the template keys that buildUrl sends.
	 */
	private TopicProfile profile;
	/**
	 * Index of the first module token to request; buildUrl sends the tokens from offset through
	 * offset+9.
	 */
	private int offset;

	public TopicVideoListRequest(TopicProfile profile, int offset) {

		this.profile = profile;
		this.offset = offset;

	}
	/**
	 * Matches the ten tokens per page that buildUrl takes.
	 */
	public int getPageSize() {
		return 10;
	}

	/**
	 * Returns null for a group whose ZT_leaf_hidden is nonzero, and drops items that parseVideo
	 * rejects. An item with no template entry, or with bad template text, leaves tplObj null, so
	 * the item is still built but gets no extras.
	 */
	private ItemGroup parseVideoGroup(JSONObject json, HashMap tplmap)
			throws JSONException {
		ItemGroup group = null;
		int isHidden = json.optInt("ZT_leaf_hidden");
		
		if (isHidden != 0) {
			Logger.logError("TopicVideoListRequest", "parseVideoGroup isHidden >0 and return null ");
			return null;
		}

		group = new ItemGroup();
		group.setName(json.optString("ZT_leaf_head"));
		group.setSubtitle(json.optString("ZT_leaf_type"));
		group.setPageSize(json.optInt("ZT_leaf_more_opento"));
		group.setCaption(json.optString("ZT_leaf_more_id"));
		group.setFooter(json.optString("ZT_leaf_more_title"));
		group.setSortKey(json.optString("ZT_leaf_more_url"));
		group.setTotal(json.optInt("ZT_leaf_more_video_type"));
		// A group without ZT_leaf_pic_type gets 1+3+3 as its header.
		group.setHeader(json.optString("ZT_leaf_pic_type", "1+3+3"));

		BaseItem baseItem;
		if (json.has("ZT_leaf_video")) {
			JSONArray array = json.getJSONArray("ZT_leaf_video");
			boolean isVariety = "zt_c_53".equalsIgnoreCase(group.getSubtitle());
			for (int j = 0; j < array.length(); j++) {
				JSONObject jsonItem = array.getJSONObject(j);
				JSONObject tplObj = null;
				int tplid = 0;
				// The map is keyed by the id text from appkeytpllist, so the int tplid is turned
				// back into decimal text; for example, 7 looks up "7". A non-numeric app_key_tplid
				// reads as 0.
				if (tplmap != null && jsonItem.has("app_key_tplid")) {
					tplid = jsonItem.optInt("app_key_tplid");
					String tplStr = (String) tplmap.get(Integer
							.toString(tplid));
					try {
						if (!TextUtils.isEmpty(tplStr)) {
							tplObj = new JSONObject(tplStr);
						}
					} catch (JSONException e) {
						Logger.logExceptionWithMessage("TopicVideoListRequest","parseVideoGroup JSONException ",e);
						e.printStackTrace();
						tplObj = null;
					}
				}
				baseItem = parseVideo(jsonItem, tplObj, tplid);
				if (baseItem != null) {
					group.addItem(baseItem);
				}
			}
		}

		return group;
	}


	/**
	 * Chooses the item class from ctype, ignoring case. Album types become a ContentItem, or a
	 * BaseSection when columnid is present and not "0". Video types become a SingleVideo, topic
	 * types a TopicItem, and live a TextItem. An empty ctype returns null.
	 */
	private BaseItem parseVideo(JSONObject json, JSONObject tpl, int tplid) {
		BaseItem video = null;

		String type = json.optString("ctype");
		if (type.length() == 0) {
			Logger.logError("TopicVideoListRequest","parseVideo cType length is 0 ");
			return video;
		}

		if (type.equalsIgnoreCase("album")
				|| type.equalsIgnoreCase("dbIDAlbum")) {
			ContentItem ci = null;
			String colid = json.optString("columnid");
			if (json.has("columnid") && !colid.equalsIgnoreCase("0")) {
				ci = new BaseSection();
				((BaseSection)ci).columnId = colid;
			} else {
				ci = new ContentItem();
			}
			fillAlbum(json, ci);
			video = ci;
		} else if (type.equalsIgnoreCase("video")
				|| type.equalsIgnoreCase("dbIDVideo")) {
			SingleVideo sv = new SingleVideo();
			fillSingleVideo(json, sv);
			video = sv;
		} else if (type.equalsIgnoreCase("topic")
				|| type.equalsIgnoreCase("tv_topic")) {
			TopicItem ti = new TopicItem();
			fillTopic(json, ti);
			video = ti;
		} else if (type.equalsIgnoreCase("live")) {
			TextItem li = new TextItem();
			fillLive(json, li);
			video = li;
		}

		// unknown content types yield no item
		if (tpl != null && video != null) {
			// The tag records, as the decimal tplid, which template shaped this item.
			video.setTag(String.valueOf(tplid));
			fillVideoFields(video, json, tpl);
		}

		return video;
	}


	/**
	 * Formats seconds as H:MM:SS when the value reaches an hour, otherwise as MM:SS. For example,
	 * 3725 gives h=1, m=2, s=5, so 1:02:05, and 125 gives 02:05. Zero yields an empty string.
	 */
	private String formatDuration(int duration) {
		String durationTxt = "";
		if (duration != 0) {
			StringBuffer sb = new StringBuffer();
			int s = duration % 60;
			int m = (duration / 60) % 60;
			int h = duration / 3600;

			Formatter dFmt = new Formatter(sb, Locale.getDefault());
			if (h > 0) {
				durationTxt = dFmt.format("%d:%02d:%02d", h, m, s).toString();
			} else {
				durationTxt = dFmt.format("%02d:%02d", m, s).toString();
			}
			dFmt.close();
		}

		return durationTxt;
	}

	/**
	 * Each template key is the name of an extra, and its value names the item field to copy. For
	 * example, {"len":"duration"} with duration 3725 stores len=1:02:05. Fields the item lacks are
	 * skipped.
	 */
	private void fillVideoFields(BaseItem video, JSONObject json, JSONObject tpl) {

		if (tpl != null) {
			Iterator iterator = tpl.keys();
			while (iterator.hasNext()) {
				try {
					String extraKey = (String) iterator.next();
					String sourceKey = tpl.optString(extraKey);

					if (json.has(sourceKey)) {
						String value = json.optString(sourceKey);
						if ("duration".equals(sourceKey)) {
							// A duration that is not an integer throws here. The catch logs it and
							// the loop goes on to the next template key, leaving that extra unset.
							value = formatDuration(Integer.valueOf(value).intValue());
						}
						video.putExtra(extraKey, value);
					}

				} catch (Exception ex) {
					Logger.logInfo("TopicVideoListRequest", ex.toString());
				}
			}
		}
	}


	/**
	 * Copies one video entry into sv; missing keys become empty strings or 0 through optString and
	 * optInt.
	 */
	private void fillSingleVideo(JSONObject json, SingleVideo sv) {
		sv.vid = json.optString("vid");
		
		// Prefers cid and falls back to cover_id, which gives an empty string when it is also
		// absent.
		if(json.has("cid")) {
			sv.cid = json.optString("cid");
		} else {
			sv.cid =  json.optString("cover_id");
		}
		
		// The screens read a video as name = cover id, title = video id, link = the shown title;
		// rank 1 with its type 1 plays it.
		sv.name = sv.cid;
		sv.title = sv.vid;
		sv.link = json.optString("title");
		sv.rank = 1;
		sv.shortTitle = json.optString("stitle");
		sv.coverUrl = json.optString("area");
		sv.setType(json.optInt("type"));
		sv.coverUrl = json.optString("area");
		sv.episodeCount = json.optInt("view");
		sv.duration = json.optInt("view_count");
		sv.episodeTitle = json.optString("columnid");
		sv.playCount = json.optInt("duration");
		sv.summary = json.optString("singer");
		sv.openTo =json.optInt("opento");
		sv.picType =json.optInt("pic_type");
		// The item is flagged live only when drm is exactly 2.
		sv.live =  (json.optInt("drm") == 2) ? true: false;
		// ImageSelector picks the picture URL from the entry using pic_type, and imageUrl repeats
		// that URL.
		sv.picUrl = ImageSelector.getPicUrlByType(json, sv.picType);
		sv.imageUrl = sv.picUrl;
		sv.img = json.optString("img");
		try {
			// A JSONException here is logged and leaves related unset by this call, while the rest
			// of the video is kept.
			sv.related = HotTag.parseTagsByKey("imgtag", json);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logExceptionWithMessage(
					"TopicVideoListRequest", "parseSingleVideo exception JSONException ", e);
		}
	}

	/**
	 * Copies one album entry into the item; a BaseSection also gets a publish date.
	 */
	private void fillAlbum(JSONObject json, ContentItem album) {
		album.cid = json.optString("cid");
		// An album is read as name = cover id, link = the shown title; rank 1 with a type other
		// than 1 or 2 opens its detail.
		album.name = album.cid;
		album.rank = 1;
		album.author = json.optString("director");
		album.episodeName = json.optString("actors");
		album.brief = json.optString("area");
		album.actor = json.optString("score");
		album.shortTitle = json.optString("stitle");	
		album.genre = json.optString("vfocus");
		album.link = json.optString("title");
		album.posterUrl = json.optString("year");
		album.region = json.optString("tactor");
		album.viewCount = json.optInt("view");
		album.shareUrl = json.optString("timelong");
		album.setType(json.optInt("type"));
		album.episodeNumber = json.optInt("paystatus");
		album.openTo=json.optInt("opento");
		album.picType=json.optInt("pic_type");
		album.picUrl = ImageSelector.getPicUrlByType(json, album.picType);
		album.imageUrl = album.picUrl;
		album.img = json.optString("img");
		if(album instanceof BaseSection) {
			BaseSection section = (BaseSection) album;
			
			String variety = json.optString("publishdate"); 
			// publishdate is parsed and written back as yyyy-MM-dd, so any text after a valid
			// leading date is dropped. An unparsable value is logged and publishDate stays unset.
			if(!TextUtils.isEmpty(variety)) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				try {
					section.publishDate = dateFormat.format(dateFormat.parse(variety));
				} catch (ParseException e) {
					Logger.logExceptionWithMessage(
							"TopicVideoListRequest", " parseAlbum TopicVideoListRequest format the variety_date failed ", e);
					e.printStackTrace();
				}
			}
		}

		try {
			album.related = HotTag.parseTagsByKey("imgtag", json);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logExceptionWithMessage(
					"TopicVideoListRequest", "parseAlbum exception JSONException ", e);
		}
	}

	/**
	 * A live entry keeps the shown title in link and the lid value in subtitle.
	 */
	private void fillLive(JSONObject json, TextItem live) {
		live.link = json.optString("title");
		live.shortTitle = json.optString("stitle");
		live.subtitle = json.optString("lid");
		live.openTo = json.optInt("opento");
		live.picType = json.optInt("pic_type");
		live.picUrl = ImageSelector.getPicUrlByType(json, live.picType);
		live.imageUrl = live.picUrl;
		live.img = json.optString("img");
		try {
			live.related = HotTag.parseTagsByKey("imgtag", json);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logExceptionWithMessage(
					"TopicVideoListRequest", " parseLive exception JSONException ", e);
		}
	}
	private void fillTopic(JSONObject json, TopicItem topic) {
		// A topic link is read as title = topic id, link = the shown title; rank 1 with its type 2
		// opens the topic.
		topic.title = json.optString("tid");
		topic.link = json.optString("title");
		topic.rank = 1;
		topic.shortTitle = json.optString("stitle");
		topic.tid = json.optString("tid");
		topic.openTo = json.optInt("opento");
		topic.picType = json.optInt("pic_type");
		topic.picUrl = ImageSelector.getPicUrlByType(json, topic.picType);
		topic.imageUrl = topic.picUrl;
		topic.img = json.optString("img");
		try {
			topic.related = HotTag.parseTagsByKey("imgtag", json);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logExceptionWithMessage(
					"TopicVideoListRequest", "parseTopic exception JSONException ", e);
		}
	}

	@Override
	public Object parseResponse(String response) throws JSONException {
		return parseVideoList(response);
	}

	/**
	 * Returns null for an empty reply, a nonzero code or an empty list; a missing list key throws
	 * JSONException.
	 */
	public ArrayList parseVideoList(String response) throws JSONException {
		ArrayList videoList = null;

		if (!TextUtils.isEmpty(response)) {
			JSONObject root = new JSONObject(response);

			int status = root.optInt("code");
			if (status != 0) {
				Logger.logInfo("TopicVideoListRequest",
						"parserTopicVODVideoGroup: server has some error,errcode="
								+ status);
				return videoList;
			}

			long ts = root.optLong("timestamp", 0);
			if (ts == 0) {
				ts = root.optLong("now", System.currentTimeMillis()/1000);
			}

			HashMap<String, String> tplmap = null;
			try {
				// Builds the map from template id to template text. A malformed entry stops this
				// step but keeps the entries already put, and the groups are then parsed with that
				// partial map.
				if (root.has("appkeytpllist")) {
					JSONArray tplappkey = root.getJSONArray("appkeytpllist");
					if (tplmap == null) {
						tplmap = new HashMap<String, String>();
					}

					int i = 0;
					int size = tplappkey.length();
					JSONObject item = null;
					String tplId = null;
					String tpl = null;
					while (i < size) {
						item = tplappkey.getJSONObject(i);
						tplId = item.optString("id");
						tpl = item.optString("tpl");
						tplmap.put(tplId, tpl);
						i++;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.logExceptionWithMessage(
						"TopicVideoListRequest", "parse exception JSONException ", e);
			}

			JSONArray list = root.getJSONArray("list");
			// videoList is created only for a non-empty list; the loop below runs only in that
			// case, so it never adds to a null list.
			if (list != null && list.length() > 0) {
				videoList = new ArrayList(list.length());	

			}
			for (int i = 0; i < list.length(); i++) {
				// JSON null entries are skipped, as are groups of type mod_tv_first_figure, so
				// neither reaches parseVideoGroup.
				if(list.opt(i) == JSONObject.NULL) {
					continue;
				}
				
	    		if("mod_tv_first_figure".equals(list.getJSONObject(i).optString("ZT_leaf_type"))) {
	    			continue;
	    		}
				
				ItemGroup group = parseVideoGroup(list.getJSONObject(i),
						tplmap);
				// Hidden groups come back as null and are left out of the list.
				if(group != null) {
					videoList.add(group);
				}
			}
		}
		return videoList;
	}

	@Override
	protected String buildUrl() {
		// Returns null when the profile has no mods, when offset is at or past their count, or
		// when encoding fails.
		StringBuilder buffer = null;
		String url = null;
		buffer = new StringBuilder(CgiUrls.cgiUrl);

		buffer.append("ztid=").append(profile.getTopicId());
		buffer.append("&type=1");
		buffer.append("&otype=json");
		buffer.append("&version=10004");
		buffer.append(DeviceInfo.buildQueryParams());

		ArrayList mods = profile.getMods();
		if (mods != null && offset < mods.size()) {
			String modIds = null;
			// Joins the module ids of tokens offset through offset+9, capped at the token count,
			// with +. For example, offset 10 with 25 tokens sends tokens 10 to 19.
			for (int i = offset; i < profile.getMods().size()
					&& i < offset + 10; i++) {
				if (modIds == null) {
					modIds = ((ModToken) profile.getMods().get(i)).getModIdString();
				} else {
					modIds = modIds
							+"+"+ ((ModToken) profile.getMods().get(i)).getModIdString();
				}
			}

			// The counter keys are joined with + in array order; for example, a, b and c become
			// a+b+c.
			String[] mapTplKeys = profile.getCounterKeys();//用来记录server端各个keytplid的版本信息
			String mapTplKeysVersion = null;
			String mapTplKeysStr = null;
			
			if(mapTplKeys != null) {
				for(String str : mapTplKeys) {
					mapTplKeysVersion = str;
					if(mapTplKeysStr != null)
						mapTplKeysVersion = mapTplKeysStr + "+" + mapTplKeysVersion;
					mapTplKeysStr = mapTplKeysVersion;
				}
			}
			
			try {

				// URLEncoder turns each + separator into %2B, so the server receives each joined
				// list as a single parameter value.
				if (modIds != null) {
					buffer.append("&idxs=").append(URLEncoder.encode(modIds, "UTF-8"));
				}
				if(mapTplKeysStr != null) { 
					buffer.append("&keytplid=").append(URLEncoder.encode(mapTplKeysStr, "UTF-8"));
				}
					
				url = buffer.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Logger.logExceptionWithMessage(
						"TopicVideoListRequest", "makeRequestUrl UnsupportedEncodingException ", e);
			}
		} else {
			Logger.logInfo("TopicVideoListRequest", "makeRequestUrl invaliad param!");
		}

		return url;
	}

	@Override
	public String getRequestName() {
		return "request_topic_video_list";
	}

}
