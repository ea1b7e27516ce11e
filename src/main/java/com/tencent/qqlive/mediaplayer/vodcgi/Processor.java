/*
 * Subclasses supply the URL, headers, parser and module id. execute sends an asynchronous GET and
 * parses the text in the response handler. getNextProcessor then either feeds and runs the next
 * step, which is how steps chain, or reports a VideoInfo as success. HTTP, parse and
 * FailureException failures all end in fail. Every report is skipped once the shared callback is
 * cancelled.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * One step of a play-URL request: fetches its CGI, parses the answer and hands the result to the
 * next step, or reports the failure to the callback.
 */
public abstract class Processor<I, O> {
	private final int mPlayerId;
	private final AsyncHttpClient mClient;
	/**
	 * LinkedProcessor passes on the next step's callback, so every step of one chain reports to
	 * the same callback.
	 */
	protected final MediaUrlCallback mCallback;

	protected Processor(int playerId, AsyncHttpClient client, MediaUrlCallback callback) {
		mPlayerId = playerId;
		mClient = client;
		mCallback = callback;
	}

	protected abstract int getModuleId();

	protected abstract String getRequestUrl();

	public abstract void setInput(I input);

	protected abstract O parseOutput(String httpText) throws ParseException;

	protected Header[] getHeaders() {
		return null;
	}

	/**
	 * The step to run with this step's result; null ends the request. The last step's result, the
	 * video info, is the request's answer.
	 */
	protected Processor getNextProcessor(O output) {
		// Only a VideoInfo output counts as success; any other output with no next step ends the
		// chain without a report.
		if (output instanceof VideoInfo && !mCallback.isCancelled()) {
			mCallback.onSuccess(mPlayerId, (VideoInfo) output);
		}
		return null;
	}

	protected AsyncHttpClient getAsyncHttpClient() {
		return mClient;
	}

	protected void throwFailureException(int sdkErrorCode, int detailErrorCode, String msg, Throwable error) {
		throw new FailureException(sdkErrorCode, detailErrorCode, msg, error);
	}

	public void execute() {
		Header[] headers = getHeaders();
		// The client takes cz.msebera headers, so each org.apache header is copied into one by
		// name and value; with no headers, null is sent.
		cz.msebera.android.httpclient.Header[] sent = null;
		if (headers != null) {
			sent = new cz.msebera.android.httpclient.Header[headers.length];
			for (int i = 0; i < headers.length; i++) {
				sent[i] = new cz.msebera.android.httpclient.message.BasicHeader(headers[i].getName(), headers[i].getValue());
			}
		}
		mClient.get(null, getRequestUrl(), sent, null, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] responseHeaders, String text) {
				try {
					// This also catches a FailureException from parseOutput, from
					// getNextProcessor, or from the synchronous start of the next step's execute.
					Processor next = getNextProcessor(parseOutput(text));
					if (next != null) {
						next.execute();
					}
				} catch (ParseException e) {
					// The module id serves as both the detail code and the message text.
					fail(SdkConstants.ERROR_CODE_PARSE_ERROR, getModuleId(), "module " + getModuleId() + " parse error", e);
				} catch (FailureException e) {
					fail(e.sdkErrorCode, e.detailErrorCode, e.getMessage(), e.getCause());
				}
			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] responseHeaders, String text, Throwable error) {
				// Status 0 means no HTTP answer arrived, which is a connection error; otherwise,
				// for example, 404 gives ERROR_CODE_HTTP_ERROR with detail 404.
				fail(statusCode == 0 ? SdkConstants.ERROR_CODE_CONNECTION_ERROR : SdkConstants.ERROR_CODE_HTTP_ERROR,
						statusCode, "module " + getModuleId() + " http " + statusCode, error);
			}
		});
	}

	void fail(int sdkErrorCode, int detailErrorCode, String msg, Throwable error) {
		if (!mCallback.isCancelled()) {
			mCallback.onFailure(mPlayerId, sdkErrorCode, detailErrorCode, msg, error);
		}
	}

	/** Thrown by throwFailureException; the step that runs reports it to the callback. */
	static class FailureException extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int sdkErrorCode;
		final int detailErrorCode;

		FailureException(int sdkErrorCode, int detailErrorCode, String msg, Throwable error) {
			super(msg, error);
			this.sdkErrorCode = sdkErrorCode;
			this.detailErrorCode = detailErrorCode;
		}
	}
}
