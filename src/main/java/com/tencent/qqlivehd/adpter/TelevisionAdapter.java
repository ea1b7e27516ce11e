/*
 * Builds one list row per live TV station, showing its icon, today's and tomorrow's dates, and two
 * horizontally scrolling program tables. getView inflates a row once and wires listeners to its
 * ViewHolder, then on every bind registers a load listener on the row's LiveVideoInfo. When
 * loading finishes, that listener fills the tables, starting today's table at the program now on
 * air, and loading tomorrow's list is started only after today's is done. Table width changes and
 * touches on each scroll view call matteVisible, which shows or hides the left and right edge
 * markers from the scroll offset, the viewport width and the table width. The hosting Activity
 * must also be an ILoaderListner, because getView casts it to one.
 */
package com.tencent.qqlivehd.adpter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.cache.FileService;
import com.tencent.qqlivecore.content.LiveVideoInfo;
import com.tencent.qqlivecore.protocol.ProgramItem;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.activity.QQLivePlayerActivity;
import com.tencent.qqlivehd.views.TableTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TelevisionAdapter extends BaseAdapter{
	/**
	 * Inflates rows, starts playback and loading, and is cast to ILoaderListner in getView.
	 */
	private Activity context;
	private List<LiveVideoInfo> items;
	/**
	 * Day format for the date labels; compareDate keeps only hours and minutes, so program times
	 * and "now" compare on the same base day.
	 */
	private SimpleDateFormat sdf;
	private SimpleDateFormat compareDate;
	/**
	 * Shared by getNextDate, whose setTime overwrites it on each call.
	 */
	private Calendar calendar;
	/**
	 * Posts the delayed marker refresh that runs after a touch ends.
	 */
	private Handler mHandler = new Handler();
	private Bitmap defaultBitmap;
	public TelevisionAdapter(Activity context, List<LiveVideoInfo> items) {
		this.context = context;
		this.items = items;
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		compareDate = new SimpleDateFormat("HH:mm");
		calendar = Calendar.getInstance();
		// If decoding runs out of memory, defaultBitmap can stay null and is still passed on as
		// the icon fallback.
		try{
			defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.drawable_vitem_square_default);
		}catch(OutOfMemoryError oom){
			if(defaultBitmap != null && !defaultBitmap.isRecycled()){
				defaultBitmap.recycle();
			}
		}
	}
	
	/**
	 * Creates the list on first use, so an adapter built with a null list can still grow.
	 */
	public void addTelevisionItem(LiveVideoInfo video){
		if( items == null )
			items = new ArrayList<LiveVideoInfo>();
		items.add(video);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Returns null for every index, so row data cannot be fetched through the adapter.
	 */
	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		final ViewHolder holder;
		
		// Listeners are attached only when a row is first inflated; they capture the final holder,
		// so they stay correct when the row is recycled for another item.
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_television_list, null);
			holder = new ViewHolder();
			holder.iconImg = (ImageView)view.findViewById(R.id.television_img);
			
			holder.today_txt = (TextView)view.findViewById(R.id.today_txt);
			holder.tomorrow_txt = (TextView)view.findViewById(R.id.tomorrow_txt);
			holder.tableTextView1 = (TableTextView)view.findViewById(R.id.tabletextview1);
			holder.tableTextView2 = (TableTextView)view.findViewById(R.id.tabletextview2);
			holder.todayScrollView = (HorizontalScrollView)view.findViewById(R.id.todayScrollView);
			holder.leftImageView = (ImageView)view.findViewById(R.id.leftimageview);
			holder.rightImageView = (ImageView)view.findViewById(R.id.rightimageview);
			holder.leftMatte = (ImageView)view.findViewById(R.id.leftMatte);
			holder.rightMatte = (ImageView)view.findViewById(R.id.rightMatte);

			holder.tomorrowScrollView = (HorizontalScrollView)view.findViewById(R.id.tomorrowScrollView);
			holder.tomorrowLeftImageView = (ImageView)view.findViewById(R.id.tomorrowLeftimageview);
			holder.tomorrowRightImageView = (ImageView)view.findViewById(R.id.tomorrowRightimageview);
			holder.tomorrowLeftMatte = (ImageView)view.findViewById(R.id.tomorrowLeftMatte);
			holder.tomorrowRightMatte = (ImageView)view.findViewById(R.id.tomorrowRightMatte);

			// The tables start with a single space until program data arrives in loadDone.
			holder.tableTextView1.setText(" ");
			holder.tableTextView2.setText(" ");

			holder.tableTextView1.setTextWidthChangeListener(new TableTextView.TextWidthChangeListener() {
				
				@Override
				public void onChanged(int width) {
					// Uses the reported width rather than getWidth, which may not reflect the new
					// width until the next layout pass.
					holder.tableTextView1.setWidth(width);

					int convertWidth = holder.todayScrollView.getWidth();
					int tableWidth = holder.tableTextView1.getWidth();
					int scrollX = holder.todayScrollView.getScrollX();
					System.out.println("table1 width:" + tableWidth);
					matteVisible(scrollX, convertWidth, width, new View[]{holder.leftImageView, holder.leftMatte, holder.rightImageView, holder.rightMatte});
				}
			});
			holder.tableTextView2.setTextWidthChangeListener(new TableTextView.TextWidthChangeListener() {
				
				@Override
				public void onChanged(int width) {
					holder.tableTextView2.setWidth(width);

					int convertWidth = holder.tomorrowScrollView.getWidth();
					int tableWidth = holder.tableTextView2.getWidth();
					int scrollX = holder.tomorrowScrollView.getScrollX();
					System.out.println("table2 width:" + tableWidth);
					matteVisible(scrollX, convertWidth, width, new View[]{holder.tomorrowLeftImageView, holder.tomorrowLeftMatte, holder.tomorrowRightImageView, holder.tomorrowRightMatte});
				}
			});
			
			holder.todayScrollView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Markers are only updated when the table is wider than the viewport; a table
					// that fits never scrolls.
					int convertWidth = holder.todayScrollView.getWidth();
					int tableWidth = holder.tableTextView1.getWidth();
					if( convertWidth < tableWidth){
						int scrollX = holder.todayScrollView.getScrollX();
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP :
							// After the finger lifts, the scroll view can keep moving, so the
							// offset is re-read 500 ms later to set the markers where scrolling
							// stopped.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									int convertWidth = holder.todayScrollView.getWidth();
									int tableWidth = holder.tableTextView1.getWidth();
									int scrollX = holder.todayScrollView.getScrollX();
									matteVisible(scrollX, convertWidth, tableWidth, new View[]{holder.leftImageView, holder.leftMatte, holder.rightImageView, holder.rightMatte});
								}
							}, 500);
							break;
						case MotionEvent.ACTION_MOVE :
							matteVisible(scrollX, convertWidth, tableWidth, new View[]{holder.leftImageView, holder.leftMatte, holder.rightImageView, holder.rightMatte});
							break;
						}
						
					}
					// Returning false leaves the event to the scroll view so it still scrolls.
					return false;
				}
			});
			
			holder.tomorrowScrollView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int convertWidth = holder.tomorrowScrollView.getWidth();
					int tableWidth = holder.tableTextView2.getWidth();
					if( convertWidth < tableWidth){
						int scrollX = holder.tomorrowScrollView.getScrollX();
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP :
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									int convertWidth = holder.tomorrowScrollView.getWidth();
									int tableWidth = holder.tableTextView2.getWidth();
									int scrollX = holder.tomorrowScrollView.getScrollX();
									matteVisible(scrollX, convertWidth, tableWidth, new View[]{holder.tomorrowLeftImageView, holder.tomorrowLeftMatte, holder.tomorrowRightImageView, holder.tomorrowRightMatte});
								}
							}, 500);
							break;
						case MotionEvent.ACTION_MOVE :
							matteVisible(scrollX, convertWidth, tableWidth, new View[]{holder.tomorrowLeftImageView, holder.tomorrowLeftMatte, holder.tomorrowRightImageView, holder.tomorrowRightMatte});
							break;
						}
						
					}
					return false;
				}
			});
			
			view.setTag(holder);
		}
		else{
			holder = (ViewHolder)view.getTag();
		}
		
		// The station icon, dates, click target and load listener are rebound on every call, for
		// new and recycled rows alike.
		final LiveVideoInfo item = items.get(index);
		try{
			FileService.getBitmap(item.getTvStation().getIconUrl(), holder.iconImg, defaultBitmap, 0);
		}catch(OutOfMemoryError oom){
			holder.iconImg.setImageBitmap(defaultBitmap);
		}
		final Date date = new Date();
		holder.today_txt.setText(sdf.format(date));
		holder.tomorrow_txt.setText(getNextDate(date));
		holder.iconImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, QQLivePlayerActivity.class);
				item.play(context, false, intent);
			}
		});
		// Hidden until loadDone confirms that the program list has entries, so a recycled row does
		// not show the previous station's programs.
		holder.tableTextView1.setVisibility(View.GONE);
		holder.tableTextView2.setVisibility(View.GONE);
		final TelevisionAdapter adapter = this;
		// Records which item owns the row; loadDone writes into the row only if the row is still
		// bound to that item.
		holder.boundItem = item;
		item.setLoadResultListener(new LiveVideoInfo.LoadResultListener() {
			
			@Override
			public void loadDone(boolean isFirstResult) {
				if(holder.boundItem == item){
				if(item.getTodayProgramList().size()>0){
					// Reduces the time captured at bind to hours and minutes so it can be compared
					// with parsed program start times.
					Date startDate = adapter.parseDate(date);
					int todayIndex = getTodayIndex(item.getTodayProgramList(),startDate);
					// If the current time is later than every program start (or no time parsed),
					// the whole day's list is shown.
					if(todayIndex==-1)
						todayIndex = 0;
					holder.tableTextView1.setVisibility(View.VISIBLE);
					holder.tableTextView1.setDisplayContent(item.getTodayProgramList().subList(todayIndex, item.getTodayProgramList().size()),true);
				}
				if(item.getTomorrowProgramList().size()>0){
					holder.tableTextView2.setVisibility(View.VISIBLE);
					holder.tableTextView2.setDisplayContent(item.getTomorrowProgramList(),false);
				}
				}
				// Only the first result refreshes the whole list, which rebinds visible rows.
				if(isFirstResult){
					notifyDataSetChanged();
				}
			}
			
			@Override
			public void loadTodayDone() {
				// Tomorrow's programs are requested only after today's list has finished loading.
				item.loadTomorrow(context);
			}
		},context, 0,(ILoaderListner)context);
		
		return view;
	}

	/**
	 * Returns the index of the program on air at date. Worked case: starts 08:00, 10:00, 12:00 and
	 * now 11:00 give 1, because 12:00 is the first later start. Now 10:00 also gives 1, by the
	 * equal-time branch. Now 07:00 gives 0, and now 13:00 gives -1. Entries whose time does not
	 * parse are skipped.
	 */
	private int getTodayIndex(List<ProgramItem> list,Date date){
		if(list!=null && list.size()>0){
			for (int i = 0; i < list.size(); i++) {
				try {
					if(date.before(compareDate.parse(list.get(i).time))){
						if(i>0)
							i--;
						else
							i = 0;
						return i;
					}else if(date.equals(compareDate.parse(list.get(i).time))){
						return i;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return -1;
	}
	/**
	 * views holds the left marker and left matte first, then the right marker and right matte.
	 * Example: viewport 400, table 1000. At scroll 0 only the right pair shows; at 300 both pairs
	 * show; at 600 (600+400 reaches 1000) only the left pair shows. A table that fits shows
	 * neither.
	 */
	private void matteVisible(int scrollX, int convertWidth, int tableWidth, View[] views){
		System.out.println("scrollX:"+scrollX+", convertWidth:"+convertWidth+", tableWidth:"+tableWidth);
		if( scrollX == 0 && convertWidth >= tableWidth ){
			views[0].setVisibility(View.GONE);
			views[1].setVisibility(View.GONE);
			views[2].setVisibility(View.GONE);
			views[3].setVisibility(View.GONE);
		}else if(  scrollX > 0 && (scrollX+convertWidth)>=tableWidth){
			views[0].setVisibility(View.VISIBLE);
			views[1].setVisibility(View.VISIBLE);
			views[2].setVisibility(View.GONE);
			views[3].setVisibility(View.GONE);
		}else if( scrollX == 0 && convertWidth < tableWidth ){
			views[0].setVisibility(View.GONE);
			views[1].setVisibility(View.GONE);
			views[2].setVisibility(View.VISIBLE);
			views[3].setVisibility(View.VISIBLE);
		}else{
			views[0].setVisibility(View.VISIBLE);
			views[1].setVisibility(View.VISIBLE);
			views[2].setVisibility(View.VISIBLE);
			views[3].setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Formatting and re-parsing with HH:mm drops the date and seconds. On a parse failure the
	 * original date is returned unchanged.
	 */
	private Date parseDate(Date date){
		try {
			date = compareDate.parse(compareDate.format(date));
		} catch (ParseException e) {
		}
		return date;
	}
    /**
     * Adds one calendar day to todayDate, rolling over month and year ends, and formats the result
     * as yyyy-MM-dd.
     */
    private String getNextDate(Date todayDate) {
    	calendar.setTime(todayDate);
    	calendar.add(Calendar.DATE, 1);
    	return sdf.format(calendar.getTime());
    	
    }
	
	private static class ViewHolder{
		/**
		 * Item whose asynchronous load results may write into this row; it is replaced whenever
		 * the row is rebound.
		 */
		LiveVideoInfo boundItem;
		ImageView iconImg;
		TextView today_txt;
		TextView tomorrow_txt;
		TableTextView tableTextView1;
		TableTextView tableTextView2;
		HorizontalScrollView todayScrollView;
		ImageView leftImageView;
		ImageView rightImageView;
		ImageView leftMatte;
		ImageView rightMatte;
		
		
		HorizontalScrollView tomorrowScrollView;
		ImageView tomorrowLeftImageView;
		ImageView tomorrowRightImageView;
		ImageView tomorrowLeftMatte;
		ImageView tomorrowRightMatte;
		
	}


}
