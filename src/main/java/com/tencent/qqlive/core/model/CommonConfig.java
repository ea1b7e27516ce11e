package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommonConfig
    implements Parcelable
{
    public static final Parcelable.Creator CREATOR = new CommonConfigCreator();
    private boolean enabled = false;
    private boolean debugMode = false;
    /**
     * Default interval of 900 seconds, kept unless a larger-than-180 value is set.
     */
    private int intervalSeconds = 900;
    private String appVersion = "";
    public ArrayList rules = new ArrayList();
    private String extraInfo = "";

    public CommonConfig() {
    }

    /**
     * Reads in exactly writeToParcel's order: two flag bytes, interval, version, rules, extra.
     */
    public CommonConfig(Parcel in) {
        this.enabled = (in.readByte() != 0);
        this.debugMode = (in.readByte() != 0);
        this.intervalSeconds = in.readInt();
        this.appVersion = in.readString();
        in.readTypedList(this.rules, CommonConfig$RulesToken.CREATOR);
        this.extraInfo = in.readString();
    }

    public void setIntervalSeconds(int intervalSeconds) {
        // Only values above 180 are accepted, so 0 and negatives keep the current value. For
        // example, 120 is ignored and 300 is stored.
        if ((intervalSeconds != 0) && (intervalSeconds > 180)) {
            this.intervalSeconds = intervalSeconds;
        }
    }

    public void setAppVersion(String ver) {
        this.appVersion = ver;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Always returns true, even when rules is null and nothing is added.
     */
    public boolean addRule(CommonConfig$RulesToken rule) {
        if (this.rules != null) {
            this.rules.add(rule);
        }
        return true;
    }

    public void setExtraInfo(String extra) {
        this.extraInfo = extra;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte)(this.enabled ? 1 : 0));
        dest.writeByte((byte)(this.debugMode ? 1 : 0));
        dest.writeInt(this.intervalSeconds);
        dest.writeString(this.appVersion);
        dest.writeTypedList(this.rules);
        dest.writeString(this.extraInfo);
    }
}
