package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonConfig$RulesToken
    implements Parcelable
{
    public static final Parcelable.Creator CREATOR = new RulesTokenCreator();
    public final int priority;
    public final String ruleName;
    public final String ruleValue;

    public CommonConfig$RulesToken(int prio, String rule, String value)
    {
        this.priority = prio;
        this.ruleName = rule;
        this.ruleValue = value;
    }

    public CommonConfig$RulesToken(Parcel in) {
        this.priority = in.readInt();
        this.ruleName = in.readString();
        this.ruleValue = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * A null name or value is written as "", so it reads back empty. The field order must match
     * the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.priority);
        dest.writeString(this.ruleName == null ? "" : this.ruleName);
        dest.writeString(this.ruleValue == null ? "" : this.ruleValue);
    }
}
