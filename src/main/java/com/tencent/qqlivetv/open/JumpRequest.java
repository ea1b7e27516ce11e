/*
 * Holds one parsed jump and carries it out. execute checks the scheme, picks a screen by the
 * action code and starts that activity from the stored activity, using values that putParam placed
 * in the parameter map. Each open method returns false when its required parameter is missing and
 * true once it has started its screen. Codes with no screen of their own return true without
 * starting anything.
 */
package com.tencent.qqlivetv.open;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlivehd.activity.ChannelActivity;
import com.tencent.qqlivehd.activity.DetailActivity;
import com.tencent.qqlivehd.activity.PlayerActivity;
import com.tencent.qqlivehd.activity.SearchActivity;
import com.tencent.qqlivehd.activity.TopicActivity;
import com.tencent.qqlivetv.model.persistence.PlayHistoryManager;

import java.util.HashMap;

public class JumpRequest {
	public String scheme;
	public String action;
	public String demandVersion;
	public String url;
	private final Activity activity;
	/**
	 * Raw map of query key to value; each value is read back with a String cast.
	 */
	private HashMap params;

	public JumpRequest(Activity activity) {
		this.activity = activity;
		params = new HashMap<String, String>();
	}

	public void putParam(String key, String value) {
		params.put(key, value);
	}

	/**
	 * Only the tenvideo2 scheme, in any letter case, is handled, and any other scheme returns
	 * false. The scheme must be non-null, which JumpParser ensures for the requests it builds.
	 * Codes 1 and 2 both open the detail page, while an empty action, 4, 5, 8 or an unknown code
	 * returns true without opening a screen.
	 */
	public boolean execute() {
		boolean result = false;

		if (scheme.equalsIgnoreCase("tenvideo2")) {
			if (TextUtils.isEmpty(action)) {
				result = handleDefault();
			} else {
				if (TextUtils.equals(action, "1")) {
					result = openDetail();
				} else if (TextUtils.equals(action, "2")) {
					result = openDetail();
				} else if (TextUtils.equals(action, "3")) {
					result = openChannel();
				} else if (TextUtils.equals(action, "5")) {
					result = handleUnsupported();
				} else if (TextUtils.equals(action, "6")) {
					result = openTopic();
				} else if (TextUtils.equals(action, "4")) {
					result = handleDefault();
				} else if (TextUtils.equals(action, "7")) {
					result = openPlayer();
				} else if (TextUtils.equals(action, "8")) {
					result = handleUnsupportedAlt();
				} else if (TextUtils.equals(action, "9")) {
					result = openSearch();
				} else {
					result = handleDefault();
				}
			}
		}

		return result;
	}

	private boolean openSearch() {
		Intent intent = new Intent(activity, SearchActivity.class);
		String searchKey = null;
		boolean result = false;
		// search_key is optional: the search page opens, and true is returned, even without it.
		searchKey = (String) params.get("search_key");
		if (!TextUtils.isEmpty(searchKey)) {
			intent.putExtra("search_key", searchKey);
		}
		activity.startActivity(intent);
		result = true;
		return result;
	}

	private boolean handleDefault() {
		return true;
	}

	private boolean handleUnsupported() {
		return handleDefault();
	}

	private boolean openChannel() {
		Intent intent = new Intent(activity, ChannelActivity.class);
		String channel = null;
		int channelId = -1;
		boolean result = false;
		channel = (String) params.get("channel_code");
		if (TextUtils.isEmpty(channel)) {
			result = false;
		} else {
			// Maps the channel code to a fixed numeric id, which is passed on as a string extra;
			// for example, "tv" gives "15". Any other code leaves the id at -1, so nothing starts
			// and false is returned.
			if (TextUtils.equals(channel, "movie")) {
				channelId = 14;
			} else if (TextUtils.equals(channel, "tv")) {
				channelId = 15;
			} else if (TextUtils.equals(channel, "ustv")) {
				channelId = 48;
			} else if (TextUtils.equals(channel, "uktv")) {
				channelId = 57;
			} else if (TextUtils.equals(channel, "variety")) {
				channelId = 17;
			} else if (TextUtils.equals(channel, "cartoon")) {
				channelId = 16;
			}
			if (channelId > 0) {
				intent.putExtra("channelId", String.valueOf(channelId));
				activity.startActivity(intent);
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	private boolean openDetail() {
		Intent intent = new Intent(activity, DetailActivity.class);
		String cid = null;
		boolean result = false;
		cid = (String) params.get("cover_id");
		if (TextUtils.isEmpty(cid)) {
			result = false;
		} else {
			intent.putExtra("cover_id", cid);
			activity.startActivity(intent);
			result = true;
		}

		return result;
	}

	private boolean openPlayer() {
		// Runs before the video_id check, so it happens even when the player is not started.
		PlayHistoryManager.getInstance().populate(new Video());

		Intent intent = new Intent(activity, PlayerActivity.class);
		String videoId = null;
		String videoName = null;
		boolean result = false;
		videoId = (String) params.get("video_id");
		videoName = (String) params.get("video_name");
		// video_name is optional; when it is absent, the video_title extra is put as null.
		if (TextUtils.isEmpty(videoId)) {
			result = false;
		} else {
			intent.putExtra("video_id", videoId);
			intent.putExtra("video_title", videoName);
			activity.startActivity(intent);
			result = true;
		}

		return result;
	}

	private boolean handleUnsupportedAlt() {
		return handleDefault();
	}

	private boolean openTopic() {
		Intent intent = new Intent(activity, TopicActivity.class);
		String topicId = null;
		boolean result = false;
		topicId = (String) params.get("topic_id");
		if (TextUtils.isEmpty(topicId)) {
			result = false;
		} else {
			intent.putExtra("topic_id", topicId);
			activity.startActivity(intent);
			result = true;
		}

		return result;
	}
}
