/*
 * Shows a resource image as a full-screen popup over a given view. It closes the popup on request,
 * or when its handler gets a non-empty string message, which it then shows in a dialog. The
 * context must be an Activity because show casts it to read the display size, and show must run
 * before close has a popup to dismiss.
 */
package com.tencent.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;

import com.tencent.qqlivehd.R;

import lib.component.Dialog;
import lib.tencent.qqlivehd.S;
import lib.tencent.utils.UIUtils;

public class Welcome {
	private View vWelcome = null;
	public static final int TIME = 1500;

	public PopupWindow popupWin = null;
	private Context mContext;

	public Welcome(Context context) {
		mContext = context;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String str = (String) msg.obj;
			// Empty or null strings are ignored; otherwise the splash is dismissed before the
			// dialog with that text opens.
			if (!TextUtils.isEmpty(str)) {
				close();
				Dialog.ShowDialog(mContext, 0,
						S.getStr(mContext, R.string.dialog_title), str);
			}
		}
	};

	private ImageView makeImageView(int resId, int width, int height) {
		int heightReal = UIUtils.getImageHeight(mContext, resId);

		ImageView iv = new ImageView(mContext);
		iv.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		iv.setImageResource(resId);
		iv.setBackgroundColor(0xff000000);
		// The top padding is half the overflow when the image is taller than the window, e.g. a
		// 1000 px image in an 800 px window gives 100; otherwise it is 0. CENTER draws the image
		// at its own size on the opaque black background without scaling.
		int cy = heightReal > height ? (heightReal - height) / 2 : 0;
		iv.setPadding(0, cy, 0, 0);
		iv.setScaleType(ScaleType.CENTER);
		return iv;
	}

	public void show(View v, int res) {
		int w = UIUtils.getDisplayWidth((Activity) mContext);
		int h = UIUtils.getDisplayHeight((Activity) mContext);
		vWelcome = makeImageView(res, w, h);

		popupWin = new PopupWindow(vWelcome, w, h);
		popupWin.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	public void close() {
		// Any exception is swallowed, e.g. the NullPointerException when show has not yet created
		// popupWin, so calling close before show does nothing.
		try {
			if (popupWin.isShowing()) {
				popupWin.dismiss();
			}
		} catch (Exception e) {

		}
	}
}
