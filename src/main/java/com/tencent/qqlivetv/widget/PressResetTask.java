/*
 * Runnable that ends an item press: sets touchMode to -1, unpresses the item and the list, then
 * runs the action only if the list's data has not changed.
 */
package com.tencent.qqlivetv.widget;

import android.view.View;

class PressResetTask implements Runnable{
	PressResetTask(AbsHListView listView, View pressedView,
			PressAction action) {
		this.listView = listView;
		this.pressedView = pressedView;
		this.action = action;
	}

	final AbsHListView listView;
	final View pressedView;
	final PressAction action;
	@Override
	public void run() {
		listView.touchMode = -1;
		pressedView.setPressed(false);
		listView.setPressed(false);
		if (!listView.dataChanged) {
			action.run();
		}
	}
}
