/*
 * Entry point to channel data. A lazily created single instance owns one ChannelStore.
 * handleResult stores finished request results in it by request name, and getChannel reads back
 * from the ChannelList it holds.
 */
package com.tencent.qqlive.core.store;

import com.tencent.qqlive.core.CgiRequest;
import com.tencent.qqlive.core.model.Channel;
import com.tencent.qqlive.core.model.TopicProfile;

import java.util.ArrayList;

public class ChannelManager
{
    private static ChannelManager instance = null;
    private static byte[] lock = new byte[0];
    private ChannelStore store = null;

    private ChannelManager() {
        this.store = new ChannelStore();
    }

    public static ChannelManager getInstance() {
        if (instance == null) {
            // Checked a second time under the lock, so a thread that waited here does not build a
            // second instance after another thread has built one.
            synchronized (lock) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    public Channel getChannel(String channelId) {
        return this.store.getChannelList().findChannel(channelId);
    }

    public void handleResult(CgiRequest request, Object result) {
        String name = request.getRequestName();
        // Names compare ignoring case. The result must be an ArrayList of Channel, because
        // findChannel casts each element to Channel.
        if (name.equalsIgnoreCase("requst_channel_list")) {
            this.store.getChannelList().setChannels((ArrayList)result);
        }
        else if (name.equalsIgnoreCase("request_topic_profile")) {
            TopicProfile tp = (TopicProfile)result;
        }
    }
}
