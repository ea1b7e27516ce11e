/*
 * Logging wrappers that write to the error log only when ManualConfig.showLog is set, plus S,
 * which posts a toast through a Handler.
 */
package lib.tencent.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import lib.component.QQToast;
import lib.tencent.qqlivehd.ManualConfig;

public class L {
	
	public static void E(String tag,String msg) {
		if (ManualConfig.showLog) {
			Log.e(tag, msg);
		}
	}
	
	public static void E(String text) {
		if (ManualConfig.showLog) {
			Log.e("移动终端", text);
		}
	}
	
	public static void S(final Context c, final String text) {
		// The Handler binds to the calling thread's Looper, so S must be called on a thread that
		// has one.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				QQToast.show(c, (String) msg.obj);
			}
		};
		Message msg = new Message();
		msg.obj = text;
		handler.sendMessage(msg);
	}

}
