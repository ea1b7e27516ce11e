package lib.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The one "please wait" box of the app. Every call may come from any thread: the box is shown and
 * closed on the main thread.
 */
public class Waiting {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static ProgressDialog sDialog;
	private static Runnable sPending;
	private static volatile boolean sWaiting = false;

	/** Shows the box now, with msg when it is not null (the style is the callers' own, 9 or -1). */
	public static void show(Context context, String msg, int style) {
		asyncWaitAndShow(context, msg, 0, style);
	}

	/** Shows the box after delay ms, unless close() comes first. */
	public static void asyncWaitAndShow(final Context context, final String msg, final int delay, int style) {
		sWaiting = true;
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				sPending = null;
				dismiss();
				sDialog = new ProgressDialog(context);
				sDialog.setCancelable(false);
				if (msg != null) {
					sDialog.setMessage(msg);
				}
				sDialog.show();
			}
		};
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				if (sPending != null) {
					sHandler.removeCallbacks(sPending);
				}
				sPending = r;
				sHandler.postDelayed(r, delay);
			}
		});
	}

	public static void close() {
		sWaiting = false;
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				if (sPending != null) {
					sHandler.removeCallbacks(sPending);
					sPending = null;
				}
				dismiss();
			}
		});
	}

	public static boolean getIsWaiting() {
		return sWaiting;
	}

	private static void dismiss() {
		if (sDialog != null) {
			try {
				sDialog.dismiss();
			} catch (RuntimeException e) {
				// the window of its activity is gone already
			}
			sDialog = null;
		}
	}
}
