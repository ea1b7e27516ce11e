/*
 * Static helpers used across the app: one status-bar notification, a root check, confirmed cache
 * clearing, version lookup, splitting lists into pages with range titles, time and date
 * formatting, array search and hiding the soft keyboard. The methods share no state except the
 * fixed notification id, so showNotify and closeNofity act on the same notification.
 */
package lib.tencent.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.qqlivehd.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import lib.component.Dialog;
import lib.component.QQToast;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.json.JSONSturct;

public class AppUtils {
	
	/**
	 * Every notification here uses this one id, so a new showNotify replaces the previous one
	 * instead of stacking, and closeNofity removes whichever one is shown.
	 */
	private static final int NOTIFY_ID = 0;// 通知的唯一标识
	
	public static void showNotify(NotificationManager mNotiManager, Context context, Class classObject, String text, int resId) {
		// Tapping the notification starts classObject as an activity. FLAG_IMMUTABLE means the
		// receiving side cannot fill in the intent.
		PendingIntent appIntent = PendingIntent.getActivity(context, 0, new Intent(context, classObject), PendingIntent.FLAG_IMMUTABLE);
		Notification myNoti = new Notification.Builder(context)
                .setSmallIcon(resId)
                .setContentTitle(S.getStr(context, R.string.app_name))
                .setContentText(text)
                .setContentIntent(appIntent)
                .build();
        mNotiManager.notify(NOTIFY_ID, myNoti);
	}
	public static void closeNofity(NotificationManager mNotiManager) {
		mNotiManager.cancel(NOTIFY_ID);
	}
	
	/**
	 * The device counts as rooted only when an su binary exists at this single path. The result is
	 * logged either way.
	 */
	public static boolean isRooted() {
		boolean isRoot = false;
		File file=new File("/system/bin/su");  
		if(file.exists()){   
			L.E("root过");
			isRoot = true;
		}else{    
			L.E("没root过");
		}  
		return isRoot;
	}
	
	
	
	/**
	 * Toasts when the folder is missing or has no entries, and otherwise asks for confirmation
	 * with the entry count. On OK a background thread deletes each listed entry. A non-empty
	 * subdirectory stays, because File.delete fails on it.
	 */
	public static void clearCacheImage(Context context, final String dir) {
		File cacheDir = new File(dir);
		if( !cacheDir.exists() ){
			QQToast.show(context, "没有缓存图片");
			return;
		}
		final File[] files = cacheDir.listFiles();
		if( files.length == 0 ){
			QQToast.show(context, "没有缓存图片");
			return;
		}
		
		String str = "共缓存"+files.length+"张图片,确定全部清除？";
		DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				(new Thread() {
					@Override
					public void run() {
						for(int i=0;i<files.length;i++){
							files[i].delete();
						}
					}
				}).start();
			}
		};
		Dialog.ShowDialog(context,
				0,
				S.getStr(context, R.string.dialog_title), str,
				Dialog.MODE_OK_CANCEL, yesClickListener, null, null);
	}
    /**
     * Returns the versionName of this app's own package, or "0" when the package manager cannot
     * find it.
     */
    public static String getAppVersionName(Context ctx) {
        String ver = "0";
        try 
        {
           PackageManager pm = ctx.getPackageManager();
           String pkName = ctx.getPackageName();
           PackageInfo pkgInfo = pm.getPackageInfo(pkName, 0);
           ver = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) 
        {
        }
        return ver;
     }
	/**
	 * Deals the indices 0..total-1 round-robin into number rows of total/number each, then puts
	 * the leftover indices in one extra row. For example, number 3 and total 8 give len 2 and mod
	 * 2. The rows are {0,3}, {1,4} and {2,5}, and the extra row is {6,7}.
	 */
	public static Integer[][] cutForArrays(int number, int total){
		Integer[][] result = new Integer[number+1][];
		int len = total/number;
		System.out.println(len);
		int mod = total % number;
		System.out.println(mod);
		for(int x=0;x<number;x++){
			result[x] = new Integer[len];
			for(int y=0;y<len;y++){
				result[x][y] = y*number+x;
			}
		}
		result[number] = new Integer[mod];
		int position = number*len;
		for(int i=0;i<result[number].length;i++){
			result[number][i] = position + i;
		}
		return result;
	}
	
	/**
	 * Formats milliseconds as two-digit minutes and seconds, adding hours only when they are
	 * nonzero, and drops fractional seconds. For example, 3,725,000 ms is 3725 s: hours 1, minutes
	 * 2, seconds 5, giving "1:02:05". 65,000 ms gives "01:05".
	 */
	public static String stringForTime(int timeMs) {
    	StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter =  new Formatter(mFormatBuilder, Locale.getDefault());
    	
    	int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;
        String time;
        mFormatBuilder.setLength(0);
        time = (hours > 0) ? 
        		mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() 
        		: mFormatter.format("%02d:%02d", minutes, seconds).toString();
        
		return time;
    }
	
	/**
	 * Splits whole into pages of listSize as subList views backed by whole, and adds one title per
	 * page to lstTitleName. Each title parses the page's first entry, minus its first and last
	 * characters, as a number. For a full page whose first entry parses to 11 with listSize 10,
	 * the title is "11-20" plus the unit. If parsing fails, the title falls back to zero-based
	 * indices, here "10-20".
	 */
	public static List<List<String>> cutForStrLL(List<String> whole,
			List<String> lstTitleName, int listSize) {
		
		// whole needs at least one entry, since get(0) throws on an empty list. The unit is the
		// first entry's last character.
		String unit = whole.get(0).substring(whole.get(0).length()-1);
		int wholeSize = whole.size();
		int num = wholeSize / listSize;
		List<List<String>> lstSmall = new ArrayList<List<String>>();
		for (int i = 0; i < num; i++) {
			int startIndex = i * listSize;
			int endIndex = i * listSize + listSize;
			lstSmall.add(whole.subList(startIndex, endIndex));
			List<String> list = lstSmall.get(lstSmall.size()-1);
			try {
				String startName = whole.get(startIndex);
				startIndex = Integer.valueOf(startName.substring(1,startName.length()-1));
				endIndex = startIndex +listSize -1;
			} catch (Exception e) {
				
			}
			lstTitleName.add(startIndex + "-"+endIndex+unit);
		}
		// For the remainder page, a parsed number n gives "n" to "n+lastSize-1". For example, n 21
		// with 5 leftovers gives "21-25". The fallback here is one-based, so 25 entries with
		// listSize 10 also give "21-25".
		int lastSize = wholeSize - listSize * num;
		if (lastSize > 0) {
			int startIndex = wholeSize - lastSize;
			int endIndex = wholeSize;
			lstSmall.add(whole.subList(wholeSize - lastSize, wholeSize));
			try {
				String startName = whole.get(startIndex);
				startIndex = Integer.valueOf(startName.substring(1,startName.length()-1)) - 1;
				endIndex = startIndex + lastSize;
			} catch (Exception e) {
				
			}
			lstTitleName.add((startIndex + 1) + "-"+endIndex+unit);
		}
		return lstSmall;
	}
	/**
	 * Pages the same way as cutForStrLL, but titles are always one-based positions with a fixed
	 * suffix. listSize 10 over 25 reviews gives "1-10", "11-20" and "21-25". A null lstTitleName
	 * skips the titles.
	 */
	public static List<List<JSONSturct.VarietyReview>> cutForVarietyReviewLL(List<JSONSturct.VarietyReview> whole,
			List<String> lstTitleName, int listSize) {
		int num = whole.size() / listSize;
		List<List<JSONSturct.VarietyReview>> lstSmall = new ArrayList<List<JSONSturct.VarietyReview>>();
		for (int i = 0; i < num; i++) {
			int startIndex = i*listSize;
			int endIndex = i * listSize + listSize;
			lstSmall.add(whole.subList(startIndex, endIndex));
			if(lstTitleName != null){
				lstTitleName.add((startIndex+1) + "-"+endIndex+"集");
			}
		}
		int lastSize = whole.size() - listSize * num;
		if (lastSize > 0) {
			int startIndex = whole.size() - lastSize;
			int endIndex = whole.size();
			lstSmall.add(whole.subList(whole.size() - lastSize, whole.size()));
			if(lstTitleName != null){
				lstTitleName.add((startIndex+1) + "-"+endIndex+"集");
			}
		}
		return lstSmall;
	}
	
	public static String getCurrentDateTime(){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
		return sDateFormat.format(new Date());
	}
	public static String getDate(int day){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");    
		Date date = new Date();
		// Date.setDate rolls over month and year boundaries, so day may be negative or go past the
		// month's end; -1 gives yesterday's date.
		date.setDate(date.getDate()+day);
		return sDateFormat.format(date);
	}
	public static String getCurrentTime(){
		SimpleDateFormat dateFormat=new SimpleDateFormat("HH:mm:ss");
		Date curDate=new Date(System.currentTimeMillis());  //获取当前时间
        return dateFormat.format(curDate);
	}

	public static int getCurrentYear(){
		// getYear counts from 1900, hence the offset.
		return new Date().getYear()+1900;
	}
	/**
	 * Returns the index of the first equal element. When none matches, the result stays 0.
	 */
	public static int searchStringInArray(String[] strAry,String searchStr){
		int result = 0;
		for(int i=0;i<strAry.length;i++){
			if(strAry[i].equals(searchStr)){
				result = i;
				break;
			}
		}
		return result;
	}
	public static void hideInputPad(Context context ) {
		// context must be an Activity, or the cast throws. Nothing happens when no view has focus.
		View view = ((Activity) context).getCurrentFocus();
		if (view != null)
			((InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
