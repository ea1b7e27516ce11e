/*
 * Binds LeftOptionItem entries to rows of an option list, highlighting the row at index and
 * showing a cached-count badge on the cache item. The badge uses one of two text views depending
 * on how large the count is. A divider is shown only on the row whose id is "cacheOption".
 * setIndex stores the selected position and rebinds the rows so the highlight moves.
 */
package com.tencent.qqlivehd.adpter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlivecore.download.service.MediaDownloadManager;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.activity.MainActivityGroup;
import com.tencent.qqlivehd.entity.LeftOptionItem;

import java.util.List;

public class MainAdapter extends BaseAdapter {
	private List<LeftOptionItem> list;
	private MainActivityGroup context;
	/**
	 * Position of the highlighted row. It starts at 0, so the first row is highlighted until
	 * setIndex is called.
	 */
	private int index;



	public MainAdapter(MainActivityGroup context, List<LeftOptionItem> list) {
		this.context = context;
		this.list = list;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
		// The rebind is what repaints the old and the new selected rows with their new
		// backgrounds.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return (list == null ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_main_option, null);
			holder = new ViewHolder();
			holder.option_img = (ImageView) convertView
					.findViewById(R.id.option_img);
			holder.option_layout = (LinearLayout) convertView
					.findViewById(R.id.option_layout);
            holder.mCachedTextS = (TextView) convertView
                    .findViewById(R.id.cached_count_single);
            holder.mCachedTextD = (TextView) convertView
                    .findViewById(R.id.cached_count_double);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		LeftOptionItem option = list.get(position);
		
        // A badge appears only for a cache item with a positive count while
        // MediaDownloadManager.isShowCacheCount allows it. In all other cases both badge views are
        // hidden, which also clears a badge left on a recycled row.
        if (option.isCacheItem() && option.getCachedSize() > 0 && MediaDownloadManager.isShowCacheCount()) {
            // Counts from 1 to 9 use the single-digit view, and counts of 10 or more use the
            // double view. That view shows "99+" from 99 up, so 99 itself shows "99+".
            if (option.getCachedSize() < 10) {
                holder.mCachedTextS.setVisibility(View.VISIBLE);
                holder.mCachedTextD.setVisibility(View.GONE);
                holder.mCachedTextS.setText(String.valueOf(option.getCachedSize()));
            } else {
                holder.mCachedTextS.setVisibility(View.GONE);
                holder.mCachedTextD.setVisibility(View.VISIBLE);
                if(option.getCachedSize() >= 99) {
                	holder.mCachedTextD.setText("99+");
                } else {
               	holder.mCachedTextD.setText(String.valueOf(option.getCachedSize()));
               }
            }
        } else {
            holder.mCachedTextS.setVisibility(View.GONE);
            holder.mCachedTextD.setVisibility(View.GONE);
        }
        
		// getId must not return null here, since equals is called on it. The divider is looked up
		// on each bind rather than kept in the holder.
		if(option.getId().equals("cacheOption")) {
			convertView.findViewById(R.id.list_divider).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.list_divider).setVisibility(View.GONE);
		}
		
		holder.option_img.setBackgroundResource(option.getDrawId());
		// Rows that are not selected get a fully transparent color, so a recycled row loses any
		// earlier highlight.
		if (index == position) 
		{
			holder.option_layout
					.setBackgroundResource(R.drawable.m_leftpart_selector_selected);
		}
		else 
		{
			holder.option_layout.setBackgroundColor(Color.parseColor("#00000000"));
		}
		return convertView;
	}

	public static class ViewHolder{
		ImageView option_img;
		LinearLayout option_layout;
		TextView mCachedTextS;
		TextView mCachedTextD;
	}
	
}
