/*
 * Receives the reply to one page request and passes it to the fragment, or marks that page
 * unloaded again on error. The fragment is held weakly, and the resetCount snapshot lets replies
 * to requests made before a reset be ignored.
 */
package com.tencent.qqlivetv.model.channel;

import java.lang.ref.WeakReference;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.PageInfo;
import com.tencent.qqlive.util.Logger;

class ChannelVideoListHandler extends LoadCallback {
    /**
     * Weak, so a pending request does not keep a closed fragment reachable.
     */
    WeakReference fragmentRef;
    int pageIndex;
    int resetCount;

    public ChannelVideoListHandler(VarietyChannelFragment channelFragment, int pageIndex) {
        this.fragmentRef = new WeakReference(channelFragment);
        this.pageIndex = pageIndex;
        // Snapshot taken at request time and compared in both callbacks against the fragment's
        // current count.
        this.resetCount = channelFragment.resetCount;
    }

    @Override
    public void onError(int errorCode) {
        Logger.logInfo("AppResponseHandler", " ChannelVideoListRespHandler load data error, mPageIndex : " + pageIndex + " , errorCode : " + errorCode);
        VarietyChannelFragment fragment = (VarietyChannelFragment) this.fragmentRef.get();
        // A collected fragment needs no state reset, nor does one reset since the request.
        if (fragment != null && fragment.resetCount == resetCount) {
            // 恢复为未加载状态
            fragment.pageStates.put(this.pageIndex, 0);
        }

    }

    public void onPageData(PageInfo pageInfo, boolean fromCache) {
        VarietyChannelFragment fragment = (VarietyChannelFragment) this.fragmentRef.get();
        // A reply to a request made before the filter or channel changed is dropped.
        if (fragment != null && fragment.resetCount == resetCount) {
            fragment.updateData(pageInfo);
        }
    }

    @Override
    public void onSuccess(Object data, boolean fromCache) {
        // The reply must be a PageInfo; fromCache is passed on but not used.
        onPageData((PageInfo) data, fromCache);
    }

}
