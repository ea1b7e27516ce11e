/*
 * Routes the untyped Parcelable.Creator calls to typed helpers: createFromParcel returns
 * readRulesToken's token, and newArray returns newRulesTokenArray's result.
 */
package com.tencent.qqlive.core.model;

import android.os.Parcel;

/**
 * Creator for rules tokens. Reading is done by the CommonConfig.RulesToken Parcel constructor.
 */
final class RulesTokenCreator
    implements android.os.Parcelable.Creator {

    public RulesTokenCreator() {
        super();
    }

    public CommonConfig.RulesToken readRulesToken(final Parcel parcel) {
        return new CommonConfig.RulesToken(parcel);
    }

    /**
     * Slots start null, and it is up to the caller to fill them.
     */
    public CommonConfig.RulesToken[] newRulesTokenArray(final int size) {
        return new CommonConfig.RulesToken[size];
    }

	@Override
	public Object createFromParcel(Parcel source) {
		return readRulesToken(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newRulesTokenArray(size);
	}
}
