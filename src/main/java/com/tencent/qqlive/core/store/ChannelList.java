/*
 * Holds the channel list that ChannelManager sets and looks channels up by id with a linear scan;
 * hasChannels treats a null list and an empty one alike.
 */
package com.tencent.qqlive.core.store;

import com.tencent.qqlive.core.model.Channel;
import com.tencent.qqlive.util.QQLiveUtils;

import java.util.ArrayList;

public class ChannelList
{
    private ArrayList channels;

    /**
     * Returns the first channel whose non-empty id equals channelId, or null when none matches,
     * when the list is null or empty, or when channelId is null.
     */
    public Channel findChannel(String channelId)
    {
        Channel channel = null;
        Channel result = null;

        if (hasChannels()) {
            for (int i = 0; i < this.channels.size(); i++) {
                channel = (Channel)this.channels.get(i);
                if ((QQLiveUtils.isEmptyString(channel.channelId)) || (!channel.channelId.equals(channelId)))
                    continue;
                result = channel;
                break;
            }
        }

        return result;
    }

    public void setChannels(ArrayList channels)
    {
        this.channels = channels;
    }

    public boolean hasChannels() {
        return (this.channels != null) && (this.channels.size() != 0);
    }
}
