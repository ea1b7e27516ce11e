/*
 * Parcelable description of a topic with text fields, a date, a timestamp, a list of ModToken
 * entries and string counters. writeToParcel and the Parcel constructor share one order: topicId,
 * title, date as a Serializable, timestamp, category, subject, author, summary, then the typed mod
 * list. extra and counters are not in the parcel, so a rebuilt copy has no extra and an empty
 * counter map. ModToken writes its name, id and reason and reads them back in that order.
 */
package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class TopicProfile implements Parcelable {

	public static final Parcelable.Creator CREATOR = new TopicProfileCreator();

	private final String topicId;

	private final String title;

	private final Date date;

	private final String category;

	private final String subject;

	private final String author;
	
	private final String summary;

	private final long timestamp;

	private ArrayList mods;

	private String extra;

	private HashMap counters = new HashMap();

	/**
	 * A null parcel gives an object whose fields are all null or zero, mods included. addMod then
	 * drops tokens, and getModCount returns 0.
	 */
	public TopicProfile(Parcel in) {
		if (in != null) {
			topicId = in.readString();
			title = in.readString();
			date = (Date) in.readSerializable();
			timestamp = in.readLong();
			category = in.readString();
			subject = in.readString();
			author = in.readString();
			summary = in.readString();
			mods = new ArrayList();
			in.readTypedList(mods, ModToken.CREATOR);
		} else {
			topicId = null;
			title = null;
			date = null;
			timestamp = 0;
			category = null;
			subject = null;
			author = null;
			summary = null;
			mods = null;
		}
	}

	public TopicProfile(final String topicId, String title, String category,
			String subject, Date date, long timestamp, String author, String summary) {
		this.topicId = topicId;
		this.title = title;
		this.date = date;
		this.timestamp = timestamp;
		this.category = category;
		this.subject = subject;
		this.author = author;
		this.summary = summary;
		mods = new ArrayList();
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Values are stored as decimal strings, and a repeated label replaces the earlier value.
	 * Example: putCounter("views", 12) stores "12".
	 */
	public void putCounter(String label, int value) {
		counters.put(label, Integer.toString(value));
	}
	
	public String getSummary(){
		return this.summary;
	}

	/**
	 * Always returns true, even when mods is null and the token is not kept.
	 */
	public boolean addMod(ModToken token) {
		if( mods != null)
			mods.add(token);
		return true;
	}

	/**
	 * Returns null rather than an empty array when no counter has been put.
	 */
	public String[] getCounterKeys() {
		Set keys = counters.keySet();
		if (keys == null || keys.isEmpty())
			return null;
		return (String[])keys.toArray(new String[keys.size()]);
	}

	public int getModCount() {
		return mods == null ? 0 : mods.size();
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getTopicId() {
		return topicId;
	}

	public ArrayList getMods() {
		return mods;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// Null strings are written as "", so after a round trip they come back as empty strings,
		// not null.
		dest.writeString(topicId == null ? "" : topicId);
		dest.writeString(title == null ? "" : title);
		dest.writeSerializable(date);
		dest.writeLong(timestamp);
		dest.writeString(category == null ? "" : category);
		dest.writeString(subject == null ? "" : subject);
		dest.writeString(author == null ? "" : author);
		dest.writeString(summary == null ? "" : summary);
		dest.writeTypedList(mods);
	}

	public static class ModToken implements Parcelable {
	    public static final Parcelable.Creator CREATOR;
	    private final   int modId;
	    private final   String modName;
	    private final   String reason;

	    static {
	        CREATOR = new ModTokenCreator();
	    }

	    /**
	     * Reads modName, then modId, then reason, matching the order of writeToParcel.
	     */
	    public ModToken(final Parcel in) {
	        super();
	        this.modName = in.readString();
	        this.modId = in.readInt();
	        this.reason = in.readString();
	    }

	    public ModToken(final String modName, final int modId, final String reason) {
	        super();
	        this.modName = modName;
	        this.modId = modId;
	        this.reason = reason;
	    }

	    public int describeContents() {
	        return 0;
	    }

	    /**
	     * Example: a modId of 42 gives "42".
	     */
	    public String getModIdString() {
	        return Integer.toString(this.modId);
	    }

	    public String getReason() {
	        return this.reason;
	    }

	    /**
	     * Null name or reason is written as "", so a copy read back never holds null there.
	     */
	    public void writeToParcel(final Parcel dest, final int flags) {
	        String modNameText;
	        if(this.modName == null) {
	            modNameText = "";
	        }
	        else {
	            modNameText = this.modName;
	        }
	        dest.writeString(modNameText);
	        dest.writeInt(this.modId);
	        String reasonText;
	        if(this.reason == null) {
	            reasonText = "";
	        }
	        else {
	            reasonText = this.reason;
	        }
	        dest.writeString(reasonText);
	    }
	}
}
