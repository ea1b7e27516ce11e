/*
 * Announces playback-history and follow changes to other apps as broadcasts, copying fields of the
 * given history item into named extras. sanitizeFileName strips characters such as / : * ? from
 * the package name, which is sent as srcApp.
 */
package com.tencent.qqlivetv.open;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.qqlivetv.model.persistence.PlayHistoryItem;
import com.tencent.qqlivetv.model.persistence.WatchHistoryItem;

/**
 * 向其他应用发送播放历史和追剧更新的广播
 */
public class OpenBroadcastSender {

    public static void sendHistoryUpdate(Context context, PlayHistoryItem item) {
        Intent intent = new Intent("QQLIVETV.OPEN.INTENT.BROADCAST.HISTORY_UPDATE");
        String srcApp = sanitizeFileName(context.getPackageName());

        intent.putExtra("startUpMode", "broadcast");
        intent.putExtra("srcApp", srcApp);
        // The video id is sent under three keys: videoId, episodeId and cmdInfo.
        intent.putExtra("videoId", item.getVid());
        intent.putExtra("videoName", item.getVideoTitle());
        intent.putExtra("videoImgUrl", item.getVerticalImageUrl());
        intent.putExtra("episodeId", item.getVid());
        intent.putExtra("episodeName", item.getEpisodeTitle());
        intent.putExtra("episodeCount", item.getEpisodeNumber());
        intent.putExtra("currentPosition", item.getPlayPos());
        intent.putExtra("duration", item.getDuration());
        intent.putExtra("cmdInfo", item.getVid());

        context.sendBroadcast(intent);
    }

    public static void sendFollowUpdate(Context context, WatchHistoryItem item, boolean cancelCollect) {
        Intent intent = null;
        // cancelCollect takes precedence. Otherwise an empty update text selects the collect
        // broadcast and a non-empty one selects the series broadcast, and the same text is sent as
        // videoSecondTitle.
        if (cancelCollect) {
            intent = new Intent("QQLIVETV.OPEN.INTENT.BROADCAST.FOLLOW_UPDATE_FOR_CANCEL_COLLECT");
        } else if (TextUtils.isEmpty(item.getVideoUpdate())) {
            intent = new Intent("QQLIVETV.OPEN.INTENT.BROADCAST.FOLLOW_UPDATE_FOR_COLLECT");
        } else {
            intent = new Intent("QQLIVETV.OPEN.INTENT.BROADCAST.FOLLOW_UPDATE_FOR_SERIES");
        }

        intent.putExtra("videoId", item.getVid());
        intent.putExtra("videoName", item.getVideoTitle());
        intent.putExtra("videoImgUrl", item.getVerticalImageUrl());
        intent.putExtra("coverId", item.getCid());
        intent.putExtra("cType", item.getCtye());
        intent.putExtra("videoSecondTitle", item.getVideoUpdate());
        intent.putExtra("videoType", item.getVideoType());

        context.sendBroadcast(intent);
    }

    /**
     * Deletes \ / : * ? " < > | and turns & and spaces into underscores, so "a b&c/d" becomes
     * "a_b_cd".
     */
    public static String sanitizeFileName(String name) {
        return name
                .replace("\\", "")
                .replace("/", "")
                .replace(":", "")
                .replace("*", "")
                .replace("?", "")
                .replace("\"", "")
                .replace("<", "")
                .replace(">", "")
                .replace("|", "")
                .replace("&", "_")
                .replace(" ", "_");
    }
}
