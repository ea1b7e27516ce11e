/*
 * Parcelable.Creator for CommonConfig: createFromParcel passes the parcel to the
 * CommonConfig(Parcel) constructor through readConfig. newArray returns a CommonConfig array of
 * the given size whose slots are null.
 */
package com.tencent.qqlive.core.model;

import android.os.Parcel;

final class CommonConfigCreator
    implements android.os.Parcelable.Creator {

    public CommonConfigCreator() {
        super();
    }

    public CommonConfig readConfig(final Parcel parcel) {
        return new CommonConfig(parcel);
    }

    public CommonConfig[] newConfigArray(final int size) {
        return new CommonConfig[size];
    }

	@Override
	public Object createFromParcel(Parcel source) {
		return readConfig(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newConfigArray(size);
	}
}
