/*
 * Parcelable.Creator that rebuilds a ChannelFilter.FilterItem by reading itemName, itemId,
 * itemValue and itemType in that order, so the writer must use the same order and types.
 */
package com.tencent.qqlive.core.model;

import android.os.Parcel;

final class FilterItemCreator
    implements android.os.Parcelable.Creator {

    public FilterItemCreator() {
        super();
    }

    public ChannelFilter.FilterItem readItem(final Parcel in) {
        final ChannelFilter.FilterItem filterItem = new ChannelFilter.FilterItem();
        filterItem.itemName = in.readString();
        filterItem.itemId = in.readInt();
        filterItem.itemValue = in.readString();
        filterItem.itemType = in.readString();
        return filterItem;
    }

    /**
     * Returns a typed array whose slots are all null until the caller fills them.
     */
    public ChannelFilter.FilterItem[] newItemArray(final int size) {
        return new ChannelFilter.FilterItem[size];
    }

	@Override
	public Object createFromParcel(Parcel source) {
		return readItem(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newItemArray(size);
	}
}
