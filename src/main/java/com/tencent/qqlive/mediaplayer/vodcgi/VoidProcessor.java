/*
 * Gives the network parts neutral values (module 0, null URL, null output) so that a subclass
 * writes only execute, which starts its own steps instead of a fetch.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import com.loopj.android.http.AsyncHttpClient;

/** A request that fetches nothing itself and only starts its own steps. */
public abstract class VoidProcessor extends Processor<Void, Void> {

	protected VoidProcessor(int playerId, AsyncHttpClient client, MediaUrlCallback callback) {
		super(playerId, client, callback);
	}

	@Override
	protected int getModuleId() {
		return 0;
	}

	@Override
	protected String getRequestUrl() {
		return null;
	}

	@Override
	public void setInput(Void input) {
	}

	@Override
	protected Void parseOutput(String httpText) {
		return null;
	}

	/**
	 * Redeclared abstract, so the base fetch with its null URL is never inherited.
	 */
	@Override
	public abstract void execute();
}
