/*
 * Stand-in for the Marlin DRM SDK (com.intertrust.wasabi), which no registry serves. There is no
 * licence service here: every licence or personalization request is refused, and the licence
 * store stays empty. Only the members the project calls.
 */
package com.intertrust.wasabi;

public class Runtime {
	private static String sDir;

	public static void initialize(String dir) throws ErrorCodeException {
		sDir = dir;
	}

	public static void shutdown() throws ErrorCodeException {
		sDir = null;
	}
}
