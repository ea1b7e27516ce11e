package com.tencent.qqlive.core.model;

import android.os.Parcel;

/**
 * Parcelable creator for search item tokens. All parsing is done by its Parcel constructor.
 */
final class ItemTokenCreator
    implements android.os.Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new SearchFilter.ItemToken(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new SearchFilter.ItemToken[size];
	}
}
