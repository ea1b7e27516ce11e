package com.tencent.qqlive.core.model;

import android.os.Parcel;

/**
 * Parcelable creator for hot search tokens. All parsing is done by its Parcel constructor.
 */
final class HotTokenCreator
    implements android.os.Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new SearchHotFilter.HotToken(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new SearchHotFilter.HotToken[size];
	}
}
