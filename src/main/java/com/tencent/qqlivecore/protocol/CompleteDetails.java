package com.tencent.qqlivecore.protocol;

/** The full detail of a cover (its type id, episodes and, for a variety show, its seasons). */
public class CompleteDetails extends VarietyDetails {
	private int mTypeId;

	public void setTypeId(int typeId) {
		mTypeId = typeId;
	}
}
