package com.tencent.qqlivetv.model.channel;

import com.android.volley.aa;
import com.android.volley.toolbox.p;
import com.android.volley.toolbox.q;

/**
 * Both callbacks are empty, so an image request made with this listener ignores its result and
 * errors.
 */
class ImageLoadListener implements q {
    final VarietyChannelFragment fragment;

    ImageLoadListener(VarietyChannelFragment channelFragment) {
        fragment = channelFragment;
    }

    @Override
    public void a(aa error) {
    }

    @Override
    public void a(p container, boolean isImmediate) {
    }

}
