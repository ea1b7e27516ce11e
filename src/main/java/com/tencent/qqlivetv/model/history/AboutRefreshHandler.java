/*
 * Handler that redraws the About screen's upgrade status on message 0, and only while the fragment
 * is added.
 */
package com.tencent.qqlivetv.model.history;

import android.os.Handler;
import android.os.Message;

class AboutRefreshHandler extends Handler {

    final AboutFragment owner;

    AboutRefreshHandler(AboutFragment outer) {
        owner = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null && msg.what == 0 && owner.isAdded()) {
            owner.refreshNewVersionView();
        }
    }
}
