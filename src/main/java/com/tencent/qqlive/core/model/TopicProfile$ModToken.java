package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcel order is modName, modId, reason. This differs from the field declaration order.
 */
public class TopicProfile$ModToken implements Parcelable {
    public static final Parcelable.Creator CREATOR;
    private final   int modId;
    private final   String modName;
    private final   String reason;

    static {
        CREATOR = new ModTokenCreator();
    }

    public TopicProfile$ModToken(final Parcel in) {
        super();
        this.modName = in.readString();
        this.modId = in.readInt();
        this.reason = in.readString();
    }

    public TopicProfile$ModToken(final String modName, final int modId, final String reason) {
        super();
        this.modName = modName;
        this.modId = modId;
        this.reason = reason;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Decimal form of the id, for example 7 becomes "7".
     */
    public String getModIdString() {
        return Integer.toString(this.modId);
    }

    public String getReason() {
        return this.reason;
    }

    /**
     * Nulls become "", so null name or reason cannot survive a round trip.
     */
    public void writeToParcel(final Parcel dest, final int n) {
        String s;
        if(this.modName == null) {
            s = "";
        }
        else {
            s = this.modName;
        }
        dest.writeString(s);
        dest.writeInt(this.modId);
        String s2;
        if(this.reason == null) {
            s2 = "";
        }
        else {
            s2 = this.reason;
        }
        dest.writeString(s2);
    }
}
