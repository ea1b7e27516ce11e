/*
 * Carries one topic page request's reply back to FilterTopicFragment.updateData along with the
 * page offset it was made for. A failure forwards a null list, which marks those pages failed so
 * that scrolling to them requests them again.
 */
package com.tencent.qqlivetv.model.channel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.ItemGroup;
import com.tencent.qqlive.util.Logger;

class TopicListResponseHandler extends LoadCallback {

    /**
     * Weak, so a pending request does not keep the fragment alive; if the fragment has been
     * collected, the reply is dropped.
     */
    private WeakReference ownerRef;
    private int modOffset;

    public TopicListResponseHandler(FilterTopicFragment fragment, int offset) {

        ownerRef = new WeakReference(fragment);
        modOffset = offset;
    }

    @Override
    public void onError(int errorCode) {
        Logger.logInfo(
                "AppResponseHandler",
                (new StringBuilder())
                        .append("TopicVideoListRequestHandler load data error, mModOffset : ")
                        .append(modOffset).append(", errorCode :").append(errorCode).toString());
        FilterTopicFragment owner = (FilterTopicFragment) ownerRef.get();
        if (owner != null) {
            owner.updateData((ArrayList<ItemGroup>) null, modOffset);
        }
    }

    @Override
    public void onSuccess(Object result, boolean isCache) {
        onListLoaded((ArrayList<ItemGroup>) result, isCache);
    }

    /**
     * The cache flag is not used; cached and network results are applied the same way.
     */
    public void onListLoaded(ArrayList<ItemGroup> list, boolean isCache) {

        FilterTopicFragment owner = (FilterTopicFragment) ownerRef.get();
        if (owner != null) {
            owner.updateData(list, modOffset);
        }
    }
}
