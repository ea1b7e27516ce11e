/*
 * Volley image callback for splash cover downloads: it only logs, a fixed info message on error
 * and a success or failure line depending on whether the response carries a bitmap.
 */
package com.tencent.qqlivetv.model.splash;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tencent.qqlive.util.Logger;

class SplashBitmapListener implements ImageLoader.ImageListener {

    final SplashCoverUpdateTask task;

    SplashBitmapListener(SplashCoverUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logInfo("qqlivetv", "\u4E0B\u8F7D\u95EA\u5C4F\u56FE\u5931\u8D25\uFF01\uFF01\uFF01\uFF01\uFF01\uFF01\uFF01\uFF01\uFF01\uFF01\uFF01\uFF01\uFF01\uFF01\uFF01");
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley can call onResponse with isImmediate true and a null bitmap while the request is
        // still pending, so the else branch also runs on that first call.
        if (response.getBitmap() != null) {
            Logger.logError("qqlivetv", "spalsh bitmap download successed");
        }else {
            Logger.logInfo("qqlivetv", "spalsh bitmap download failed");
        }
    }

}
