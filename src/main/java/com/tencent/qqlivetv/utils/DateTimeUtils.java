package com.tencent.qqlivetv.utils;

import android.content.Context;

import com.tencent.qqlivehd.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {
	/**
	 * One SimpleDateFormat per thread, since SimpleDateFormat is not safe to share between
	 * threads.
	 */
	private static ThreadLocal dateFormatCache = new DateFormatThreadLocal();
	
	public static String getCurrentDateTime() {
		Date currentTime = Calendar.getInstance().getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	public static String getDateAfterDays(int afterDays) {
		Calendar calendar = Calendar.getInstance();
		// Negative values go back in time; month and year roll over.
		calendar.add(Calendar.DATE, afterDays);
		Date afterDaysDate = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(afterDaysDate);
	}
	
	/**
	 * Formats the watch duration for the play history. If less than a minute,
	 * shows the less-than-a-minute text instead of the formatted time.
	 * 
	 * @param context The current context
	 * @param duration The duration in milliseconds
	 * @return The formatted string for play history watch display.
	 */
	public static String formatWatchDuration(Context context, long duration) {
		long unit = duration / 1000;
		int seconds = (int)unit % 60;
		int minutes = (int)(unit / 60 % 60);
		// Hours do not wrap at 24: 90,061,000 ms gives 25:01:01, and exactly 24 hours
		// gives 24:00:00.
		int hours = (int)(unit / 3600);
		
		// E.g. 59,999 ms gives the short text, while 3,725,000 ms gives "1:02:05".
		if (minutes == 0 && hours == 0) {
			return context.getString(R.string.play_history_less_minute);
		} else {
			StringBuilder builder = new StringBuilder();
			if (hours != 0) {
				builder.append(String.format("%d:%02d:%02d", hours, minutes, seconds));
			} else {
				builder.append(String.format("%d:%02d", minutes, seconds));
			}
			return context.getString(R.string.play_history_watch, builder.toString());
		}
	}
	
    public static String formatDate(Date date){
    	return getDateFormat().format(date);
    }

    public static SimpleDateFormat getDateFormat(){
        return (SimpleDateFormat)dateFormatCache.get();
    }
}
