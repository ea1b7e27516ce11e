/*
 * A checked exception type with no fields or logic of its own; its four constructors pass message
 * and cause straight to Exception.
 */
package com.tencent.qqlivecore.download.exception;

public class HttpConnectException extends Exception {

	public HttpConnectException() {
		super();
	}

	public HttpConnectException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HttpConnectException(String detailMessage) {
		super(detailMessage);
	}

	public HttpConnectException(Throwable throwable) {
		super(throwable);
	}

}
