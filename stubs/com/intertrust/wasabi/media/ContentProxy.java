/*
 * Stand-in for the Marlin DRM SDK (com.intertrust.wasabi), which no registry serves. There is no
 * licence service here: every licence or personalization request is refused, and the licence
 * store stays empty. Only the members the project calls.
 */
package com.intertrust.wasabi.media;

import com.intertrust.wasabi.ErrorCodeException;

/** Serves protected content to the player; without a licence there is nothing to serve. */
public class ContentProxy {
	private static final ContentProxy INSTANCE = new ContentProxy();

	public static ContentProxy getInstance() {
		return INSTANCE;
	}

	public void start() throws ErrorCodeException {
	}

	public void stop() throws ErrorCodeException {
	}

	public String setDataSource(String url, boolean isLocal) throws ErrorCodeException {
		throw new ErrorCodeException("no licence for " + url);
	}
}
