/*
 * Fetches the splash-screen configuration sized for the device screen and parses it into a
 * SplashConfig holding exactly one SplashCover. parseResponse delegates to parseSplash. buildUrl
 * computes the width and height parameters on its first call and reuses that string afterwards.
 * Parse errors inside the main block are reported and logged, and they produce null instead of an
 * exception.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.tencent.qqlive.core.CgiRequest;
import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlive.core.model.SplashCover;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivetv.QQLiveApplication;
import com.tencent.qqlivetv.model.splash.SplashConfig;
import com.tencent.qqlivetv.report.BossReporter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashCoverRequest extends CgiRequest {
    /**
     * Cached screen-size query fragment; it stays null until the first buildUrl call.
     */
    private String screenParams = null;


    public SplashConfig parseSplash(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        SplashConfig config = new SplashConfig();
        ArrayList<SplashCover> covers = new ArrayList<SplashCover>();

        // This constructor sits outside the try, so malformed JSON still throws JSONException to
        // the caller.
        JSONObject jo = new JSONObject(response);

        // These defaults stay when no photo entry supplies a value. A reply without "photo"
        // therefore still yields one cover with a null id and picture, duration 0 and close false.
        String c_id = null;
        boolean c_close = false;
        int c_duration = 0;
        String c_begintime = null;
        String c_expiretime = null;
        String c_pic = null;
        String c_pic_name = null;
        try{
            if (jo.has("display")) {
                int display = jo.getInt("display");
                config.setDisplayOrder(display);
            }
            if (jo.has("photo")) {
                JSONArray jPhotos = jo.getJSONArray("photo");
                if(jPhotos==null){
                    return null;
                }
                int size = jPhotos.length();
                c_pic_name = null;
                c_id = null;
                c_pic = null;
                // 后面的条目会覆盖前面的
                for (int i = 0; i < size; i++) {
                    JSONObject jInner = jPhotos.getJSONObject(i);
                    if (jInner.has("c_id")) {
                        c_id = jInner.getString("c_id");
                    }
                    if (jInner.has("c_close")) {
                        c_close = jInner.getInt("c_close") == 1;
                    }
                    if (jInner.has("c_duration")) {
                        c_duration = jInner.getInt("c_duration");
                    }
                    if (jInner.has("c_begintime")) {
                        c_begintime = jInner.getString("c_begintime");
                    }
                    if (jInner.has("c_expiretime")) {
                        c_expiretime = jInner.getString("c_expiretime");
                    }
                    if (jInner.has("c_pic")) {
                        c_pic = jInner.getString("c_pic");
                        // Example: "a/b/s.jpg" gives the name "s.jpg"; a URL without "/" makes
                        // lastIndexOf return -1, so the whole string becomes the name.
                        c_pic_name = c_pic.substring(c_pic.lastIndexOf("/") + 1);
                    }
                }
            }
            SplashCover splash = new SplashCover(c_id, c_close, c_duration, c_begintime, c_expiretime, c_pic, c_pic_name);
            // The single cover always gets priority 0.
            splash.setPriority(0);
            covers.add(splash);
            config.setCovers(covers);
            return config;
        }catch(JSONException e)
        {
            // This runs when a value such as "display" or "c_duration" is not a number. The error
            // is sent to the reporter with the app context, logged, and the method returns null.
            BossReporter.reportSplashException(QQLiveApplication.getAppContext(), e.toString());
            Logger.logException("SplashCoverRequest",e);
            return null;
        }
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseSplash(response);
    }

    @Override
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder("http://mobile.video-service.example/fcgi-bin/dout_tv?");
        sb.append("auto_id=");
        sb.append(25);
        sb.append("&otype=json");
        sb.append("&version=10002");
        if(screenParams !=null)
            sb.append(screenParams);
        else
        {
            // Screen size is read only once per request object, so later changes in the DeviceInfo
            // values are not picked up by this instance.
            screenParams = "&width=" +DeviceInfo.getScreenWidth() + "&height=" + DeviceInfo.getScreenHeight();
            sb.append(screenParams);
        }
        sb.append(DeviceInfo.buildQueryParams());
        return sb.toString();
    }

    @Override
    public String getRequestName() {
        return "request_splash_cover";
    }
}
