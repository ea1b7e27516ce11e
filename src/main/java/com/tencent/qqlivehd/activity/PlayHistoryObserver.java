/*
 * Marks play history as changed by setting the static MainActivity.dbChanged flag and logging. It
 * reloads nothing itself, and onChange is delivered through the Handler given to the constructor.
 */
package com.tencent.qqlivehd.activity;

import android.database.ContentObserver;
import android.os.Handler;

import com.tencent.qqlive.util.Logger;

	final class PlayHistoryObserver extends ContentObserver {

		public PlayHistoryObserver(MainActivity activity,Handler handler) {
			super(handler);
			this.activity = activity;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			MainActivity.dbChanged = true;
			
			Logger.logError("MainActivity", "PlayHistoryDBObserver.onChange.selfchage=" + selfChange);
		}
		final MainActivity activity;
	}
