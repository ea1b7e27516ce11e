package lib.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's message and confirmation boxes.
 */
public class Dialog {

	/** buttonMode 1: 确定/取消; 4: 是/否. */
	public static final int MODE_OK_CANCEL = 1;
	public static final int MODE_YES_NO = 4;

	/** A message box with one OK button. */
	public static void ShowDialog(Context context, int iconRes, String title, String message) {
		builder(context, iconRes, title, message).setPositiveButton("确定", null).show();
	}

	/**
	 * A confirmation: positive runs on 确定/是, negative on 取消/否, cancel when it is dismissed
	 * with back.
	 */
	public static void ShowDialog(Context context, int iconRes, String title, String message, int buttonMode,
			DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
			DialogInterface.OnCancelListener cancel) {
		AlertDialog.Builder b = builder(context, iconRes, title, message);
		b.setPositiveButton(buttonMode == MODE_YES_NO ? "是" : "确定", positive);
		b.setNegativeButton(buttonMode == MODE_YES_NO ? "否" : "取消", negative);
		b.setOnCancelListener(cancel);
		b.show();
	}

	private static AlertDialog.Builder builder(Context context, int iconRes, String title, String message) {
		AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
		if (iconRes != 0) {
			b.setIcon(iconRes);
		}
		return b;
	}
}
