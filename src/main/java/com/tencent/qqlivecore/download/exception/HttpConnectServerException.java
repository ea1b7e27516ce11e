/*
 * A checked exception type that adds no state or behaviour; each of its four constructors passes
 * its message and cause unchanged to Exception.
 */
package com.tencent.qqlivecore.download.exception;

public class HttpConnectServerException extends Exception {

	public HttpConnectServerException() {
		super();
	}

	public HttpConnectServerException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HttpConnectServerException(String detailMessage) {
		super(detailMessage);
	}

	public HttpConnectServerException(Throwable throwable) {
		super(throwable);
	}

}
