/*
 * Groups one channel list and two caches; ChannelManager reaches the list through getChannelList,
 * the only accessor.
 */
package com.tencent.qqlive.core.store;

public class ChannelStore
{
    private ChannelList channelList = null;
    private VideoCache videoCache = null;
    private ProgramCache programCache = null;

    public ChannelStore() {
        this.channelList = new ChannelList();
        this.videoCache = new VideoCache();
        this.programCache = new ProgramCache();
    }

    public ChannelList getChannelList() {
        return this.channelList;
    }
}
