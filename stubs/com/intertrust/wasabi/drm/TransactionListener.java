/*
 * Stand-in for the Marlin DRM SDK (com.intertrust.wasabi), which no registry serves. There is no
 * licence service here: every licence or personalization request is refused, and the licence
 * store stays empty. Only the members the project calls.
 */
package com.intertrust.wasabi.drm;

public interface TransactionListener {
	void onTransactionBegin(TransactionType type);

	void onTransactionEnd(TransactionType type, int resultCode, String resultString, String serverFaultXml);

	void onTransactionProgress(TransactionType type, int currentStep, int totalSteps);

	void onLicenseDataReceived(byte[] licenseData);
}
