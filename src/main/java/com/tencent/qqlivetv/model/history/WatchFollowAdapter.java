/*
 * Binds rows of the followed-shows cursor to grid cells: title, update text, poster and two corner
 * badge images. Column indices are looked up once from the cursor given to the constructor, so any
 * cursor passed in later through changeCursor must have the same column layout. bindView also
 * stores cid, ctype and vtype as tags on the poster view, which WatchFollowFragment reads when a
 * cell is clicked.
 */
package com.tencent.qqlivetv.model.history;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.widget.AnimNetworkImageView;
import com.tencent.qqlivetv.widget.MarqueeTextView;

/**
 * 追剧列表的Adapter
 */
public class WatchFollowAdapter extends CursorAdapter {
	private LayoutInflater inflater;
	private com.android.volley.toolbox.ImageLoader imageLoader;
	
	/**
	 * These view fields are reassigned on every bindView call and refer only to the cell bound
	 * last.
	 */
	private AnimNetworkImageView posterView;
	private AnimNetworkImageView topLeftSubscript;
	private AnimNetworkImageView topRightSubscript;
	private MarqueeTextView nameView;
	private TextView updateView;

	private int titleColumn;
	private int updateColumn;
	private int imageUrlColumn;
	private int cidColumn;
	private int ctypeColumn;
	private int vtypeColumn;
	private int scriptColumn;

	public WatchFollowAdapter(Context context, Cursor c) {
		super(context, c);
		imageLoader = AppServices.getImageLoader();

		inflater = LayoutInflater.from(context);
		bindColumns(c);
	}

	/**
	 * Each name must be among the cursor's columns; getColumnIndex gives -1 for a missing one.
	 */
	private void bindColumns(Cursor c) {
		titleColumn = c.getColumnIndex("_video_title");
		updateColumn = c.getColumnIndex("_video_update");
		imageUrlColumn = c
				.getColumnIndex("_vertical_imageurl");
		
		cidColumn = c.getColumnIndex("_cid");
		ctypeColumn = c.getColumnIndex("_ctye");
		vtypeColumn = c.getColumnIndex("_video_type");
		scriptColumn = c
				.getColumnIndex("_script");
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.item_watch_follow, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		nameView = (MarqueeTextView) view.findViewById(R.id.follow_video_name);
		updateView = (TextView) view.findViewById(R.id.follow_video_update);

		posterView = (AnimNetworkImageView) view
				.findViewById(R.id.watch_follow_img);
		topLeftSubscript = (AnimNetworkImageView) view
				.findViewById(R.id.follow_subscript_top_left);
		topRightSubscript = (AnimNetworkImageView) view
				.findViewById(R.id.follow_subscript_top_right);
		//将cid ctype vtype 存入imageview的tag，点击时使用
		posterView.setTag(R.id.follow_cid,cursor.getString(cidColumn));
		posterView.setTag(R.id.follow_ctype,cursor.getInt(ctypeColumn));
		posterView.setTag(R.id.follow_vtype,cursor.getInt(vtypeColumn));
		
		// For vtype 1 the update column holds a duration in seconds and is shown formatted; for
		// other types its text is shown as stored.
		if(cursor.getInt(vtypeColumn)==1){
			int duration = cursor.getInt(updateColumn);
			updateView.setText(formatDuration(duration));
		}else{
			updateView.setText(cursor.getString(updateColumn));
		}

		// The script column is split on ';'. The first entry goes top left and the second top
		// right. Empty entries clear that corner.
		String scriptStr = cursor.getString(scriptColumn);
		String[] subscripts = scriptStr.split(";");
		if (subscripts != null) {
			if (subscripts.length > 0 && subscripts[0].length() > 0) {
				topLeftSubscript.setImageUrl(subscripts[0],
						AppServices.getImageLoader());
			} else {
				topLeftSubscript.setImageUrl(null, AppServices.getImageLoader());
			}

			if (subscripts.length > 1 && subscripts[1].length() > 1) {
				topRightSubscript.setImageUrl(subscripts[1],
						AppServices.getImageLoader());
			} else {
				topRightSubscript.setImageUrl(null, AppServices.getImageLoader());
			}
		}
		nameView.setText(cursor.getString(titleColumn));
		posterView.setDefaultImageResId(R.drawable.img_vi_df);
		posterView.setImageUrl(cursor.getString(imageUrlColumn), imageLoader);
	}

	/**
	 * 将秒数格式化为时长字符串
	 */
	private String formatDuration(int duration) {
		// Zero gives "00:00". Minutes are not capped at 60: 125 gives "2:05", 45 gives "00:45" and
		// 3725 gives "62:05".
		String durationStr = "00:00";
		if (duration != 0) {

			int second = duration % 60;
			int minute = duration / 60;
			String minuteStr;
			if (minute > 0) {
				minuteStr = String.format("%d:%02d", minute, second)
						.toString();
			} else {
				minuteStr = String.format("%02d:%02d", 0, second)
						.toString();
			}
			durationStr = minuteStr;
		}
		return durationStr;
	}

}
