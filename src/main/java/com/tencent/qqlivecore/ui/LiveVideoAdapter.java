/*
 * Concrete paging adapter that adds nothing to its parent and uses the two-argument constructor.
 */
package com.tencent.qqlivecore.ui;

import android.app.Activity;

import com.tencent.qqlivecore.content.ProgressiveVideos;

public class LiveVideoAdapter extends AsnyLoaderAdapter {
    
    public LiveVideoAdapter(Activity context, ProgressiveVideos videos) {
        super(context, videos);
    }

}
