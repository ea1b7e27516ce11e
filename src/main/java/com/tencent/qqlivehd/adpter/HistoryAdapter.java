/*
 * Binds a list of HistoryRecord entries to list rows, inflating each row once and reusing its
 * child views through a ViewHolder kept in the view tag. getView decides from the record's video
 * type which text fields to show, turns the watched time from milliseconds into hours, minutes and
 * seconds text, and passes the poster URL to FileService with a default bitmap. The edit flag set
 * through setEdit controls whether each row shows its delete checkbox area. Neither setEdit nor
 * setHistorys triggers a redraw, so callers must refresh the list themselves.
 */
package com.tencent.qqlivehd.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlivecore.cache.FileService;
import com.tencent.qqlivecore.content.HistoryRecord;
import com.tencent.qqlivehd.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter{
	private ArrayList<HistoryRecord> historys;
	private Context context;
    private boolean isEdit;
    
    /**
     * Watched times are in milliseconds, and these limits choose between the seconds, minutes and
     * hours forms below.
     */
    private static final int MINUTE_MS = 1000 * 60;
    private static final int HOUR_MS = MINUTE_MS * 60;
    
	public HistoryAdapter(Context context,ArrayList<HistoryRecord> datas){
		this.context = context;
		this.historys = datas;
	}
	
    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

	public ArrayList<HistoryRecord> getHistorys() {
		return historys;
	}

	public void setHistorys(ArrayList<HistoryRecord> historys) {
		this.historys = historys;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return (historys == null ? 0:historys.size());
	}

	@Override
    public Object getItem(int position) {
        return historys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever the list contents shift.
        return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and searched with findViewById; a recycled row takes its
		// holder back from the tag.
		if(convertView == null) 
		{
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_history_list, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView)convertView.findViewById(R.id.icon_img);
            holder.title_txt = (TextView)convertView.findViewById(R.id.title_txt);
            holder.episodeNumber_txt = (TextView)convertView.findViewById(R.id.episodeNumber_txt);
            holder.date_txt = (TextView)convertView.findViewById(R.id.date_txt);
            holder.watchTime_txt = (TextView)convertView.findViewById(R.id.watchTime_txt);
            holder.mCheckBox = (CheckBox)convertView.findViewById(R.id.mCheckBox);
            holder.delCkbxLayout = (LinearLayout)convertView.findViewById(R.id.delete_ckbx_layout);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
		
		HistoryRecord datas = historys.get(position);
		
		// recycled rows may still have these hidden from a previous item
		holder.episodeNumber_txt.setVisibility(View.VISIBLE);
		holder.watchTime_txt.setVisibility(View.VISIBLE);
		// Type 1000 hides both the episode and the watched-time fields, and type 9 hides only the
		// episode field. Other types keep both visible.
		if(datas.getVideoType() == 1000) {
			holder.episodeNumber_txt.setVisibility(View.GONE);
			holder.watchTime_txt.setVisibility(View.GONE);
		} else if(datas.getVideoType() == 9) {
			holder.episodeNumber_txt.setVisibility(View.GONE);
		} 
		
		holder.title_txt.setText(datas.getVideoName());					
		holder.episodeNumber_txt.setText(datas.getEpisodeName());
		
		holder.date_txt.setText(datas.getPlayDate());
		
		String watched_time;
		int watchTime = datas.getWatchedTime();
		// A finished record gets fixed text, and otherwise watchTime picks the form. Example:
		// 3,725,000 ms is at least HOUR_MS, giving 1 hour, then (3,725,000 % 3,600,000) / 60,000 =
		// 2 minutes and (3,725,000 % 60,000) / 1000 = 5 seconds.
		if(datas.isEnd())
			watched_time = "\u89c6\u9891\u5df2\u7ecf\u770b\u5b8c";
		else
		if(watchTime < MINUTE_MS)
			watched_time = "\u5df2\u770b" + watchTime / 1000 + "\u79d2";
		else
		if(watchTime >= MINUTE_MS && watchTime < HOUR_MS)
			watched_time = "\u5df2\u770b" + watchTime / MINUTE_MS + "\u5206"+ (watchTime % MINUTE_MS  / 1000) + "\u79d2";
		else
			watched_time = "\u5df2\u770b" + watchTime / HOUR_MS + "\u5c0f\u65f6" + (watchTime % HOUR_MS)  / MINUTE_MS + "\u5206"+ (watchTime % MINUTE_MS  / 1000) + "\u79d2";
				
		holder.watchTime_txt.setText(watched_time);
				
		// The resource is decoded on every bind and passed to FileService as the default image for
		// this row's poster.
		Bitmap defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.drawable_vitem_square_default);
		
		FileService.getBitmap(datas.getVideoImgUrl(), holder.mImageView, defaultBitmap, 0);
		
        // Both branches set visibility, so a recycled row never keeps the checkbox state of its
        // earlier item.
        if (isEdit) {
            holder.delCkbxLayout.setVisibility(View.VISIBLE);
        } else {
            holder.delCkbxLayout.setVisibility(View.GONE);
        }
        // The check state is read from the record, not the view, so a selection stays with its
        // record when rows are recycled.
        holder.mCheckBox.setChecked(datas.isSelected());

        return convertView;
	}
	
	/**
	 * Caches the row's child views so the lookups run only once for each inflated row.
	 */
	private static class ViewHolder {
        ImageView mImageView;
        TextView title_txt;
        TextView episodeNumber_txt;
        TextView date_txt;
        TextView watchTime_txt;
        CheckBox mCheckBox;
        LinearLayout delCkbxLayout;
    }

}
