/*
 * Receives broadcasts from other apps and relaunches the main activity with a jump request. A
 * broadcast that carries a data uri is forwarded as it is. One that carries only an action is
 * rebuilt into a new intent whose data is a tenvideo2 uri, in the query form that JumpParser.parse
 * splits, built from the sender's extras. In both cases startMainActivity retargets the intent at
 * MainActivity, flags it as an external launch and starts it in a new task.
 */
package com.tencent.qqlivetv.open;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqlivehd.activity.MainActivity;

/**
 * 接收其他应用主动发来的广播，并转为打开主界面的 intent
 */
public class OpenBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null)
            return;
        dispatchIntent(context, intent, false);
    }

    private static void dispatchIntent(Context context, Intent intent, boolean startedByExternalIntent) {
        String action = intent.getAction();
        String uriString = intent.getDataString();
        // A non-empty data string takes precedence over the action; when both are empty, the
        // broadcast is dropped.
        if (!TextUtils.isEmpty(uriString)) {
            launchWithData(context, uriString, intent);
        } else if (!TextUtils.isEmpty(action)) {
            launchWithData(context, uriString, buildIntentForAction(context, action, intent));
        }
    }

    /**
     * The launch is always marked as external.
     */
    private static void launchWithData(Context context, String uriString, Intent dataIntent) {
        startMainActivity(context, true, dataIntent);
    }

    private static Intent buildIntentForAction(Context context, String action, Intent intentWithExtras) {
        if (context == null || intentWithExtras == null || TextUtils.isEmpty(action))
            return buildDataUri(null, new String());

        Intent dataIntent = null;

        if (TextUtils.equals(action, "QQLIVETV.OPEN.INTENT.CHANNEL.GOTO_CHANNEL")) { // 跳转到频道页
            intentWithExtras.putExtra("action", "3");
            dataIntent = buildDataUri(intentWithExtras,
                    "action", "action",
                    "QQLIVETV.OPEN.INTENT.CHANNEL.KEY_CHANNEL_NAME", "channel_code");
        } else if (TextUtils.equals(action, "QQLIVETV.OPEN.INTENT.SEARCH.SEARCH")) { // 跳转到搜索页
            intentWithExtras.putExtra("action", "9");
            dataIntent = buildDataUri(intentWithExtras,
                    "action", "action",
                    "QQLIVETV.OPEN.INTENT.SEARCH.KEY_NAME", "search_key");
        } else if (TextUtils.equals(action, "QQLIVETV.OPEN.INTENT.LIVE.OPEN_TVSTATION")) { // 直播台
            // Live stations have no screen here: the main page opens (action 4).
            dataIntent = buildDataUri(null, new String());
            // The station name travels as a channel-name extra on the new intent, not inside its
            // uri.
            copyChannelName(dataIntent, intentWithExtras,
                    action, "QQLIVETV.OPEN.INTENT.LIVE.KEY_TVSTATION_NAME");
        } else if (TextUtils.equals(action, "QQLIVETV.OPEN.INTENT.VOD.OPEN_VIDEO")) { // 跳转到播放页
            intentWithExtras.putExtra("action", "7");
            dataIntent = buildDataUri(intentWithExtras,
                    "action", "action",
                    "QQLIVETV.OPEN.INTENT.VOD.KEY_VIDEO_ID", "video_id");
        } else if (TextUtils.equals(action, "QQLIVETV.OPEN.INTENT.VOD.OPEN_DETAIL")) { // 跳转到详情页
            intentWithExtras.putExtra("action", "1");
            dataIntent = buildDataUri(intentWithExtras,
                    "action", "action",
                    "QQLIVETV.OPEN.INTENT.VOD.KEY_COVER_ID", "cover_id");
        } else {
            dataIntent = buildDataUri(null, new String());
        }

        return dataIntent;
    }

    private static Intent buildDataUri(Intent intentWithExtras, String... keyMappings) {
        Intent dataIntent = new Intent();
        StringBuilder sb = new StringBuilder("tenvideo2://?");

        if (intentWithExtras != null && keyMappings != null && keyMappings.length != 0 && keyMappings.length % 2 == 0) {
            String sourceKey = null;
            String sourceValue = null;
            String targetKey = null;
            String targetValue = null;
            for (int i = 0; i < keyMappings.length; i++) {
                if (i % 2 == 0) { // even index, source key
                    sourceKey = keyMappings[i];
                    if (intentWithExtras.hasExtra(sourceKey)) {
                        sourceValue = intentWithExtras.getStringExtra(sourceKey);
                    } else {
                        // Also skips the matching target key, so a sourceValue from an earlier
                        // pair is never reused.
                        i++;
                        continue;
                    }
                } else { // odd index, target key
                    targetKey = keyMappings[i];
                    targetValue = sourceValue;
                    if (!TextUtils.isEmpty(targetValue)) {
                        sb.append(targetKey + "=" + targetValue);
                        sb.append("&");
                    }
                }
            }
        } else { // missing or invalid params : open main page
            sb.append("action=4");
            dataIntent.setData(Uri.parse(sb.toString()));
        }

        if (sb.length() == 0) { // empty uri : open main page
            sb.append("action=4");
            dataIntent.setData(Uri.parse(sb.toString()));
        } else { // delete the trailing '&'
            if (TextUtils.equals(String.valueOf(sb.charAt(sb.length() - 1)), "&")) {
                sb.delete(sb.length() - 1, sb.length());
            }
        }
        dataIntent.setData(Uri.parse(sb.toString()));
        return dataIntent;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity, and
     * CLEAR_TOP finishes any activities above an existing MainActivity in its task. A null context
     * or intent starts nothing.
     */
    private static void startMainActivity(Context context, boolean startedByExternalIntent, Intent intent) {
        if (context != null && intent != null) {
            intent.setClass(context, MainActivity.class);
            intent.setAction("com.tencent.qqlivetv.open");
            intent.putExtra("QQLIVETV.ACTION.KEY_LAUNCH_BY_EXTERNAL_INTENT", startedByExternalIntent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 将来源 intent 中的频道名复制到目标 intent
     */
    private static void copyChannelName(Intent targetIntent, Intent sourceIntent, String action, String extra) {
        if (targetIntent == null || sourceIntent == null || TextUtils.isEmpty(extra))
            return;

        // When the value is empty, nothing is copied and the target keeps only its uri.
        String channelName = sourceIntent.getStringExtra(extra);
        if (!TextUtils.isEmpty(channelName)) {
            targetIntent.putExtra("QQLIVETV.OPEN.INTENT.CHANNEL.KEY_CHANNEL_NAME", channelName);
        }
    }
}
