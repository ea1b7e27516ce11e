/*
 * Binds a list of cached video episodes to list rows, showing each one's name, thumbnail, download
 * progress and a status line chosen from the episode's state. Callers fill the list with setSource
 * and switch edit mode with setEditorStatus. getView reads both on every bind, so the list must be
 * refreshed before changes appear. In edit mode each row shows a checkbox whose clicks flip the
 * episode's selected flag, and hasSelected reports whether any episode is flagged. Text, drawables
 * and colors are loaded once in the constructor and shared by all rows.
 */
package com.tencent.qqlivehd.adpter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qqlivecore.cache.FileService;
import com.tencent.qqlivecore.download.entity.MediaEpisode;
import com.tencent.qqlivehd.R;

import java.util.ArrayList;

public class VedioCacheAdapter extends BaseAdapter {

    private String TAG = "VedioCacheAdapter";

    private Context mContext = null;

    /**
     * Holds the adapter's own copy of the episodes. setSource replaces its contents, not the
     * reference, so later changes to the caller's list do not reach the rows until the next
     * setSource.
     */
    private ArrayList<MediaEpisode> mSource = new ArrayList<MediaEpisode>();

    /**
     * When true, rows show the checkbox and remove label and hide the play flag. It is read only
     * at bind time.
     */
    private boolean mEditorStatus = false;

    private String mPauseStatus = null;

    private String mQueueStatus = null;

    private String mNotWifiStatus = null;

    private String mCachedStatus = null;

    /**
     * Used as a format pattern, which setVideoCacheStatus fills with the row's progress text.
     */
    private String mCachingStatus = null;

    private String mCacheExStatus = null;

    private String mRequestStatus = null;

    private String mRetryStatus = null;

    private String mVerfiyFailed = null;

    private String mPlayVideoStatus = null;

    private String mVerifyStatus = null;

    private String mSpaceError = null;

    private Drawable mPlayer = null;

    private Drawable mCachingFlag = null;

    private Drawable mPausedFlag = null;

    /**
     * Color of the remove label for unselected episodes; mCacheCurrentColor is used for selected
     * ones. The public setters can replace both after construction.
     */
    private int mCacheNormalColor = 0;

    private int mCacheCurrentColor = 0;

    /**
     * Highlight color for the name of an episode that is requesting or caching; every other row
     * uses the white color.
     */
    private int mCacheViedoNameColorCurrent = 0;

    private int mCacheViedoNameColorWhite = 0;

    /**
     * The checkbox look is driven by these two drawables, chosen from the episode's selected flag
     * on every bind and every click.
     */
    private Drawable mChecked = null;

    private Drawable mCanced = null;

    private String mNetWorkDisable = null;

    /**
     * Both loaders read from mContext, so it is assigned first. Every string, drawable and color
     * is resolved once here, not per row.
     */
    public VedioCacheAdapter(Context context) {
        mContext = context;
        initStrings();
        initResources();
    }

    private void initStrings() {
        mPauseStatus = mContext.getString(R.string.on_pause_status);
        mQueueStatus = mContext.getString(R.string.on_queue_status);
        mNotWifiStatus = mContext.getString(R.string.on_not_wifi_status);
        mCachedStatus = mContext.getString(R.string.on_cached_status);
        mCachingStatus = mContext.getString(R.string.on_caching_status);
        mCacheExStatus = mContext.getString(R.string.on_cache_exception);
        mRequestStatus = mContext.getString(R.string.on_request_status);
        mRetryStatus = mContext.getString(R.string.on_retry_status);
        mVerfiyFailed = mContext.getString(R.string.on_verify_failed);
        mPlayVideoStatus = mContext.getString(R.string.on_play_video_status);
        mVerifyStatus = mContext.getString(R.string.on_verify_status);
        mSpaceError = mContext.getString(R.string.on_space_error);
        mPlayer = mContext.getResources().getDrawable(
                R.drawable.video_play_drawable);
        mCachingFlag = mContext.getResources().getDrawable(
                R.drawable.status_of_download);
        mPausedFlag = mContext.getResources().getDrawable(
                R.drawable.status_of_paused);
        mNetWorkDisable = mContext.getResources().getString(
                R.string.on_no_net_work);
    }

    private void initResources() {
        mCacheNormalColor = mContext.getResources().getColor(
                R.color.cache_color_normal);
        mCacheCurrentColor = mContext.getResources().getColor(
                R.color.cache_color_current);
        mCacheViedoNameColorCurrent = mContext.getResources().getColor(
                R.color.high_line);
        mCacheViedoNameColorWhite = mContext.getResources().getColor(
                R.color.white);
        mChecked = mContext.getResources().getDrawable(
                R.drawable.drawable_checkbox_selected);
        mCanced = mContext.getResources().getDrawable(
                R.drawable.drawable_checkbox_unselect);

    }

    public int getCount() {
        return mSource.size();
    }

    public Object getItem(int position) {
        return mSource.get(position);
    }

    /**
     * The id is the row position, so ids change whenever setSource reorders or replaces the list.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns true at the first selected episode; an empty list gives false.
     */
    public boolean hasSelected() {
        if (null == mSource || mSource.size() == 0)
            return false;
        for (MediaEpisode entity : mSource) {
            if (entity.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses a recycled row's Holder from its tag, or inflates a new row and stores a new Holder
     * on it. Each bind resets every view the row uses, because a recycled row still carries the
     * previous episode's state.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MediaEpisode entity = mSource.get(position);
        Holder mHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_of_video_cache, null);
            mHolder = new Holder();
            mHolder.mCheckBox = (CheckBox) convertView
                    .findViewById(R.id.mCheckBox);
            mHolder.mVideoName = (TextView) convertView
                    .findViewById(R.id.video_name);
            mHolder.mSizeStatus = (TextView) convertView
                    .findViewById(R.id.cache_size_status);
            mHolder.mDescStatus = (TextView) convertView
                    .findViewById(R.id.cache_desc_status);
            mHolder.mProgressBar = (ProgressBar) convertView
                    .findViewById(R.id.progress_horizontal);
            mHolder.mPlayFlag = (ImageView) convertView
                    .findViewById(R.id.play_cahce);
            mHolder.mImage = (ImageView) convertView
                    .findViewById(R.id.video_image);
            mHolder.mRemove = (TextView) convertView.findViewById(R.id.remove);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }

        if (mEditorStatus) {
            mHolder.mCheckBox.setVisibility(View.VISIBLE);
            mHolder.mRemove.setVisibility(View.VISIBLE);
            // Selection styling is taken from the episode, not the view, so a recycled row shows
            // the correct state.
            if (entity.isSelected()) {
                mHolder.mCheckBox.setButtonDrawable(mChecked);
                mHolder.mRemove.setTextColor(mCacheCurrentColor);
            } else {
                mHolder.mCheckBox.setButtonDrawable(mCanced);
                mHolder.mRemove.setTextColor(mCacheNormalColor);
            }
            // The listener captures this holder and the current episode. It is replaced on every
            // bind, so a recycled checkbox always toggles the episode it now shows.
            final Holder mHoldertTemp = mHolder;
            mHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the flag on the episode itself and restyles only this row, without
                    // rebinding the list.
                    entity.setSelected(!entity.isSelected());
                    if (entity.isSelected()) {
                        mHoldertTemp.mCheckBox.setButtonDrawable(mChecked);
                        mHoldertTemp.mRemove.setTextColor(mCacheCurrentColor);
                    } else {
                        mHoldertTemp.mCheckBox.setButtonDrawable(mCanced);
                        mHoldertTemp.mRemove.setTextColor(mCacheNormalColor);
                    }
                }
            });
        } else {
            // Hides the edit controls. The last click listener stays attached, but a gone checkbox
            // receives no clicks.
            mHolder.mCheckBox.setVisibility(View.GONE);
            mHolder.mRemove.setTextColor(mCacheNormalColor);
            mHolder.mRemove.setVisibility(View.GONE);
        }
        long hasCached = entity.getActureFileSize();
        long totalSize = entity.getTotalSize();
        // The progress text is kept on the holder because setVideoCacheStatus formats the caching
        // message with it.
        String progress = entity.getStringProgress(hasCached, totalSize);
        mHolder.mProgress = progress;
        // Name color is reset to white here. setVideoCacheStatus may switch it to the highlight
        // color for active episodes, while cached episodes keep white.
        mHolder.mVideoName.setTextColor(mCacheViedoNameColorWhite);
        mHolder.mVideoName.setText(entity.getComplexName());
        // This text is always overwritten below, either by the cached label or by getSizePercent.
        mHolder.mSizeStatus.setText(progress);
        setCacheFlagImages(mHolder, entity);
        // Cached episodes show only the cached label, with the progress bar and description
        // hidden. Otherwise both are shown and setVideoCacheStatus supplies the description.
        if (entity.onCachedtatus()) {
            mHolder.mSizeStatus.setText(mCachedStatus);
            mHolder.mDescStatus.setVisibility(View.GONE);
            mHolder.mProgressBar.setVisibility(View.GONE);
        } else {
            mHolder.mProgressBar.setVisibility(View.VISIBLE);
            mHolder.mSizeStatus.setText(entity.getSizePercent());
            mHolder.mDescStatus.setVisibility(View.VISIBLE);
            // The progress value is converted to text and parsed back into an int for the bar.
            mHolder.mProgressBar.setProgress(Integer.valueOf(String
                    .valueOf(entity.getIntegerProgress(hasCached, totalSize))));
            setVideoCacheStatus(mHolder, entity);
        }
        // Loads the thumbnail into the row's image, with the square default bitmap as fallback.
        // The default is decoded from resources on each bind.
        FileService.getBitmap(entity.getImageUrl(), mHolder.mImage,
                BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.drawable_vitem_square_default), 0);
        return convertView;
    }

    /**
     * Picks the description from the first matching state in a fixed order; for example, a space
     * error wins over caching when both hold. If no state matches, the description keeps its old
     * text, which on a recycled row belongs to the previous episode.
     */
    private void setVideoCacheStatus(Holder mHolder, MediaEpisode entity) {
        if (entity.onSpaceNotEnough()) {
            mHolder.mDescStatus.setText(mSpaceError);
        } else if (entity.onCachingStatus()) {
            mHolder.mDescStatus.setText(String.format(mCachingStatus,
                    mHolder.mProgress));
        } else if (entity.onPauseStatus()) {
            mHolder.mDescStatus.setText(mPauseStatus);
        } else if (entity.onNetwokExStatus()) {
            mHolder.mDescStatus.setText(mNetWorkDisable);
        } else if (entity.onExceptionStatus()) {
            mHolder.mDescStatus.setText(mCacheExStatus);
        } else if (entity.onQueueStatus()) {
            mHolder.mDescStatus.setText(mQueueStatus);
        } else if (entity.onRequestStatus()) {
            // A retry count of zero means the first request; any other count shows the retry text.
            if (entity.getRetyTimes() == 0) {
                mHolder.mDescStatus.setText(mRequestStatus);
            } else {
                mHolder.mDescStatus.setText(mRetryStatus);
            }
        } else if (entity.onVideoVerifyFailed()) {
            mHolder.mDescStatus.setText(mVerfiyFailed);
        } else if (entity.onPausePlayVideo()) {
            mHolder.mDescStatus.setText(mPlayVideoStatus);
        } else if (entity.onVerifyStatus()) {
            mHolder.mDescStatus.setText(mVerifyStatus);

        } else if (entity.onNotWifiPaused()) {
            mHolder.mDescStatus.setText(mNotWifiStatus);
        }

        // Runs after the status text whichever branch matched, so requesting and caching episodes
        // always get the highlight name color.
        if (entity.onRequestStatus() || entity.onCachingStatus()) {
            mHolder.mVideoName.setTextColor(mCacheViedoNameColorCurrent);
        } else {
            mHolder.mVideoName.setTextColor(mCacheViedoNameColorWhite);
        }
    }

    /**
     * Chooses the row's flag drawable: play for cached episodes, the paused drawable for caching
     * or requesting ones, and the caching drawable for every other state. The flag is hidden in
     * edit mode.
     */
    private void setCacheFlagImages(Holder mHolder, MediaEpisode entity) {
        if (entity.onCachedtatus()) {
            mHolder.mPlayFlag.setBackgroundDrawable(mPlayer);
        } else if (entity.onCachingStatus() || entity.onRequestStatus()) {
            mHolder.mPlayFlag.setBackgroundDrawable(mPausedFlag);
        } else {
            mHolder.mPlayFlag.setBackgroundDrawable(mCachingFlag);
        }
        if (mEditorStatus) {
            mHolder.mPlayFlag.setVisibility(View.GONE);
        } else {
            mHolder.mPlayFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated. mProgress
     * passes the progress text from getView to setVideoCacheStatus.
     */
    private class Holder {
        CheckBox mCheckBox;
        TextView mVideoName;
        TextView mSizeStatus;
        TextView mDescStatus;
        ProgressBar mProgressBar;
        ImageView mPlayFlag;
        ImageView mImage;
        TextView mRemove;
        String mProgress;
    }

    /**
     * Copies the given episodes into the internal list. It does not notify observers, so the
     * caller calls notifyDataSetChanged to redraw. A null list throws from addAll.
     */
    public void setSource(ArrayList<MediaEpisode> mSource) {
        this.mSource.clear();
        this.mSource.addAll(mSource);
    }

    /**
     * Replaces the color loaded from resources; each row picks it up on its next bind.
     */
    public void setCacheNormalColor(int mCacheNormalColor) {
        this.mCacheNormalColor = mCacheNormalColor;
    }

    public void setCacheCurrentColor(int mCacheCurrentColor) {
        this.mCacheCurrentColor = mCacheCurrentColor;
    }

    /**
     * Takes effect on each row's next bind, when checkbox, remove label and play flag visibility
     * are recomputed.
     */
    public void setEditorStatus(boolean mEditorStatus) {
        this.mEditorStatus = mEditorStatus;
    }

}
