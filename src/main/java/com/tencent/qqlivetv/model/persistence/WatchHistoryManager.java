/*
 * Keeps a single in-memory followed-show record and writes it to the watch-follow content
 * provider, keyed by _cid. Callers fill it with populate, which resets it first; save then updates
 * the matching row or inserts a new one and preloads the vertical image, while remove deletes the
 * matching row. Both save and remove end with a follow-update broadcast, flagged false for save
 * and true for remove, and exists, queryCount and queryIds read the provider without touching the
 * record.
 */
package com.tencent.qqlivetv.model.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.QQLiveApplication;
import com.tencent.qqlivetv.open.OpenBroadcastSender;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.HotTag;

import java.util.ArrayList;
import java.util.Iterator;

public class WatchHistoryManager {

    private static WatchHistoryManager instance = null;

    /**
     * Public flag that reset clears; nothing else in this class sets or reads it.
     */
    public boolean changed;

    private Context context;
    /**
     * The one shared record mutated by populate and reset and serialized by toContentValues; save
     * and remove act on whatever it holds.
     */
    private WatchHistoryItem item;

    public static synchronized WatchHistoryManager getInstance() {
        if (instance == null) {
            instance = new WatchHistoryManager();
        }
        return instance;
    }

    private WatchHistoryManager() {
        context = QQLiveApplication.getAppContext();
        item = new WatchHistoryItem();
    }


    /**
     * Requests the vertical image only when the shared loader has not cached it at the
     * watch-history item size, and the listener discards the result.
     */
    private void preloadImage() {
        int width = (int) context.getResources().getDimension(R.dimen.watch_history_item_width);
        int height = (int) context.getResources().getDimension(R.dimen.watch_history_item_height);
        if (!AppServices.getImageLoader().isCached(item.verticalImageUrl, width, height)) {
            AppServices.getImageLoader().get(item.verticalImageUrl, new WatchHistoryImageListener(this),
                    width, height);
        }
    }

    /**
     * Returns -1, not 0, for an empty table or a null cursor.
     */
    public int queryCount() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(HistoryContract.WATCH_FOLLOW_URI,
                    null, null, null, null);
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

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_cid", item.cid);
        values.put("_vid", item.vid);
        values.put("_video_title", item.videoTitle);
        values.put("_video_update", item.videoUpdate);
        values.put("_play_Time_Stamp", item.playTimeStamp);
        values.put("_vertical_imageurl", item.verticalImageUrl);
        values.put("_script", item.script);
        // Replaces the item's stamp put above under the same key, so the stored value is always
        // the time of this call.
        values.put("_play_Time_Stamp", System.currentTimeMillis());
        values.put("_video_type", item.videoType);
        values.put("_ctye", item.ctye);

        return values;
    }

    public ArrayList queryIds() {
        Cursor playCursor = null;
        ArrayList idList = null;
        try {
            playCursor = context.getContentResolver().query(HistoryContract.WATCH_FOLLOW_URI,
                    HistoryContract.WATCH_FOLLOW_COLUMNS, null, null,
                    "_play_Time_Stamp DESC");
            if (playCursor == null) {
                return null;
            }
            if (!playCursor.moveToFirst() || playCursor.getCount() == 0) {
                return null;
            }

            idList = new ArrayList();
            // Steps back before the first row so the loop reads it too; the method returns null
            // instead of an empty list when there are no rows or the query fails.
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
     * Leaves script as it was; populate clears it separately after calling reset.
     */
    public void reset() {
        item.cid = "";
        item.vid = "";
        item.videoTitle = "";
        item.videoUpdate = "";
        item.verticalImageUrl = "";
        item.videoType = 0;
        item.ctye = 0;
        changed = false;

        item.playTimeStamp = System.currentTimeMillis();
    }

    public void save(Context context) {
        // Returns without querying or broadcasting when the context is null or no cid has been
        // populated.
        if (context == null || TextUtils.isEmpty(item.cid)) {
            return;
        }
        item.playTimeStamp = System.currentTimeMillis();
        Cursor watchCursor = null;
        try {
            StringBuilder selection = new StringBuilder();
            selection.append("_cid =?");
            String[] selectionArgs = {item.cid};
            // Provider exceptions are not caught here, so they reach the caller after the cursor
            // is closed and the broadcast is skipped.
            watchCursor = context.getContentResolver().query(
                    HistoryContract.WATCH_FOLLOW_URI, HistoryContract.WATCH_FOLLOW_COLUMNS,
                    selection.toString(), selectionArgs, null);
            if (watchCursor != null && watchCursor.getCount() > 0 && watchCursor.moveToFirst()) {
                context.getContentResolver().update(HistoryContract.WATCH_FOLLOW_URI, toContentValues(),
                        selection.toString(), selectionArgs);
            } else {
                // Only a new row triggers the image preload.
                context.getContentResolver().insert(HistoryContract.WATCH_FOLLOW_URI, toContentValues());
                preloadImage();
            }

        } finally {
            if (watchCursor != null) {
                watchCursor.close();
            }
        }
        // Uses the manager's context, not the argument; save passes false here and remove passes
        // true.
        OpenBroadcastSender.sendFollowUpdate(this.context, item, false);
    }

    public void populate(BaseItem baseitem) {
        reset();
        item.script = "";
        if (baseitem.related != null) {
            // related must be an ArrayList whose elements are HotTag, or the cast or the loop
            // throws ClassCastException.
            ArrayList<HotTag> hotTags = (ArrayList<HotTag>) baseitem.related;
            if (hotTags.size() > 0) {
                item.script = "";
                Iterator<HotTag> iterator = hotTags.iterator();
                while (iterator.hasNext()) {
                    HotTag tag = iterator.next();
                    // Each tag param is followed by ';', e.g. params "a" and "b" give "a;b;". With
                    // null or empty related, script stays empty.
                    item.script += tag.getParam() + ";";
                }
            }
        }
        // Only a ContentItem supplies videoUpdate, taken from its shareUrl; other items keep the
        // empty string set by reset.
        if (baseitem instanceof ContentItem) {
            ContentItem contentItem = (ContentItem) baseitem;
            item.videoUpdate = contentItem.shareUrl;
        }
        // Maps BaseItem fields as they stand: name to cid, title to vid, link to videoTitle, badge
        // to the vertical URL, position to videoType and type to ctye.
        item.cid = baseitem.name;
        item.vid = baseitem.title;
        item.videoTitle = baseitem.link;
        item.verticalImageUrl = baseitem.badge;
        item.videoType = baseitem.position;
        item.ctye = baseitem.type;
        item.playTimeStamp = System.currentTimeMillis();
    }

    /**
     * Checks the given cid against the provider, independent of the current record; true as soon
     * as one matching row exists.
     */
    public boolean exists(String cid) {
        String selection = "_cid=?";
        String[] selectionArgs = {cid};
        Cursor watchCursor = null;
        try {
            watchCursor = context.getContentResolver().query(
                    HistoryContract.WATCH_FOLLOW_URI, HistoryContract.WATCH_FOLLOW_COLUMNS,
                    selection, selectionArgs, null);
            if (watchCursor != null && watchCursor.moveToFirst()) {
                return true;
            }
        } finally {
            if (watchCursor != null) {
                watchCursor.close();
            }
        }
        return false;
    }

    public void remove(Context context) {
        if (context == null || TextUtils.isEmpty(item.cid)) {
            return;
        }
        // The fresh timestamp only reaches the broadcast, since no row is written here.
        item.playTimeStamp = System.currentTimeMillis();
        Cursor watchCursor = null;
        try {
            StringBuilder selection = new StringBuilder();
            selection.append("_cid =?");
            String[] selectionArgs = {item.cid};
            watchCursor = context.getContentResolver().query(
                    HistoryContract.WATCH_FOLLOW_URI, HistoryContract.WATCH_FOLLOW_COLUMNS,
                    selection.toString(), selectionArgs, null);
            // Deletes every row with the record's cid; the broadcast below is sent whether or not
            // a row existed.
            if (watchCursor != null
                    && watchCursor.getCount() > 0
                    && watchCursor.moveToFirst()) {
                context.getContentResolver().delete(HistoryContract.WATCH_FOLLOW_URI,
                        selection.toString(), selectionArgs);
            }
        } finally {
            if (watchCursor != null) {
                watchCursor.close();
            }
        }
        OpenBroadcastSender.sendFollowUpdate(this.context, item, true);
    }
}
