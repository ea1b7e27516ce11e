package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One search token. Null strings are written as empty strings, so a token read back from a parcel
 * has "" where it had null.
 */
public class SearchHotFilter$HotToken implements Parcelable {
    public static final Parcelable.Creator CREATOR;
    public final   String keyword;
    public final   String label;
    public final   String tag;
    public final   int weight;

    static {
        CREATOR = new HotTokenCreator();
    }

    /**
     * Read order is keyword, label, tag, weight, matching writeToParcel.
     */
    public SearchHotFilter$HotToken(final Parcel in) {
        super();
        this.keyword = in.readString();
        this.label = in.readString();
        this.tag = in.readString();
        this.weight = in.readInt();
    }

    public SearchHotFilter$HotToken(final String keyword, final String label, final String tag, final int weight) {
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
     * Nulls become "" on the way out, because the reader has no null marker to rely on.
     */
    public void writeToParcel(final Parcel dest, final int n) {
        String s;
        if(this.keyword == null) {
            s = "";
        }
        else {
            s = this.keyword;
        }
        String s2;
        dest.writeString(s);
        if(this.label == null) {
            s2 = "";
        }
        else {
            s2= this.label;
        }
        dest.writeString(s2);
        String s3;
        if(this.tag == null) {
            s3 = "";
        }
        else {
            s3 = this.tag;
        }
        dest.writeString(s3);
        dest.writeInt(this.weight);
    }
}
