/*
 * Builds an AlertDialog with a title, a message and up to two buttons, shows it at once, and
 * returns the shown Dialog so the caller can dismiss it later.
 */
package com.tencent.qqlivehd.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class QQLiveHDDialogUtil {
	@SuppressWarnings("deprecation")
	public static Dialog showDialog(Context context, String title,
			String message, 
			String neutralButtonStr, DialogInterface.OnClickListener neutralButtonOnClickListener, 
			String negativeButtonStr, DialogInterface.OnClickListener negativeButtonOnClickListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
			.setMessage(message);
		// The neutral button is added with its listener when a non-empty label or a listener is
		// given; otherwise it is still set, with the given label and no listener.
		if((neutralButtonStr != null && !"".equals(neutralButtonStr)) || neutralButtonOnClickListener != null){
			builder.setNeutralButton(neutralButtonStr, neutralButtonOnClickListener);
		}else{
			if(neutralButtonOnClickListener == null){
				builder.setNeutralButton(neutralButtonStr, null);
			}
		}
		
		if((negativeButtonStr != null && !"".equals(negativeButtonStr))){
			builder.setNegativeButton(negativeButtonStr, negativeButtonOnClickListener);
		}else{
			if(neutralButtonOnClickListener == null){
				builder.setNegativeButton(negativeButtonStr, null);
			}
		}
		
		return builder.show();
	}
}
