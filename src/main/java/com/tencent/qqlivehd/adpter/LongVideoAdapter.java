/*
 * Binds ProgressiveVideos items, provided through AsnyLoaderAdapter, to grid cells in one of two
 * layouts chosen per item by isHorizontalImg. Each ViewHolder records which layout it belongs to,
 * so getView inflates a new cell when a recycled one has the wrong layout. Posters start as the
 * matching default bitmap and are then handed to the item's setImageView, unless setLoadState has
 * turned image display off. Turning it off also resets the posters already on screen to the
 * defaults. For type 9, durations are formatted by string2Time with a shared static StringBuilder
 * and Formatter.
 */
package com.tencent.qqlivehd.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlivecore.content.ProgressiveVideos;
import com.tencent.qqlivecore.content.UnicastVideoInfo;
import com.tencent.qqlivecore.ui.AsnyLoaderAdapter;
import com.tencent.qqlivehd.R;

import java.util.Formatter;
import java.util.Locale;

public class LongVideoAdapter extends AsnyLoaderAdapter {
    private static final String TAG = "LongVideoAdapter";
    
    public static final int DEFAULT_VIEW_SYTLE = 0;
    
    public Activity mContext;   
    
    /**
     * Shared by all instances. They are created when a horizontal cell is inflated and used by
     * string2Time, which empties the builder before each format.
     */
    private static StringBuilder mFormatBuilder;
    private static Formatter mFormatter;
    
    /**
     * When false, getView shows only default posters and does not ask items to set their images.
     */
    private boolean mNeedDisplayVideoImg;
   
    public LongVideoAdapter(Activity owner, ProgressiveVideos videos) {
        this(owner, videos, DEFAULT_VIEW_SYTLE);
    }
    
    public LongVideoAdapter(Activity context, ProgressiveVideos videos, int style) {
        super(context, videos);
        mContext = context;
        
        // Image display starts enabled for every new adapter.
        mNeedDisplayVideoImg = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnicastVideoInfo item = (UnicastVideoInfo) getItem(position);
        if (item.isHorizontalImg()) {
            ViewHolder holder = null;
            // A cell from the vertical layout has no duration view, so it is replaced by a newly
            // inflated horizontal cell instead of being reused.
            if (convertView == null || !((ViewHolder) convertView.getTag()).mIsHorizontalImg) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_documentary, null);
                holder = new ViewHolder();
                holder.mVideoPoster = (ImageView) convertView.findViewById(R.id.icon_img);
                holder.mVideoName = (TextView) convertView.findViewById(R.id.title_txt);
                holder.mVideoDuration = (TextView) convertView.findViewById(R.id.durationtextview);
                
                convertView.setTag(holder);
                
                mFormatBuilder = new StringBuilder();
                mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // The default is set first so a recycled cell does not keep showing the previous
            // item's poster.
            holder.mVideoPoster.setImageBitmap(getDefaultHorizontalBitmap());
            if (mNeedDisplayVideoImg) {
                item.setImageView(holder.mVideoPoster, getDefaultHorizontalBitmap());
            }
            // Records the layout so later recycling checks and setLoadState treat this cell as
            // horizontal.
            holder.mIsHorizontalImg = true;
            
            holder.mVideoName.setText(item.getVideoName());
            
            // Made visible again because a recycled cell may have hidden it for an earlier item
            // with no date.
            holder.mVideoDuration.setVisibility(View.VISIBLE);
            
            // Type 9 shows a duration, and getDuration is multiplied by 1000 so string2Time
            // receives milliseconds. Other types show the date, or hide the field when there is
            // none.
            if(item.getVideoType() == 9) {
            	holder.mVideoDuration.setText(string2Time(item.getDuration() * 1000));
            } else {
            	if (item.getDate() != null) {
            		holder.mVideoDuration.setText(item.getDate());
            	} else {
            		holder.mVideoDuration.setVisibility(View.GONE);
            	}
            } 
            
        } else {            
            ViewHolder holder = null;
            // The reverse case: a recycled horizontal cell lacks the description view, so a
            // vertical cell is inflated instead.
            if (convertView == null || ((ViewHolder) convertView.getTag()).mIsHorizontalImg) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_video_simple_style, null);
                holder = new ViewHolder();
                holder.mVideoPoster = (ImageView) convertView.findViewById(R.id.video_poster);
                holder.mVideoName = (TextView) convertView.findViewById(R.id.video_name);
                holder.mVideoDescription = (TextView) convertView.findViewById(R.id.video_description);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.mVideoPoster.setImageBitmap(getDefaultVerticalBitmap());
            holder.mIsHorizontalImg = false;
            
            holder.mVideoName.setText(item.getVideoName());
            holder.mVideoDescription.setText(item.getStt());
            
            if (mNeedDisplayVideoImg) {
                item.setImageView(holder.mVideoPoster, getDefaultVerticalBitmap());
            }
        }
        
        return convertView;
    }
    
    public void setLoadState(GridView gridView, boolean needDisplayVideoImg) {
        // Does nothing when the state is unchanged or there is no grid to update.
        if (needDisplayVideoImg == mNeedDisplayVideoImg || gridView == null) {
            return;
        }
        
        mNeedDisplayVideoImg = needDisplayVideoImg;
        // Turning images on needs only a rebind, because getView then calls setImageView for each
        // visible item.
        if (mNeedDisplayVideoImg) {
            notifyDataSetChanged();
        } else {
            // Turning images off walks the visible children and resets each poster to the default
            // for its holder's layout, then rebinds.
            final int count = gridView.getChildCount();
            View child;
            ViewHolder holder;
            for (int i = 0; i < count; i++) {
                child = gridView.getChildAt(i);
                // The instanceof check also rejects null tags and children whose tag is not this
                // adapter's holder.
                if (child != null && (child.getTag() instanceof ViewHolder)) {
                    holder = (ViewHolder) child.getTag();
                    if (holder != null && holder.mVideoPoster != null) {
                        if (holder.mIsHorizontalImg) {
                            holder.mVideoPoster.setImageBitmap(getDefaultHorizontalBitmap());
                        } else {
                            holder.mVideoPoster.setImageBitmap(getDefaultVerticalBitmap());
                        }
                    } 
                }
            }
            
            notifyDataSetChanged();
        }
    }
    
    /**
     * Formats milliseconds as h:mm:ss when there is at least one hour, and as mm:ss otherwise.
     * Example: 3,725,000 ms is 3725 s, giving hours 1, minutes (3725 / 60) % 60 = 2 and seconds 5,
     * so "1:02:05"; 125,000 ms gives "02:05".
     */
    private static String string2Time(int timeMs) {
        String time;
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Formatter appends to this builder, so it is emptied first to stop earlier results from
        // piling up in the returned text.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            time = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            time = mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
        return time;
    }
    
    /**
     * mVideoDuration is filled only for horizontal cells and mVideoDescription only for vertical
     * ones.
     */
    private class ViewHolder{
        public boolean mIsHorizontalImg;
        public ImageView mVideoPoster;
        public TextView mVideoName;
        public TextView mVideoDescription;
        public TextView mVideoDuration;
    }

}
