/*
 * Keeps a single in-memory play-history record and persists it through the play-history content
 * provider, keyed by cid. Callers fill the record with populate, which resets it first, then call
 * save to copy playback progress from an item and either update the matching row or insert a new
 * one. A new insert also requests the horizontal thumbnail and, once the thumbnail cache folder
 * holds over 100 files, starts a background task that deletes cached thumbnails of all but the
 * three most recent rows. The query methods read the provider, most of them under shared
 * conditions on play position, completion, ctye and cid.
 */
package com.tencent.qqlivetv.model.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqlivehd.R;
import com.tencent.qqlive.cache.AppFilePaths;
import com.tencent.qqlive.cache.CacheType;
import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.QQLiveApplication;
import com.tencent.qqlivetv.open.OpenBroadcastSender;

import java.io.File;
import java.util.ArrayList;

public class PlayHistoryManager {

    /**
     * Lazily created by getInstance; the synchronized accessor keeps two threads from each
     * building one.
     */
    private static PlayHistoryManager instance = null;

    private Context context;
    /**
     * The one shared record that populate, reset and save mutate in place and toContentValues
     * serializes; it is reused across every save.
     */
    private PlayHistoryItem playHistory;

    public static synchronized PlayHistoryManager getInstance() {
        if (instance == null) {
            instance = new PlayHistoryManager();
        }
        return instance;
    }

    private PlayHistoryManager() {
        // Held for the manager's lifetime; findByVid and save's provider calls use their own
        // context argument, while every other provider, resource and file lookup, and save's
        // broadcast, use this one.
        context = QQLiveApplication.getAppContext();
        playHistory = new PlayHistoryItem();
    }


    /**
     * Width comes from the small item width and height from the big item height; the fetch runs
     * only for a non-empty horizontal URL that the play-history image loader has not cached at
     * that size, and the listener discards the result.
     */
    private void preloadImage() {
        int wdith = (int) context.getResources().getDimension(R.dimen.width_videoitem_small_normal);
        int height = (int) context.getResources().getDimension(R.dimen.height_videoitem_big_normal);

        if (!TextUtils.isEmpty(playHistory.horizontalImageUrl)
                && !AppServices.createImageLoader(CacheType.PLAY_HISTORY)
                        .isCached(playHistory.horizontalImageUrl, wdith, height)) {
            AppServices.createImageLoader(CacheType.PLAY_HISTORY).get(playHistory.horizontalImageUrl, new PlayHistoryImageListener(this),
                    wdith, height);
        }
    }

    /**
     * Counts entries in the play-history cache folder and starts ThumbnailCleanTask only above
     * 100; a missing folder makes listFiles return null and skips the cleanup.
     */
    private void trimCache() {
        String path = AppFilePaths.getDirByType(context, CacheType.PLAY_HISTORY);
        File file = new File(path);
        if (file.listFiles() != null && file.listFiles().length > 100) {
            new ThumbnailCleanTask(this).execute();
        }
    }

    /**
     * Counts every row with no filter; an empty table or null cursor gives -1, not 0, so callers
     * must treat a negative value as none.
     */
    public int queryCount() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    HistoryContract.PLAY_HISTORY_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getCount();
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps the current record to provider column names; the two timestamp getters may fill
     * playTimeStamp and updateTime as a side effect, and playDateText, needsSync and finished are
     * not stored.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("cid", playHistory.cid);
        values.put("vid", playHistory.vid);
        values.put("play_pos", playHistory.playPos);
        values.put("duration", playHistory.duration);
        values.put("uin", playHistory.uin);
        values.put("videotitle", playHistory.videoTitle);
        values.put("episodetitle", playHistory.episodeTitle);
        values.put("horizonimageurl", playHistory.horizontalImageUrl);
        values.put("verticalimageurl", playHistory.verticalImageUrl);
        values.put("playdate", playHistory.getPlayDate());
        values.put("playTimeStamp", playHistory.getPlayTimeStamp());
        values.put("watched", playHistory.watched);
        values.put("episodenumber", playHistory.episodeNumber);
        values.put("shortvideo", playHistory.shortVideo);
        values.put("ctye", playHistory.ctye);
        values.put("paytype", playHistory.payType);
        values.put("channel_id", playHistory.channelId);
        values.put("uin_new", playHistory.uinNew);
        values.put("play_from", playHistory.playFrom);
        values.put("play_state", playHistory.playState);
        values.put("local_tag", playHistory.localTag);
        values.put("update_time", playHistory.getUpdateTime());
        values.put("_play_history_definition", playHistory.definition);
        values.put("play_complete", playHistory.playComplete);
        values.put("tag", playHistory.tag);

        return values;
    }

    /**
     * 按日期搜索。
     */
    public Cursor queryByDate(String date) {
        // Passes limit=100 as a URI query parameter for the provider to apply. Rows must match the
        // exact date, have played past 1000 or be marked complete, have ctye other than 1 and a
        // non-empty cid, and come newest first. The caller owns and must close the returned
        // cursor.
        Uri uri = HistoryContract.PLAY_HISTORY_URI.buildUpon().appendQueryParameter("limit",
                "100").build();
        String where = "playdate =? AND (play_pos >1000 OR play_complete >0) AND ctye !=1 AND cid != ''";
        String[] selectionArgs = {date};
        return context.getContentResolver().query(uri,
                HistoryContract.PLAY_HISTORY_COLUMNS,
                where, selectionArgs,
                "playTimeStamp DESC");
    }

    /**
     * 搜索播放日期不匹配给定条件的播放历史。
     */
    public Cursor queryUnfinished(String[] historyDateDesc) {
        // historyDateDesc must hold exactly two LIKE patterns, one per placeholder; rows whose
        // playdate matches neither are returned under the same progress, ctye and cid filter as
        // queryByDate, newest first, up to 100, and the caller closes the cursor.
        Uri uri = HistoryContract.PLAY_HISTORY_URI.buildUpon().appendQueryParameter("limit",
                "100").build();
        String where = "(playdate NOT like ? AND playdate NOT like ?)"
                + " AND (play_pos >1000 OR play_complete >0) AND ctye !=1 AND cid != ''";
        return context.getContentResolver().query(uri,
                HistoryContract.PLAY_HISTORY_COLUMNS,
                where, historyDateDesc,
                "playTimeStamp DESC");
    }

    /**
     * 按VID搜索
     */
    public PlayHistoryItem findByVid(Context context, String vid) {
        Logger.logError("PlayHistoryHelper", "queryPlayHistory.begin.");

        PlayHistoryItem historyItem = null;
        // Returns null for a missing context or vid, no matching row, or any exception. Only
        // playPos, definition, videoTitle and playComplete are read from the first match.
        if (context != null && !TextUtils.isEmpty(vid)) {
            Cursor cursor = null;
            String where = "";
            where += "vid=?";
            String[] selectionArgs = {vid};

            try {
                // Queries through the context argument, not the manager's field; the first row
                // wins when several share the vid.
                cursor = context.getContentResolver().query(
                        HistoryContract.PLAY_HISTORY_URI,
                        HistoryContract.PLAY_HISTORY_COLUMNS,
                        where, selectionArgs, null);
                if (cursor != null
                        && cursor.getCount() > 0
                        && cursor.moveToFirst()) {
                    historyItem = new PlayHistoryItem();
                    historyItem.playPos = cursor.getLong((cursor.getColumnIndex("play_pos")));
                    historyItem.definition = cursor.getString(cursor.getColumnIndex("_play_history_definition"));
                    historyItem.videoTitle = cursor.getString(cursor.getColumnIndex("videotitle"));
                    historyItem.playComplete = cursor.getInt(cursor.getColumnIndex("play_complete"));
                }

            } catch (Exception e) {
                Logger.logInfo("PlayHistoryHelper", "exception+" + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            Logger.logError("PlayHistoryHelper", "queryPlayHistory.context == null || videoID =" + vid);
        }
        return historyItem;
    }

    /**
     * 查询播放历史ID。
     */
    public ArrayList queryIds() {
        // Returns null rather than an empty list when the query fails or the table is empty.
        Cursor playCursor = null;
        ArrayList idList = null;
        try {
            playCursor = context.getContentResolver().query(HistoryContract.PLAY_HISTORY_URI,
                    HistoryContract.PLAY_HISTORY_COLUMNS, null, null,
                    "playTimeStamp DESC");
            if (playCursor == null) {
                return null;
            }
            if (!playCursor.moveToFirst() || playCursor.getCount() == 0) {
                return null;
            }

            // Steps back before the first row so the moveToNext loop also reads it; the list holds
            // Integer _id values, most recent play first.
            idList = new ArrayList();
            playCursor.moveToPrevious();
            int keyColumnIndex = playCursor.getColumnIndex("_id");
            while (playCursor.moveToNext()) {
                idList.add(playCursor.getInt(keyColumnIndex));
            }
        } finally {
            if (playCursor != null) {
                playCursor.close();
            }
        }
        return idList;
    }

    /**
     * Clears the record and stamps the current time; definition and playState are left untouched,
     * so the previous record's values stay until overwritten.
     */
    public void reset() {
        playHistory.uin = "";
        playHistory.cid = "";
        playHistory.vid = "";
        playHistory.playPos = 0;
        playHistory.duration = 0;
        playHistory.videoTitle = "";
        playHistory.playDateText = "";
        playHistory.episodeTitle = "";
        playHistory.horizontalImageUrl = "";
        playHistory.verticalImageUrl = "";
        playHistory.watched = 0;
        playHistory.episodeNumber = 0;
        playHistory.shortVideo = 0;
        playHistory.ctye = 0;
        playHistory.payType = 0;
        playHistory.channelId = 0;
        playHistory.uinNew = "";
        playHistory.playFrom = 0;
        playHistory.localTag = 0;
        playHistory.tag = 0;
        playHistory.updateTime = 0;
        playHistory.needsSync = false;
        playHistory.finished = false;
        playHistory.playComplete = 0;

        playHistory.playTimeStamp = System.currentTimeMillis();
    }

    /**
     * 替换已有的播放历史，没有则插入。
     */
    public void save(Context context, PlayHistoryItem item) {
        Logger.logError("PlayHistoryHelper", "replacePlayHistory.begin.");

        if (context != null && item != null) {
            // Only these playback fields come from the argument; cid, titles, images and flags
            // stay as populate set them, so save relies on populate having run for the same video.
            playHistory.vid = item.vid;
            playHistory.playPos = item.playPos;
            playHistory.duration = item.duration;
            playHistory.definition = item.definition;
            playHistory.playTimeStamp = System.currentTimeMillis();
            playHistory.videoTitle = item.videoTitle;
            playHistory.playComplete = item.playComplete;
            Cursor playCursor = null;
            try {
                StringBuilder selection = new StringBuilder();
                selection.append("cid =?");
                // The lookup key is the stored record's cid, not anything in item, and the update
                // overwrites every row with that cid.
                String[] selectionArgs = {playHistory.cid};
                playCursor = context.getContentResolver().query(
                        HistoryContract.PLAY_HISTORY_URI, HistoryContract.PLAY_HISTORY_COLUMNS,
                        selection.toString(), selectionArgs, null);
                if (playCursor != null && playCursor.getCount() > 0 && playCursor.moveToFirst()) {
                    context.getContentResolver().update(HistoryContract.PLAY_HISTORY_URI, toContentValues(),
                            selection.toString(), selectionArgs);
                } else {
                    // Only a brand-new row triggers the thumbnail preload and the cache-size
                    // check; updates skip both.
                    context.getContentResolver().insert(HistoryContract.PLAY_HISTORY_URI,
                            toContentValues());
                    preloadImage();
                    trimCache();
                }
            } catch (Exception e) {
                // Provider failures are logged and swallowed, and the broadcast below is still
                // sent, through the manager's context, with the record's new values.
                Logger.logInfo("PlayHistoryHelper", "replacePlayHistory.exception=" + e);
            } finally {
                if (playCursor != null) {
                    playCursor.close();
                }
            }

            OpenBroadcastSender.sendHistoryUpdate(this.context, this.playHistory);
        } else {
            Logger.logError("PlayHistoryHelper",
                    "replacePlayHistory.context == null || playHistory==null.");
        }
    }

    /**
     * Resets first, then maps BaseItem fields as they stand: name to cid, title to vid, link to
     * videoTitle, imageUrl to the horizontal URL, badge to the vertical URL, position to
     * shortVideo and type to ctye.
     */
    public void populate(BaseItem baseitem) {
        reset();
        playHistory.cid = baseitem.name;
        playHistory.vid = baseitem.title;
        playHistory.videoTitle = baseitem.link;
        playHistory.horizontalImageUrl = baseitem.imageUrl;
        playHistory.verticalImageUrl = baseitem.badge;
        playHistory.shortVideo = baseitem.position;
        playHistory.ctye = baseitem.type;
    }

    /**
     * Counts rows under the same progress, ctye and cid filter as the date queries; an empty or
     * null result leaves count at -1, so the answer is true only with three or more matching rows.
     */
    public boolean hasEnoughRecords() {
        int count = -1;
        Cursor cursor = null;
        try {
            String where = "(play_pos >1000 OR play_complete >0) AND ctye !=1 AND cid != ''";
            cursor = context.getContentResolver().query(
                    HistoryContract.PLAY_HISTORY_URI, HistoryContract.PLAY_HISTORY_COLUMNS,
                    where, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count >= 3;
    }

    /**
     * Runs on ThumbnailCleanTask's background thread. The gate counts filtered rows but this
     * cursor holds all rows, newest first; with five rows only positions 3 and 4 lose their
     * thumbnails, and with three rows moveToPosition(3) fails and the cursor is just closed.
     */
    public void cleanOldThumbnails() {
        if (hasEnoughRecords()) {
            Cursor cursor = context.getContentResolver().query(
                    HistoryContract.PLAY_HISTORY_URI, HistoryContract.PLAY_HISTORY_COLUMNS,
                    null, null,
                    "playTimeStamp DESC");
            String cacheFolder = AppFilePaths.getDirByType(context, CacheType.PLAY_HISTORY);
            // 保留最近三条记录的缩略图，删除其余的缓存文件
            if (cursor != null && cursor.moveToPosition(3)) {
                try {
                    do {
                        int columnIndex = cursor
                                .getColumnIndex("horizonimageurl");
                        // The file name is derived from the horizontal image URL by hashKey and
                        // looked up in the play-history cache folder.
                        String name = hashKey(cursor.getString(columnIndex));
                        if (!TextUtils.isEmpty(name)) {
                            File file = new File(cacheFolder, name);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    } while (cursor.moveToNext());

                } finally {
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Splits the URL at length/2 and joins the decimal String.hashCode of each half: "abcd" gives
     * "ab" (3105) and "cd" (3169), so "31053169"; for odd lengths the second half gets the extra
     * character.
     */
    private String hashKey(String url) {
        int max = url.length();
        int mid = max / 2;
        String firstHalf = url.substring(0, mid);
        String secondHalf = url.substring(mid);

        return String.valueOf(firstHalf.hashCode()) + String.valueOf(secondHalf.hashCode());
    }
}
