package com.tencent.qqlive.core.model;

import android.os.Parcel;

/**
 * Parcelable creator for topic mod tokens. All parsing is done by its Parcel constructor.
 */
final class ModTokenCreator
    implements android.os.Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new TopicProfile.ModToken(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new TopicProfile.ModToken[size];
	}
}
