/*
 * Describes one field that ReflectParcelCreator fills: its Field, type, owner and byte-array
 * length.
 */
package com.tencent.qqlive.core.model;

import java.lang.reflect.Field;

class FieldInfo {

	final ParcelableObject owner;
	public Field field;
	public Class type;
	public int length;

	FieldInfo(ParcelableObject object) {
		owner = object;
	}
}
