/*
 * Holds configuration flags, an interval in seconds, a version string, rule tokens and an extra
 * string, and moves them through an Android Parcel. writeToParcel and the Parcel constructor use
 * the same field order, so a change to one needs the same change in the other. RulesToken follows
 * the same pattern for each rule in the list.
 */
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
     * Stays 900 unless setIntervalSeconds is given a value above 180.
     */
    private int intervalSeconds = 900;
    private String appVersion = "";
    public ArrayList<RulesToken> rules = new ArrayList<RulesToken>();
    private String extraInfo = "";

    public CommonConfig() {
    }

    public CommonConfig(Parcel in) {
        this.enabled = (in.readByte() != 0);
        this.debugMode = (in.readByte() != 0);
        this.intervalSeconds = in.readInt();
        this.appVersion = in.readString();
        in.readTypedList(this.rules, RulesToken.CREATOR);
        this.extraInfo = in.readString();
    }

    public void setIntervalSeconds(int intervalSeconds) {
        // Only values above 180 are stored: 120 leaves the current value, while 300 replaces it.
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
     * Appends without checking for null or duplicate tokens, and returns true every time, even
     * when rules has been set to null and nothing is added.
     */
    public boolean addRule(RulesToken rule) {
        if (this.rules != null) {
            this.rules.add(rule);
        }
        return true;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setExtraInfo(String extra) {
        this.extraInfo = extra;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as single bytes, 1 or 0, matching the readByte() != 0 reads in the Parcel
     * constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte)(this.enabled ? 1 : 0));
        dest.writeByte((byte)(this.debugMode ? 1 : 0));
        dest.writeInt(this.intervalSeconds);
        dest.writeString(this.appVersion);
        dest.writeTypedList(this.rules);
        dest.writeString(this.extraInfo);
    }

    public static class RulesToken
        implements Parcelable
    {
        public static final Parcelable.Creator CREATOR = new RulesTokenCreator();
        public final int priority;
        public final String ruleName;
        public final String ruleValue;

        public RulesToken(int prio, String rule, String value)
        {
            this.priority = prio;
            this.ruleName = rule;
            this.ruleValue = value;
        }

        public RulesToken(Parcel in) {
            this.priority = in.readInt();
            this.ruleName = in.readString();
            this.ruleValue = in.readString();
        }

        public int describeContents() {
            return 0;
        }

        /**
         * A null name or value is written as "", so a token rebuilt by the Parcel constructor
         * holds empty strings instead of null.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.priority);
            dest.writeString(this.ruleName == null ? "" : this.ruleName);
            dest.writeString(this.ruleValue == null ? "" : this.ruleValue);
        }
    }
}
