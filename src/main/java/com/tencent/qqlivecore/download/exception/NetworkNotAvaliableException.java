/*
 * A checked exception type that adds no state or behaviour; each of its four constructors passes
 * its message and cause unchanged to Exception.
 */
package com.tencent.qqlivecore.download.exception;

public class NetworkNotAvaliableException extends Exception {

	public NetworkNotAvaliableException() {
		super();
	}

	public NetworkNotAvaliableException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NetworkNotAvaliableException(String detailMessage) {
		super(detailMessage);
	}

	public NetworkNotAvaliableException(Throwable throwable) {
		super(throwable);
	}

}
