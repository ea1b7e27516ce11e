package com.tencent.qqlive.mediaplayer.vodcgi;

/** A CGI answer that could not be read. */
public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseException(Throwable cause) {
		super(cause);
	}
}
