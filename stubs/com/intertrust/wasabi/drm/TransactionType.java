/*
 * Stand-in for the Marlin DRM SDK (com.intertrust.wasabi), which no registry serves. There is no
 * licence service here: every licence or personalization request is refused, and the licence
 * store stays empty. Only the members the project calls.
 */
package com.intertrust.wasabi.drm;

public enum TransactionType {
	PERSONALIZATION, LICENSE_ACQUISITION
}
