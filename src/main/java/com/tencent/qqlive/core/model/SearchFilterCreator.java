package com.tencent.qqlive.core.model;

import android.os.Parcel;

/**
 * Parcelable creator for SearchFilter. All parsing is done by its Parcel constructor.
 */
final class SearchFilterCreator
    implements android.os.Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new SearchFilter(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new SearchFilter[size];
	}
}
