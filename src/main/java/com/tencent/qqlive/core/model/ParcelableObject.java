/*
 * Base for models that parcel themselves by reflection. writeToParcel walks the runtime class's
 * own declared fields and writes each field of a supported type in declaration order. For each
 * field it writes, it records a FieldInfo in the ReflectParcelCreator held in the static
 * fieldRegistry, so that creator always describes the last object written. A subclass must set
 * fieldRegistry in its static initializer before any object is written, because writeToParcel
 * casts it to ReflectParcelCreator.
 */
package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqlive.util.Logger;

import java.lang.reflect.Field;
import java.util.List;

public abstract class ParcelableObject
    implements Parcelable
{
    public static Parcelable.Creator fieldRegistry;

    public int describeContents()
    {
        return 0;
    }

    // Writes every supported declared field by reflection and records it in the shared creator.
    public void writeToParcel(Parcel dest, int flags) {
        ReflectParcelCreator creator = (ReflectParcelCreator)fieldRegistry;
        // Cleared first so the list describes only this object's fields, in the order they are
        // written below.
        creator.fields.clear();

        Class subclass = getClass();
        Field[] fields = subclass.getDeclaredFields();
        FieldInfo info = null;
        Field field = null;
        Class type = null;

        for (int i = 0; i < fields.length; i++) {
            field = fields[i];
            // Needed for private fields; without it field.get throws, and the field is logged and
            // skipped.
            if (!field.isAccessible())
                field.setAccessible(true);

            String fieldName = field.getName();
            type = field.getType();
            info = new FieldInfo(this);
            info.field = field;
            info.type = type;
            try
            {
                if (type == Integer.TYPE) {
                    dest.writeInt(((Integer)field.get(this)).intValue());
                    creator.fields.add(info);
                }
                else if (type == Long.TYPE) {
                    dest.writeLong(((Long)field.get(this)).longValue());
                    creator.fields.add(info);
                }
                else if (type == String.class) {
                    dest.writeString((String)field.get(this));
                    creator.fields.add(info);
                }
                else if (type == byte[].class) {
                    byte[] data = (byte[])field.get(this);
                    info.length = data.length;
                    dest.writeByteArray(data);
                    creator.fields.add(info);
                }
                else if (type == Short.TYPE) {
                    // A short goes out as a full int, so a reader must read an int at this
                    // position.
                    dest.writeInt(((Short)field.get(this)).shortValue());
                    creator.fields.add(info);
                }
                else if (type == Byte.TYPE) {
                    dest.writeByte(((Byte)field.get(this)).byteValue());
                    creator.fields.add(info);
                }
                else if (type == Float.TYPE) {
                    dest.writeFloat(((Float)field.get(this)).floatValue());
                    creator.fields.add(info);
                }
                else if (type == Double.TYPE) {
                    dest.writeDouble(((Double)field.get(this)).doubleValue());
                    creator.fields.add(info);
                }
                else if (type == List.class) {
                    dest.writeList((List)field.get(this));
                    creator.fields.add(info);
                }
            }
            catch (Exception e)
            {
                Logger.logExceptionWithMessage("exception", "Exception ", e);
            }
        }
    }
}
