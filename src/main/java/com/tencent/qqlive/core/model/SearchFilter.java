package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchFilter
    implements Parcelable
{
    public static final Parcelable.Creator CREATOR = new SearchFilterCreator();
    public final int filterType;
    public final int filterValue;
    public ArrayList items;

    public SearchFilter(int type, int value)
    {
        this.filterType = type;
        this.filterValue = value;
        this.items = new ArrayList();
    }

    /**
     * Reads type, value, then items, matching writeToParcel. After either constructor, items is
     * never null.
     */
    public SearchFilter(Parcel in) {
        this.filterType = in.readInt();
        this.filterValue = in.readInt();
        this.items = new ArrayList();
        in.readTypedList(this.items, SearchFilter$ItemToken.CREATOR);
    }

    /**
     * Always returns true, even when nothing is added.
     */
    public boolean addItem(SearchFilter$ItemToken token) {
        if (this.items != null) {
            this.items.add(token);
        }
        return true;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.filterType);
        out.writeInt(this.filterValue);
        out.writeTypedList(this.items);
    }
}
