/*
 * Item whose title is always "invalid", handed to the page store each time a page is filled.
 */
package com.tencent.qqlivetv.model.channel;

import com.tencent.qqlive.core.model.BaseItem;

class InvalidVideoItem extends BaseItem {

    final FilterTopicFragment owner;

    InvalidVideoItem(FilterTopicFragment outer) {
        owner = outer;
    }

    @Override
    public String getTitle() {
        return "invalid";
    }
}
