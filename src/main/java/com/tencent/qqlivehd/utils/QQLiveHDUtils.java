/*
 * Static helpers for dp/px conversion, one reusable centred toast, the app's version name and a
 * launch counter. The converters and the toast keep static state built from the first Context that
 * reaches them. The counter reads and writes an int in a private preferences file named after the
 * package.
 */
package com.tencent.qqlivehd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlivehd.R;

public class QQLiveHDUtils {

	/**
	 * Filled lazily from the first Context passed to either converter and never refreshed, so
	 * later density changes are not seen.
	 */
	public static DisplayMetrics mDisplayMetrics;
	
	private static final String mLanchKey="lanch_times";
	
	 public static int dip2px(Context context, float dipValue){
		 if(mDisplayMetrics == null){
			 mDisplayMetrics = context.getResources().getDisplayMetrics();
		 }
	        // Adds 0.5 before truncating, to round to the nearest pixel: 11 dp at density 1.5 is
	        // 16.5, plus 0.5 gives 17 px.
	        return (int) (dipValue * mDisplayMetrics.density + 0.5f);
	 }

	 public static int px2dip(Context context, float pxValue){
		 if(mDisplayMetrics == null){
			 mDisplayMetrics = context.getResources().getDisplayMetrics();
		 }
	        // Same rounding in reverse: 17 px at density 1.5 is 11.33, plus 0.5 truncates to 11
	        // dp.
	        return (int) (pxValue / mDisplayMetrics.density + 0.5f);
	 }
	 
	private static Toast mToast;
	private static TextView mToastTextView;
	public static void showToast(Context context, String str){
		// The toast and its text view are built once; later calls only swap the text and show the
		// same Toast again.
		if(mToast == null){
			initToast(context);
		}
		mToastTextView.setText(str);
		mToast.show();
	}
	
	private static void initToast(Context context){
		mToast = new Toast(context);
		View content = LayoutInflater.from(context).inflate(R.layout.toast, null);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToastTextView = (TextView) content.findViewById(R.id.message);
		mToast.setView(content);
		mToast.setDuration(Toast.LENGTH_SHORT);
	}
	
	public static String getAppVersionName(Context cntext) {  
        String verName = "0";  
        try {  
            PackageManager manager = cntext.getPackageManager();  
            String packageName = cntext.getPackageName();  
            PackageInfo info = manager.getPackageInfo(packageName, 0);  
            verName = info.versionName;  
        } catch (NameNotFoundException e) {
        }  
        // Stays "0" when the package lookup throws NameNotFoundException.
        return verName;  
    }  
	
	
	public static int getLaunchTimes(Activity mContext){
		SharedPreferences mSharedPreferences =  mContext.getSharedPreferences(mContext.getPackageName(), 
    			Context.MODE_PRIVATE);
		return mSharedPreferences.getInt(mLanchKey, 0);
	}
	
	public static void changeLanuchStatus(Activity mContext){
		SharedPreferences mSharedPreferences =  mContext.getSharedPreferences(mContext.getPackageName(), 
    			Context.MODE_PRIVATE);
		Editor mEditor = mSharedPreferences.edit();
		// Read-modify-write: 0 on the first run becomes 1, and commit writes synchronously before
		// returning.
		mEditor.putInt(mLanchKey, getLaunchTimes(mContext)+1);
		mEditor.commit();
	}
}
