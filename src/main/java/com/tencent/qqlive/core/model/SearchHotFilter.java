/*
 * Parcelable list of HotToken entries with an order number. writeToParcel writes order and then
 * the typed token list, and the Parcel constructor reads them back in that same order through
 * HotToken.CREATOR. HotToken writes keyword, label, tag and weight, and reads them back in that
 * order.
 */
package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchHotFilter implements Parcelable {

	public static final Parcelable.Creator CREATOR = new SearchHotFilterCreator();

	public ArrayList tokens;

	public final int order;

	public SearchHotFilter(Parcel in) {
		order = in.readInt();
		tokens = new ArrayList();
		in.readTypedList(tokens, HotToken.CREATOR);
	}

	public SearchHotFilter(int order) {
		this.order = order;
		tokens = new ArrayList();
	}

	/**
	 * Always returns true. If tokens has been set to null, the token is dropped.
	 */
	public boolean addToken(HotToken token) {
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

	public static class HotToken implements Parcelable {
	    public static final Parcelable.Creator CREATOR;
	    public final   String keyword;
	    public final   String label;
	    public final   String tag;
	    public final   int weight;

	    static {
	        CREATOR = new HotTokenCreator();
	    }

	    /**
	     * The read order must match writeToParcel: keyword, label, tag, then weight.
	     */
	    public HotToken(final Parcel in) {
	        super();
	        this.keyword = in.readString();
	        this.label = in.readString();
	        this.tag = in.readString();
	        this.weight = in.readInt();
	    }

	    public HotToken(final String keyword, final String label, final String tag, final int weight) {
	        super();
	        this.keyword = keyword;
	        this.label = label;
	        this.tag = tag;
	        this.weight = weight;
	    }

	    public int describeContents() {
	        return 0;
	    }

	    /**
	     * Null strings are written as empty strings, so a round trip turns a null keyword, label
	     * or tag into "".
	     */
	    public void writeToParcel(final Parcel dest, final int flags) {
	        String keywordText;
	        if(this.keyword == null) {
	            keywordText = "";
	        }
	        else {
	            keywordText = this.keyword;
	        }
	        String labelText;
	        dest.writeString(keywordText);
	        if(this.label == null) {
	            labelText = "";
	        }
	        else {
	            labelText= this.label;
	        }
	        dest.writeString(labelText);
	        String tagText;
	        if(this.tag == null) {
	            tagText = "";
	        }
	        else {
	            tagText = this.tag;
	        }
	        dest.writeString(tagText);
	        dest.writeInt(this.weight);
	    }
	}
}
