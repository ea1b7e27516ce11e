/*
 * Declares a single callback that reports a data request by an integer type code.
 */
package com.tencent.qqlivecore.base;

public interface IDataRequestNotify {
	
	void notifyRequest(int typeCode);
	
}
