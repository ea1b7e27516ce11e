package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcel layout is the order int followed by the typed token list. The Parcel constructor reads in
 * that same order, so the two must change together.
 */
public class SearchHotFilter implements Parcelable {

	public static final Parcelable.Creator CREATOR = new SearchHotFilterCreator();

	public ArrayList tokens;

	public final int order;

	public SearchHotFilter(Parcel in) {
		order = in.readInt();
		tokens = new ArrayList();
		// Each token is rebuilt through the HotToken creator, so the token write order fixes what
		// this reads.
		in.readTypedList(tokens, SearchHotFilter$HotToken.CREATOR);
	}

	public SearchHotFilter(int order) {
		this.order = order;
		tokens = new ArrayList();
	}

	/**
	 * Always returns true, even when nothing is added.
	 */
	public boolean addToken(SearchHotFilter$HotToken token) {
		if( tokens != null)
			tokens.add(token);
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(order);
		dest.writeTypedList(tokens);
	}
}
