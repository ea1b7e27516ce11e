/*
 * Placeholder passed to fillPage in updateData. Its title is always null, so bindItem shows it as
 * a blank cell.
 */
package com.tencent.qqlivetv.model.channel;

import com.tencent.qqlive.core.model.BaseItem;

class EmptyVideoItem extends BaseItem {
    final VarietyChannelFragment fragment;

    EmptyVideoItem(VarietyChannelFragment channelFragment) {
        super();
        this.fragment = channelFragment;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
