/*
 * Upgrade result listener that ignores the result's values and posts message 0 to the fragment's
 * handler, so the view refresh runs on that handler's thread.
 */
package com.tencent.qqlivetv.model.history;

import android.os.Message;

import com.tencent.qqlivetv.download.UpgradeResultListener;

class AboutUpgradeListener implements UpgradeResultListener {

    final AboutFragment owner;

    AboutUpgradeListener(AboutFragment outer) {
        owner = outer;
    }

    @Override
    public void onResult(boolean checkSuccess, int checkType, int upgradeType) {

        Message msg = owner.refreshHandler.obtainMessage();
        msg.what = 0;
        owner.refreshHandler.sendMessage(msg);
    }
}
