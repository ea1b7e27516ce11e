/*
 * Binds each video of a VideoGroupInfo to a grid cell showing a poster, a name and a short
 * description, and reuses cells through a ViewHolder kept in the view tag. Each bind resets the
 * poster to the default horizontal bitmap and then lets the item set its image with the same
 * default. The count is the group's child count, a null group counts as empty, and ids equal
 * positions.
 */
package com.tencent.qqlivehd.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlivecore.content.UnicastVideoInfo;
import com.tencent.qqlivecore.content.VideoGroupInfo;
import com.tencent.qqlivecore.ui.BaseAdapterEx;
import com.tencent.qqlivehd.R;

public class RecommendGridAdapter extends BaseAdapterEx {
    private Activity mContext;
    private VideoGroupInfo mRecommends;
    
    public RecommendGridAdapter(Activity context, VideoGroupInfo videos) {
        super(context);
        mRecommends = videos;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnicastVideoInfo item = (UnicastVideoInfo) getItem(position);
        ViewHolder holder = null;
        // Only a fresh cell is inflated and searched for its child views; a recycled cell takes
        // its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_recommend_gridview, null);
            holder = new ViewHolder();
            holder.icon_img = (ImageView) convertView
                    .findViewById(R.id.icon_img);
            holder.title_txt = (TextView) convertView
                    .findViewById(R.id.title_txt);
            holder.short_description_txt = (TextView) convertView
                    .findViewById(R.id.short_description_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset first so a recycled cell does not show the poster of the video it held before.
        holder.icon_img.setImageBitmap(getDefaultHorizontalBitmap());
        holder.title_txt.setText(item.getVideoName());
        holder.short_description_txt.setText(item.getStt());

        item.setImageView(holder.icon_img, getDefaultHorizontalBitmap());
        
        return convertView;
    }

    @Override
    public int getCount() {
        // A null group gives zero cells, so getItem is never reached with it.
        return (mRecommends == null ? 0 : mRecommends.getChildNum());
    }

    @Override
    public Object getItem(int position) {
        // Relies on the grid asking only for positions below getChildNum.
        return mRecommends.getVideoInfo(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    private static class ViewHolder {
        ImageView icon_img;
        TextView title_txt;
        TextView short_description_txt;
    }

}
