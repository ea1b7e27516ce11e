/*
 * Stand-in for the Marlin DRM SDK (com.intertrust.wasabi), which no registry serves. There is no
 * licence service here: every licence or personalization request is refused, and the licence
 * store stays empty. Only the members the project calls.
 */
package com.intertrust.wasabi.licensestore;

public class License {
	private final int expiration;

	License(int expiration) {
		this.expiration = expiration;
	}

	/** Seconds since 1970. */
	public int getExpirationData() {
		return expiration;
	}
}
