/*
 * Groups filter items under their titles. addFilter appends each item to the list kept for its
 * title and creates that list on first use, and getFilters hands out the map itself. FilterItem is
 * a parcelable value whose writeToParcel fixes the field order a reader must follow.
 */
package com.tencent.qqlive.core.model;

import java.util.ArrayList;
import java.util.HashMap;
import android.os.Parcel;
import android.os.Parcelable;

public class ChannelFilter
{
    private HashMap filters = new HashMap();

    /**
     * Returns the live map rather than a copy, so a caller's changes to it show up here.
     */
    public HashMap getFilters() {
        return this.filters;
    }

    public void addFilter(String title, FilterItem item)
    {
        // Null or empty titles are ignored; the same item added twice is listed twice, in call
        // order.
        if ((title != null) && (title.length() != 0))
        {
            if (this.filters.containsKey(title)) {
                ArrayList items = (ArrayList)this.filters.get(title);
                items.add(item);
            }
            else {
                ArrayList its = new ArrayList();
                its.add(item);
                this.filters.put(title, its);
            }
        }
    }

    public static class FilterItem
        implements Parcelable
    {
        public static final Parcelable.Creator CREATOR = new FilterItemCreator();
        int itemId;
        String itemName;
        String itemValue;
        String itemType;

        public int getItemId()
        {
            return this.itemId;
        }

        public String getItemName() {
            return this.itemName;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public void setItemName(String name) {
            this.itemName = name;
        }

        public String getItemType() {
            return this.itemType;
        }

        public void setItemValue(String value) {
            this.itemValue = value;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Order is name, id, value, type; null strings are written as "", so the parcel never
         * carries a null string for these fields.
         */
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.itemName == null ? "" : this.itemName);
            dest.writeInt(this.itemId);
            dest.writeString(this.itemValue == null ? "" : this.itemValue);
            dest.writeString(this.itemType == null ? "" : this.itemType);
        }
    }
}
