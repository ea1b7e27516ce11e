/*
 * Requests a topic's profile and turns the JSON reply into a TopicProfile. buildUrl asks the CGI
 * address for the topic with type=0, and parseResponse hands the reply to parseTopicProfile. That
 * method reads baseinfo into the profile and collects module tokens from modinfo.modlist through
 * parseModToken. It then sets the topic page URL and records a version for each template id from
 * maptpllist. TopicVideoListRequest later reads these back through getMods and getCounterKeys.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.tencent.qqlive.cache.CgiUrls;
import com.tencent.qqlive.core.CgiRequest;
import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlive.core.model.TopicProfile;
import com.tencent.qqlive.core.model.TopicProfile.ModToken;
import com.tencent.qqlive.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Topic详情
 */
public class TopicProfileRequest extends CgiRequest {

	private String topicId;
	/**
	 * Decides whether every parsed module token is kept, or only those whose type appears in the
	 * list in parseTopicProfile.
	 */
	private boolean keepAllTokens= true;

	public TopicProfileRequest(String topicId) {
		this.topicId = topicId;
	}

	/**
	 * Builds a token owned by topic tid from one modlist entry, which needs an int idx and a
	 * string mtype. A missing or mistyped field is logged and null comes back, so the caller skips
	 * that entry instead of failing the whole parse.
	 */
	private static ModToken parseModToken(String tid, JSONObject json) {
		int idx;
		String type;

		ModToken token = null;
		try {
			idx = json.getInt("idx");
			type = json.getString("mtype");
			token = new ModToken(tid, idx, type);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logExceptionWithMessage(
					"exception", "JSONException ", e);
		}
		return token;
	}

	/**
	 * Returns null for an empty reply, a nonzero code, or a modinfo without modlist. A missing
	 * baseinfo, ZT_id or modinfo, or a malformed reply, throws JSONException to the caller.
	 */
	public TopicProfile parseTopicProfile(String response)
			throws JSONException {

		TopicProfile profile = null;

		if (!TextUtils.isEmpty(response)) {

			JSONObject root = new JSONObject(response);

			int errcode = root.getInt("code");
			if (errcode != 0) {
				Logger.logInfo("TopicProfileRequest", "parserTopicProfile: server has some error,errcode="+ errcode);
				return profile;
			} else {
				// -----------------------------
				// baseinfo
				// -----------------------------
				JSONObject baseinfo = root.getJSONObject("baseinfo");
				String id = baseinfo.getString("ZT_id");
				
				String name = null;
				if(baseinfo.has("ZT_ename")) {
					name = baseinfo.getString("ZT_ename");
				}
					
				String cname = null;
				if(baseinfo.has("ZT_clname")) {
					cname = baseinfo.getString("ZT_clname");
				}
					
				String description = null;
				if(baseinfo.has("ZT_csname")) {
					description = baseinfo.getString("ZT_csname");
				}
					
				// An absent or unparsable ZT_create_time leaves date null instead of failing. The
				// pattern needs both the date and the time, so a value with only a date is a
				// ParseException.
				Date date = null;
				try {
					if (baseinfo.has("ZT_create_time")) {
						String createTime = baseinfo.getString("ZT_create_time");
						date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.parse(createTime);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Logger.logExceptionWithMessage(
							"exception", "JSONException ", e);
				} catch (ParseException e) {
					e.printStackTrace();
					Logger.logExceptionWithMessage(
							"exception", "ParseException ", e);
				}
				
				// The server's now value is stored as the profile's createTime, or the device
				// clock in milliseconds when that key is absent.
				long createTime = baseinfo.optLong("now", System.currentTimeMillis());
				String style = null;
				if(baseinfo.has("ZT_tplid")) {
					style = baseinfo.getString("ZT_tplid");
				}
				
				String background = null;
				if(baseinfo.has("ZT_background")) {
					background = baseinfo.getString("ZT_background");
				}
					
				profile = new TopicProfile(id, name, cname, description,
						date, createTime, style,background);

				// -----------------------------
				// modinfo
				// -----------------------------
				JSONObject modinfo = root.getJSONObject("modinfo");
				if ((null != modinfo) && modinfo.has("modlist")) {

					JSONArray modlist = modinfo.getJSONArray("modlist");
					int size = modlist.length();
					for (int i = 0; i < size; i++) {
						ModToken token = TopicProfileRequest.parseModToken(
								id, modlist.getJSONObject(i));
						if (token != null) {

							// With keepAllTokens false, only the listed values are kept. The zt_c_
							// and mod_ names compare ignoring case, the type_NN names compare
							// exactly, and any other type drops the token.
							String type = token.getReason();
							if (keepAllTokens) {
								profile.addMod(token);
							} else if ("zt_c_55".equalsIgnoreCase(type)	|| "mod_first_figure".equalsIgnoreCase(type) || "mod_tv_first_figure".equalsIgnoreCase(type)) {
								profile.addMod(token);
							} else if ("zt_c_54".equalsIgnoreCase(type) || "mod_video_live".equalsIgnoreCase(type)) {
								profile.addMod(token);
							} else if ("zt_c_53".equalsIgnoreCase(type)	|| "mod_video_list".equalsIgnoreCase(type) || "mod_tv_video_list".equalsIgnoreCase(type)  || "mod_word_and_pic".equalsIgnoreCase(type) || "mod_section_separation".equalsIgnoreCase(type) ) {
								profile.addMod(token);
							} else if ("type_28".equals(type)) {
								profile.addMod(token);
							} else if ("type_29".equals(type)) {
								profile.addMod(token);
							} else if ("type_30".equals(type)) {
								profile.addMod(token);
							}
						}
					}
					
					
					//extra information: topic page url, with a default page as fallback
					String url = baseinfo.optString("ZT_url", null);;
					if(url == null) {
						url = "http://m.video.example/topic/topic.html?id=" + id;
					}
					profile.setExtra(url);
					
					//get the app_key_tplid list for video list request
					JSONArray maptpllist = modinfo.optJSONArray("maptpllist");
					// Each entry maps a template id to its version through putCounter. The first
					// entry lacking an id or an int version ends the loop, and the entries read
					// before it are kept.
					if(maptpllist != null) {
						int i = 0;
						size = maptpllist.length();
						JSONObject item = null;
						String tplId = null;
						int version = 0;
						while (i < size) {
							try {
								item = maptpllist.getJSONObject(i);
								tplId = item.getString("id");
								version = item.getInt("version");
								profile.putCounter(tplId, version);
							} catch (JSONException e) {
								Logger.logExceptionWithMessage("TopicProfileRequest","parse.jsonexception=",e);
								break;
							}
							i++;
						}
					}
					
				} else {
					Logger.logInfo("TopicProfileRequest","parse.modInfo == null || modInfo has not list");
					// A reply without a modlist yields no profile, even though baseinfo was
					// already read.
					profile = null;
				}
			}
		}

		return profile;
	}

	@Override
	public Object parseResponse(String response) throws JSONException {
		return parseTopicProfile(response);
	}

	@Override
	protected String buildUrl() {
		// Uses the same CGI address as the video list request; type=0 asks for the profile, while
		// the list request sends type=1.
		StringBuilder buffer = new StringBuilder(CgiUrls.cgiUrl);
			
		buffer.append("ztid=").append(topicId);
		buffer.append("&type=0");
		buffer.append("&otype=json");
		buffer.append("&version=10004");
		buffer.append(DeviceInfo.buildQueryParams());
		
		return buffer.toString();
	}

	@Override
	public String getRequestName() {
		return "request_topic_profile";
	}

}
