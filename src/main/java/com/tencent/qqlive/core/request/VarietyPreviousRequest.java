/*
 * Requests earlier episodes of a variety column in pages of 20 and parses them into a PageInfo of
 * BaseSection items. The constructor stores the column, page and type, then immediately maps the
 * type to the auto_id that buildUrl uses. parseResponse delegates to parseCovers.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.tencent.qqlive.cache.CgiUrls;
import com.tencent.qqlive.core.CgiRequest;
import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlive.core.model.BaseSection;
import com.tencent.qqlive.core.model.PageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VarietyPreviousRequest extends CgiRequest {

	private int page = 0;
	private int type = 0;
	private String column = null;
	private int autoId;

	public VarietyPreviousRequest(String column, int page, int type) {
		this.column = column;
		this.page = page;
		this.type = type;
		mapAutoId();
	}

	/**
	 * Type 9 maps to 1023 and type 10 to 1022; any other type leaves autoId at 0.
	 */
	private void mapAutoId() {
		switch (type) {
		case 9:
			autoId = 1023;
			break;
		case 10:
			autoId = 1022;
			break;
		}
	}

	/**
	 * Null or empty text returns null; a reply without a "covers" array throws JSONException.
	 */
	public PageInfo parseCovers(String response) throws JSONException {
		if (TextUtils.isEmpty(response)) {
			return null;
		}

		JSONObject jsonOuter = new JSONObject(response);
		PageInfo item = new PageInfo();
		item.rowCount = jsonOuter.optInt("total");
		item.pageCount = jsonOuter.optInt("pnum");
		// Ceiling of the total over the page size of 20: a total of 45 gives 45/20+1 = 3, while 40
		// gives exactly 2.
		item.setCurrentPage(item.rowCount % 20 == 0 ? item.rowCount / 20
				: item.rowCount / 20 + 1);

		JSONArray jCovers = jsonOuter.getJSONArray("covers");
		int size = jCovers.length();
		for (int i = 0; i < size; i++) {
			BaseSection cover = new BaseSection();
			JSONObject jsonInner = jCovers.getJSONObject(i);
			if (jsonInner == null)
				continue;

			cover.coverId = jsonInner.optString("coverid");
			cover.secondTitle = jsonInner.optString("secondtitle");
			cover.title = jsonInner.optString("title");
			cover.varietyDate = jsonInner.optString("publishdate");
			cover.pic498Url = jsonInner.optString("pic_498_280");
			cover.pic324Url = jsonInner.optString("pic_324_454");
			cover.actors = jsonInner.optString("actors");
			cover.firstVid = jsonInner.optString("firstvid");
			// videoId mirrors firstVid, so both hold the same episode id.
			cover.videoId = cover.firstVid;
			cover.genre = jsonInner.optString("brief");
			cover.trailer = (jsonInner.optInt("is_trailer") == 1);
			item.addItem(cover);
		}
		return item;
	}

	@Override
	public Object parseResponse(String response) throws JSONException {
		return parseCovers(response);
	}

	@Override
	protected String buildUrl() {
		StringBuilder sb = new StringBuilder(CgiUrls.dlibUrl);
		sb.append("auto_id=" + autoId);
		sb.append("&otype=json");
		// The column is appended as given, without URL encoding.
		sb.append("&column=" + column);
		sb.append("&sort=" + "1");
		sb.append("&page=" + page);
		sb.append("&sort="+"1");
		sb.append("&size="+"20");

		sb.append("&version=10004");
		sb.append(DeviceInfo.buildQueryParams());
		return sb.toString();
	}

	@Override
	public String getRequestName() {
		return "request_variey_previous";
	}
}
