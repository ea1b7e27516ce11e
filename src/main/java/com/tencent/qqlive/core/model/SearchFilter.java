/*
 * Carries a search filter's type and value, plus its ItemToken list, through a Parcel. ItemToken's
 * long constructor tidies raw search result strings. It blanks "null" and any value that starts
 * with placeholder text from app string resources. It then prefixes year-related parts with "/" so
 * they read as one joined line. Each Parcel constructor reads fields in the order its
 * writeToParcel writes them.
 */
package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.QQLiveApplication;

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

    public SearchFilter(Parcel in) {
        this.filterType = in.readInt();
        this.filterValue = in.readInt();
        this.items = new ArrayList();
        // readTypedList fills the list just created, so the count and the ItemToken entries must
        // follow the two ints in the parcel.
        in.readTypedList(this.items, ItemToken.CREATOR);
    }

    /**
     * Returns true whether or not the token was added; nothing is added if items was set to null.
     */
    public boolean addItem(ItemToken token) {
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

    public static class ItemToken
        implements Parcelable
    {
        public static final Parcelable.Creator CREATOR = new ItemTokenCreator();
        public final int typeCode;
        public final String title;
        public final String subtitle;
        public final String year;
        public final String area;
        public final String yearLang;
        public final String keyword;
        public final String director;
        public final String edition;
        public final String category;
        public final String status;

        /**
         * Sets title and director to "" and stores every other argument as given, without the
         * cleanup the long constructor does.
         */
        public ItemToken(int type, String subtitle, String year, String area, String yearLang, String keyword, String edition, String category, String status)
        {
            this.typeCode = type;
            this.title = "";
            this.subtitle = subtitle;
            this.year = year;
            this.area = area;
            this.yearLang = yearLang;
            this.keyword = keyword;
            this.director = "";
            this.edition = edition;
            this.category = category;
            this.status = status;
        }

        // Drops placeholder values and joins year, language, edition and status with "/".
        public ItemToken(int type, String title, String subtitle, String year, String area, String yearLang, String keyword, String director, String edition, String category, String status)
        {
            // The placeholder checks run on the raw values, before "null" is turned into "". They
            // match by prefix, so anything that starts with the resource text is blanked.
            if (year.startsWith(QQLiveApplication.getAppContext().getString(R.string.search_invalid_year))) {
                year = "";
            }

            if (yearLang.startsWith(QQLiveApplication.getAppContext().getString(R.string.search_invalid_lang))) {
                yearLang = "";
            }

            if (edition.startsWith(QQLiveApplication.getAppContext().getString(R.string.search_invalid_edit))) {
                edition = "";
            }

            // Spaces are removed first. The text is then blanked if it occurs anywhere inside the
            // invalid-status resource string; an empty status matches at index 0 and stays "".
            String statusText = status.replace(" ", "");
            if (-1 != QQLiveApplication.getAppContext().getString(R.string.search_invalid_st).indexOf(statusText)) {
                statusText = "";
            }

            String lang = "null".equals(yearLang) ? "" : yearLang;
            yearLang = lang;

            year = "null".equals(year) ? "" : year;

            // With a year present, a non-empty language gets a leading "/"; without a year it
            // stays bare. Example: year "2010" and language "English" give "/English", while year
            // "" gives "English".
            yearLang = (year.length() != 0) ? (yearLang.length() == 0) ? "" : new StringBuilder().append("/").append(lang).toString() : lang;

            String cleanEdition = "null".equals(edition) ? "" : edition;
            edition = cleanEdition;

            // Edition gets a "/" only when a year or language precedes it: year "2010" with
            // edition "HD" gives "/HD", but with year and language both empty it stays "HD".
            if ((yearLang.length() == 0) && (year.length() == 0)) {
                edition = cleanEdition;
            }
            else {
                edition = (edition.length() == 0) ? "" : new StringBuilder().append("/").append(cleanEdition).toString();
            }

            String cleanStatus = "null".equals(statusText) ? "" : statusText;
            statusText = cleanStatus;

            // Same rule for status: with year "2010", "/English", "/HD" and status "done" it
            // becomes "/done", so the four fields concatenate to "2010/English/HD/done".
            if ((year.length() == 0) && (yearLang.length() == 0) && (edition.length() == 0)) {
                statusText = cleanStatus;
            }
            else {
                statusText = (statusText.length() == 0) ? "" : new StringBuilder().append("/").append(cleanStatus).toString();
            }

            String cleanKeyword = "null".equals(keyword) ? "" : keyword;

            // The hot marker is cut only when the keyword ends with it, but the cut falls at its
            // first occurrence, so an earlier copy of the marker also drops everything after that
            // copy.
            if (cleanKeyword.endsWith(QQLiveApplication.getAppContext().getString(R.string.search_invalid_hot))) {
                int index = cleanKeyword.indexOf(QQLiveApplication.getAppContext().getString(R.string.search_invalid_hot));
                cleanKeyword = cleanKeyword.substring(0, index);
            }

            this.typeCode = type;
            // Title, subtitle, area, director and category only have "null" replaced by "".
            this.title = ("null".equals(title) ? "" : title);
            this.subtitle = ("null".equals(subtitle) ? "" : subtitle);
            this.year = year;
            this.area = ("null".equals(area) ? "" : area);
            this.yearLang = yearLang;
            this.keyword = cleanKeyword;
            this.director = ("null".equals(director) ? "" : director);
            this.edition = edition;
            this.category = ("null".equals(category) ? "" : category);
            this.status = statusText;
        }

        /**
         * Reads in writeToParcel's order: the int type code, then ten strings from title to
         * status.
         */
        public ItemToken(Parcel in) {
            this.typeCode = in.readInt();
            this.title = in.readString();
            this.subtitle = in.readString();
            this.year = in.readString();
            this.area = in.readString();
            this.yearLang = in.readString();
            this.keyword = in.readString();
            this.director = in.readString();
            this.edition = in.readString();
            this.category = in.readString();
            this.status = in.readString();
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Null fields are written as "", so a token read back carries empty strings instead.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.typeCode);
            dest.writeString(this.title == null ? "" : this.title);
            dest.writeString(this.subtitle == null ? "" : this.subtitle);
            dest.writeString(this.year == null ? "" : this.year);
            dest.writeString(this.area == null ? "" : this.area);
            dest.writeString(this.yearLang == null ? "" : this.yearLang);
            dest.writeString(this.keyword == null ? "" : this.keyword);
            dest.writeString(this.director == null ? "" : this.director);
            dest.writeString(this.edition == null ? "" : this.edition);
            dest.writeString(this.category == null ? "" : this.category);
            dest.writeString(this.status == null ? "" : this.status);
        }
    }
}
