/*
 * Shows a single status-bar notification with a progress bar for an episode being cached. The
 * constructor builds the notification. While the static mNotify switch is on, showNotify refreshes
 * its text and progress. cancelNotify removes the notification and clears the manager, so the next
 * showNotify rebuilds it with the episode's name as ticker.
 */
package com.tencent.qqlivecore.download.entity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.tencent.qqlivecore.R;
import com.tencent.qqlivecore.download.dao.MediaConstDefine;
import com.tencent.qqlivecore.utils.QQLiveLog;

public class MediaNotifyCation implements MediaConstDefine {

    private static final String TAG = "MediaNotifyCation";

    private NotificationManager mManager;

    private Notification mNotifyCation;

    /**
     * Because the id is fixed, each notify call replaces the same notification instead of adding
     * another.
     */
    private int mNotifyId = 22120261;

    private int mNotifyIcon;

    private Context context;

    /**
     * The field is static, so one setNotifyEnable call turns updates on or off for every instance.
     */
    public static boolean mNotify = false;

    public MediaNotifyCation(Context c) {
        context = c;
        mNotifyIcon = R.drawable.notify_icon;
        initNotifyViews(null);
    }

    private void initNotifyViews(String videoName) {
        mManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyCation = new Notification(mNotifyIcon, videoName == null ? context.getString(R.string.app_name)
                : videoName, System.currentTimeMillis());

        mNotifyCation.contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notifycation);

        // A maximum of 100 makes the progress value a percentage; the bar starts at 0.
        mNotifyCation.contentView.setProgressBar(R.id.progress_horizontal, 100, 0, false);

        // 表明当前操作的行为
        Intent notificationIntent = new Intent();

        // A tap fires an empty intent, and FLAG_AUTO_CANCEL below removes the notification on tap.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        mNotifyCation.flags = Notification.FLAG_AUTO_CANCEL;
        mNotifyCation.contentIntent = contentIntent;
    }

    public void showNotify(MediaEpisode mEpisode) {
        if (mNotify) {
            /***
             * 1.判断当前媒体文件缓存信息 2.更新RemoteViews信息
             */
            if (mManager == null) {
                initNotifyViews(mEpisode.getComplexName());
            }

            // Only caching or finished episodes are drawn; any other status removes the
            // notification.
            if (mEpisode.onCachingStatus() || mEpisode.onCachedtatus()) {

                try {
                    long hasCached = mEpisode.getActureFileSize();
                    long totalSize = mEpisode.getTotalSize();
                    long progress = mEpisode.getIntegerProgress(hasCached, totalSize);
                    // The long progress is converted through a string. A value outside int range
                    // throws NumberFormatException, which the RuntimeException handler catches.
                    // For example, 42 becomes "42" and then 42.
                    int pr = Integer.valueOf("" + progress);
                    mNotifyCation.contentView.setProgressBar(R.id.progress_horizontal, 100, pr, false);

                    mNotifyCation.contentView.setTextViewText(R.id.left_size, mEpisode.getSizePercent());
                    mNotifyCation.contentView.setTextViewText(R.id.right_progress, context.getResources().getString(
                            R.string.aready_cache)
                            + mEpisode.getStringProgress(hasCached, totalSize) + "%");
                    mNotifyCation.contentView.setTextViewText(R.id.video_name, mEpisode.getComplexName());
                    mManager.notify(mNotifyId, mNotifyCation);

                } catch (RuntimeException e) {
                    // On failure the notification keeps its previous contents.
                    QQLiveLog.e(TAG, "RuntimeException");
                }
            } else {
                cancelNotify();
            }
        }
    }

    public void cancelNotify() {
        if (mManager != null) {
            mManager.cancel(mNotifyId);
        }
        // Setting mManager to null is what makes showNotify rebuild the notification next time.
        mManager = null;
        QQLiveLog.d(TAG, "cancel notify cation over!");
    }

    public static void setNotifyEnable(boolean enable) {
        mNotify = enable;
    }

}
