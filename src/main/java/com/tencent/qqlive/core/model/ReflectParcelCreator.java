/*
 * Rebuilds an instance of a given class from a Parcel by reflection, driven by a list of FieldInfo
 * entries. createFromParcel creates the object with its no-argument constructor, then walks the
 * entries in list order and reads one value for each supported field type. The list order must
 * therefore match the order in which the values were written.
 */
package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqlive.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReflectParcelCreator implements Parcelable.Creator {
	
	/**
	 * Starts empty; with no entries, createFromParcel reads nothing and returns a fresh instance
	 * with default values.
	 */
	List fields = new ArrayList();
	private final Class targetClass;
	public ReflectParcelCreator(Class targetClass) {
		this.targetClass = targetClass;
	}
	
	public Object createFromParcel(Parcel parcel) {
		Object obj = null;
		try {
			obj = targetClass.newInstance();
			Iterator iterator = fields.iterator();
			while(iterator.hasNext()) {
				FieldInfo fieldinfo = (FieldInfo)iterator.next();
				if(fieldinfo.type == Integer.TYPE) {
					fieldinfo.field.set(obj, Integer.valueOf(parcel.readInt()));
					continue;
				}
				
				if(fieldinfo.type == Long.TYPE) {
					fieldinfo.field.set(obj, Long.valueOf(parcel.readLong()));
					continue;
				}
				
				if(fieldinfo.type == String.class) {
					fieldinfo.field.set(obj, parcel.readString());
					continue;
				}
				
				// The array is preallocated at the recorded length, and readByteArray needs the
				// written length to match it. A mismatch throws, which is caught below and yields
				// null.
				if(fieldinfo.type == byte[].class) {
					byte[] bytes;
					bytes = new byte[fieldinfo.length];
					parcel.readByteArray(bytes);
					fieldinfo.field.set(obj, bytes);
					continue;
				}
				
				// Shorts travel as ints and are narrowed, so a value outside the short range
				// wraps.
				if(fieldinfo.type == Short.TYPE) {
					fieldinfo.field.set(obj, Short.valueOf((short)parcel.readInt()));
					continue;
				}
								
				if(fieldinfo.type == Byte.TYPE) {
					fieldinfo.field.set(obj, Byte.valueOf(parcel.readByte()));
					continue;
				}
				
				if(fieldinfo.type == Float.TYPE) {
					fieldinfo.field.set(obj, Float.valueOf(parcel.readFloat()));
					continue;
				}
				
				if(fieldinfo.type == Double.TYPE) {
					fieldinfo.field.set(obj, Double.valueOf(parcel.readDouble()));
					continue;
				}
				
				// Matches only a declared type of exactly List; elements are read into a new
				// ArrayList with the target class's loader. A field of any type not handled above
				// is skipped without reading from the parcel.
				if(fieldinfo.type == List.class) {
					ArrayList list = new ArrayList();
					parcel.readList(list, targetClass.getClassLoader());
					fieldinfo.field.set(obj, list);
					continue;
				}
				
			}
		} catch(Exception exception){
			// Any reflective or parcel failure is logged, and the method returns null rather than
			// a partly filled object.
			Logger.logExceptionWithMessage("exception", "Exception ", exception);
			obj = null;
		}
		return obj;
	}
	
	/**
	 * Fills each slot with a new instance instead of leaving nulls. A slot whose construction
	 * fails stays null, and the error is logged. The array's runtime type is Object[].
	 */
	public Object[] newArray(int size) {
		Object[] array = new Object[size];
		for(int i=0; i< size; i++) {
			try {
				array[i] = targetClass.newInstance();
			} catch(Exception e) {
				Logger.logExceptionWithMessage("exception", "Exception ", e);
			}
		}
		return array;
	}

}
