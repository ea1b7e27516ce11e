package com.tencent.qqlive.core.model;

import android.os.Parcel;

/**
 * Parcelable creator for SearchHotFilter. All parsing is done by its Parcel constructor.
 */
final class SearchHotFilterCreator
    implements android.os.Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new SearchHotFilter(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new SearchHotFilter[size];
	}
}
