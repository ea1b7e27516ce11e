/*
 * Parcelable creator for ExpandableHListConnector.GroupMetadata: the untyped createFromParcel and
 * newArray overrides delegate to the typed readFromParcel and createArray.
 */
package com.tencent.qqlivetv.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupMetadataCreator implements android.os.Parcelable.Creator {
    public ExpandableHListConnector.GroupMetadata readFromParcel(Parcel obj)
    {
        // Reads three ints and then a long, in that order, and passes them to obtain; whatever
        // writes the parcel must emit the same sequence.
        return ExpandableHListConnector.GroupMetadata.obtain(obj.readInt(), obj.readInt(), obj.readInt(), obj.readLong());
    }

    public ExpandableHListConnector.GroupMetadata[] createArray(int obj)
    {
        return new ExpandableHListConnector.GroupMetadata[obj];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createArray(i);
    }

    GroupMetadataCreator() {
    }
}
