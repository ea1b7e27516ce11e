/*
 * Sends a keyword search with a page size and page number to the search service and parses the
 * reply into a SearchFilter. The constructor fixes all three query values, and buildUrl
 * URI-encodes the keyword. parseResponse delegates to parseFilter, which checks the "result"
 * status before turning each "item" entry into an ItemToken via parseItem.
 */
package com.tencent.qqlive.core.request;

import android.net.Uri;

import com.tencent.qqlive.core.CgiRequest;
import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlive.core.model.SearchFilter;
import com.tencent.qqlive.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFilterRequest extends CgiRequest {

	private int pageSize;
	private int pageNum;
	private String searchKey;

	public SearchFilterRequest (String searchKey, int pageSize, int pageNum){
		this.searchKey = searchKey;
		this.pageSize = pageSize;
		this.pageNum = pageNum;
	}

	private SearchFilter.ItemToken parseItem(JSONObject jsonInner) {
		int idt = jsonInner.optInt("idt");
		String ar = jsonInner.optString("ar");
		String clazz = jsonInner.optString("class");
		String da = jsonInner.optString("da");
		String id = jsonInner.optString("id");
		String la = jsonInner.optString("la");
		String w = jsonInner.optString("w");
		// wt keeps only the emphasised fragment, or null when the text has no <em> tag.
		String wt = extractEmphasis(jsonInner.optString("wt"));
		String re = jsonInner.optString("re");
		String ib = jsonInner.optString("ib");
		String st = jsonInner.optString("st");
		return new SearchFilter.ItemToken(idt, ar, clazz, da, id, la, w, wt, re, ib, st);
	}

	/**
	 * Example: "ab<em>cd</em>ef" gives start 2+4=6 and end 8, so it returns "cd"; only the first
	 * tagged fragment is taken.
	 */
	private String extractEmphasis(String word) {
		// e.g. 阿拉丁<em>神</em>灯动画经典童话故事国语
		if (word.contains("<em>")) {
			int start = word.indexOf("<em>") + "<em>".length();
			int end = word.indexOf("</em>");
			return word.substring(start, end);
		}
		return null;
	}

	/**
	 * A null reply returns null; a missing "result" object or "item" array throws JSONException.
	 */
	public SearchFilter parseFilter(String response) throws JSONException{
		if (response == null) {
			return null;
		}
		JSONObject jsonOuter = new JSONObject(response);
		SearchFilter sf;

		JSONObject jInner = jsonOuter.getJSONObject("result");
		int errcode = jInner.optInt("code");
		// A non-zero code is logged and ends parsing with null, so callers see a failed search the
		// same way as a null reply.
		if(errcode != 0){
			Logger.logInfo("SearchFilterRequest", "SearchFilterRequest: server has some error, errcode="+errcode);
			return sf = null;
		}
		
		int hitCount = jInner.optInt("total");
		// The result count comes from the top-level "num", while the hit total comes from
		// result.total.
		sf = new SearchFilter(jsonOuter.optInt("num"), hitCount);

		// process array data
		JSONArray array = jsonOuter.getJSONArray("item");
		JSONObject jsonInner;
		SearchFilter.ItemToken itoken;
		for (int i = 0, len = array.length(); i < len; i++) {
			jsonInner = array.getJSONObject(i);
			itoken = parseItem(jsonInner);
			if (itoken != null) {
				sf.addItem(itoken);
			}

		}
		return sf;
	}

	@Override
	public Object parseResponse(String response) throws JSONException {
		return parseFilter(response);
	}

	@Override
	protected String buildUrl() {
		StringBuilder sb = new StringBuilder(250);
		sb.append("http://s.video-service.example/srt_tv?");
		// Uri.encode escapes spaces and non-ASCII characters so the keyword stays a single query
		// value.
		sb.append("sm_key=" + Uri.encode(searchKey));
		sb.append("&sm_page_size=" + pageSize);
		sb.append("&sm_page_num=" + pageNum);
		sb.append("&otype=json");
		sb.append("&plat=8");
		sb.append("&ver=2");
		sb.append(DeviceInfo.buildQueryParams());

		return sb.toString();
	}

	@Override
	public String getRequestName() {
		return "request_search_filter";
	}

}
