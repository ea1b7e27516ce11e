/*
 * A checked exception type that adds no state or behaviour; each of its four constructors passes
 * its message and cause unchanged to Exception.
 */
package com.tencent.qqlivecore.download.exception;

public class HttpConnectClientException extends Exception {

	public HttpConnectClientException() {
		super();
	}

	public HttpConnectClientException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HttpConnectClientException(String detailMessage) {
		super(detailMessage);
	}

	public HttpConnectClientException(Throwable throwable) {
		super(throwable);
	}

}
