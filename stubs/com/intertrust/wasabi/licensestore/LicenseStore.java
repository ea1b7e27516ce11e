/*
 * Stand-in for the Marlin DRM SDK (com.intertrust.wasabi), which no registry serves. There is no
 * licence service here: every licence or personalization request is refused, and the licence
 * store stays empty. Only the members the project calls.
 */
package com.intertrust.wasabi.licensestore;

import com.intertrust.wasabi.ErrorCodeException;

/** Holds no licences: none is ever granted. */
public class LicenseStore {

	public LicenseStore() throws ErrorCodeException {
	}

	public String[] enumerateContentIds() throws ErrorCodeException {
		return new String[0];
	}

	/** Null when no licence is held for the ids. */
	public License[] findLicensesByContentIds(String[] contentIds) throws ErrorCodeException {
		return null;
	}

	public void addLicense(String license, String contentId) throws ErrorCodeException {
		throw new ErrorCodeException("licence refused");
	}
}
