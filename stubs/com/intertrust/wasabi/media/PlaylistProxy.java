/*
 * Stand-in for the Marlin DRM SDK (com.intertrust.wasabi), which no registry serves. There is no
 * licence service here: every licence or personalization request is refused, and the licence
 * store stays empty. Only the members the project calls.
 */
package com.intertrust.wasabi.media;

import com.intertrust.wasabi.ErrorCodeException;

/** Serves protected playlists to the player; without a licence there is nothing to serve. */
public class PlaylistProxy {
	public enum MediaSourceType {
		HLS
	}

	public static class MediaSourceParams {
		public int durationSeconds;
		public int bitrateBitsPerSecond;
		public String contentType;
	}

	public PlaylistProxy() throws ErrorCodeException {
	}

	public void start() throws ErrorCodeException {
	}

	public void stop() throws ErrorCodeException {
	}

	public String makeUrl(String url, MediaSourceType type, MediaSourceParams params) throws ErrorCodeException {
		throw new ErrorCodeException("no licence for " + url);
	}
}
