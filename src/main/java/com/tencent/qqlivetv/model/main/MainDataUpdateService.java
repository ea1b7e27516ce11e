/*
 * Refreshes the channel list and one topic profile in the background. onHandleIntent runs on the
 * IntentService worker thread and gives both callbacks one latch with count 2. It then posts
 * requestData to the main thread and blocks until the latch reaches zero. Only then does it
 * release the wake lock. The callback fields are assigned before the post, so requestData always
 * sees them set.
 */
package com.tencent.qqlivetv.model.main;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.request.ChannelListRequest;
import com.tencent.qqlive.core.request.TopicProfileRequest;
import com.tencent.qqlivetv.AppServices;

import java.util.concurrent.CountDownLatch;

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
        // The count of 2 matches the two loads in requestData. While the count stays above zero,
        // the worker thread blocks and later intents wait behind it.
        CountDownLatch answered = new CountDownLatch(2);
        channelCallback = new DataUpdateCallback("channel list", answered);
        recommendCallback = new DataUpdateCallback("home topic", answered);
        // FeedLoader takes requests on the main thread only.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                requestData();
            }
        });
        // The wake lock taken by MainAlarmReciever is released once both requests have answered.
        try {
            answered.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and still goes on to release the wake lock.
            Thread.currentThread().interrupt();
        }
        MainAlarmReciever.completeWakefulIntent(intent);
    }

    public MainDataUpdateService() {
        super("MainDataUpdateService");
    }
}
