/*
 * Starts playback of one video from a worker thread that first asks NetUtils for a network state
 * message. Depending on that message, it plays at once, waits for the user to confirm in a yes/no
 * dialog, or shows a toast. Dialogs and toasts are not shown from the worker; it posts them as
 * messages to the static showMsgHandler. playVideo looks up the video items, records the id, name
 * and image in the shared History.historyItem, then starts the given activity. The static mContext
 * is shared by all of these, so the most recent asynPlayVOD call decides which context is used.
 */
package lib.tencent.qqlivehd.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import lib.component.Dialog;
import lib.component.QQToast;
import lib.tencent.qqlivehd.D;
import lib.tencent.qqlivehd.R;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.db.History;
import lib.tencent.qqlivehd.json.JSONUtils;
import lib.tencent.utils.NetUtils;

/**
 * this class is about playing single video
 */
public class VODPlayer {
	static Context mContext = null;

	/**
	 * this function is about checking network and play the video
	 * 
	 * @param context
	 *            activity context
	 * @param classObject
	 *            Class of play page
	 * @param playIndex
	 *            start index passed to the play page
	 * @param videoId
	 *            video id
	 * @param name
	 *            video name
	 * @param imgUrl
	 *            video image url
	 */
	public static void asynPlayVOD(final Context context,
			final Class classObject, final int playIndex,
			final String videoId, final String name, final String imgUrl) {
		// Stored statically because the thread, the dialog listener, the handler and playVideo all
		// read it; a second call before the first finishes replaces it for both.
		mContext = context;
		new Thread() {
			@Override
			public void run() {
				// check network
				String networkState = NetUtils.checkNetwork(mContext);
				// An empty state posts no message, and because it matches none of the three
				// strings checked below, playback starts directly.
				if (!TextUtils.isEmpty(networkState)) {
					// For this state, playing is wrapped in the dialog's OK listener, so it
					// happens only if the user confirms.
					if (networkState
							.equals("\u60a8\u73b0\u5728\u4f7f\u7528\u7684\u662f\u8fd0\u8425\u5546\u7684\u7f51\u7edc\u670d\u52a1\uff0c\u5728\u7ebf\u89c2\u770b\u89c6\u9891\u53ef\u80fd\u4f1a\u6d88\u8017\u5f88\u591a\u6d41\u91cf")) {
						DialogInterface.OnClickListener okButton = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								playVideo(mContext, classObject, playIndex,
										videoId, name, imgUrl);
							}
						};
						Message msg = new Message();
						msg.what = 0;
						msg.obj = okButton;
						showMsgHandler.sendMessage(msg);
					} else {
						// Any other non-empty state is shown as a toast; whether playback still
						// follows depends on the check below.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = networkState;
						showMsgHandler.sendMessage(msg);
					}
				}

				// The third string is the one handled by the dialog, so returning here keeps the
				// video from playing twice; states other than these three are toasted and then
				// played anyway.
				if (networkState.equals("\u8bfb\u53d6\u6570\u636e\u8d85\u65f6")
						|| networkState.equals("\u7f51\u7edc\u672a\u8fde\u63a5")
						|| networkState.equals("\u60a8\u73b0\u5728\u4f7f\u7528\u7684\u662f\u8fd0\u8425\u5546\u7684\u7f51\u7edc\u670d\u52a1\uff0c\u5728\u7ebf\u89c2\u770b\u89c6\u9891\u53ef\u80fd\u4f1a\u6d88\u8017\u5f88\u591a\u6d41\u91cf"))
					return;

				// play the video
				playVideo(mContext, classObject, playIndex, videoId, name,
						imgUrl);
			}
		}.start();
	}

	/**
	 * Message protocol: what 0 carries an OnClickListener for the dialog's OK button, and what 1
	 * carries a String to show as a toast.
	 */
	static Handler showMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				DialogInterface.OnClickListener okButton = (DialogInterface.OnClickListener) msg.obj;
				Dialog.ShowDialog(mContext, 0,
						S.getStr(mContext, R.string.dialog_title),
						"\u60a8\u73b0\u5728\u4f7f\u7528\u7684\u662f\u8fd0\u8425\u5546\u7684\u7f51\u7edc\u670d\u52a1\uff0c\u5728\u7ebf\u89c2\u770b\u89c6\u9891\u53ef\u80fd\u4f1a\u6d88\u8017\u5f88\u591a\u6d41\u91cf",
						Dialog.MODE_YES_NO, okButton, null, null);
			} else if (msg.what == 1) {
				String networkState = (String) msg.obj;
				QQToast.show(mContext, networkState);
			}
		};
	};

	/**
	 * Runs either on the asynPlayVOD worker or from the dialog click. The context argument is used
	 * only for the string lookup; the intent is built and started from the static mContext.
	 */
	static void playVideo(Context context, final Class classObject,
			int playIndex, final String videoId, final String name,
			final String imgUrl) {
		D.PlayerVideoItems playerVideoItems = JSONUtils
				.getPlayerVideoItem(videoId);
		// A null lookup is reported through the handler rather than directly, because this method
		// may be running on the worker thread.
		if (playerVideoItems == null) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = S.getStr(context, R.string.found_no_video);
			showMsgHandler.sendMessage(msg);
		} else {
			// Only the id, name and image are set on the shared static item; its episode, play
			// time and watched time keep whatever values they held before.
			History.historyItem.videoId = videoId;
			History.historyItem.videoName = name;
			History.historyItem.videoImgUrl = imgUrl;

			Intent intent = new Intent();
			intent.setClass(mContext, classObject);
			// The play page receives the items and the start index under these two keys.
			intent.putExtra("DEF_PLAYER_VIDEO_ITEM", playerVideoItems);
			intent.putExtra("DEF_PLAYER_START_INDEX", playIndex);
			mContext.startActivity(intent);
		}
	}
}
