package com.tencent.qqlivetv.model.main;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.request.ChannelListRequest;
import com.tencent.qqlive.core.request.TopicProfileRequest;
import com.tencent.qqlivetv.AppServices;

/**
 * onHandleIntent runs on IntentService's worker thread, one intent at a time.
 */
public class MainDataUpdateService extends IntentService {
    private LoadCallback channelCallback;
    private LoadCallback recommendCallback;

    private void requestData(){
        ChannelListRequest channelRequest = new ChannelListRequest();
        channelRequest.setMode(3);
        AppServices.getAppEngine().load(channelRequest, channelCallback);

        TopicProfileRequest recommendRequest = new TopicProfileRequest("100140");
        recommendRequest.setMode(3);
        AppServices.getAppEngine().load(recommendRequest, recommendCallback);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Releases the wake lock taken by MainAlarmReciever before the two requests are sent.
        MainAlarmReciever.completeWakefulIntent(intent);
        // FeedLoader takes requests on the main thread only.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                requestData();
            }
        });
    }

    public MainDataUpdateService() {
        super("MainDataUpdateService");
        channelCallback = new DataUpdateCallback("channel list");
        recommendCallback = new DataUpdateCallback("home topic");
    }
}
