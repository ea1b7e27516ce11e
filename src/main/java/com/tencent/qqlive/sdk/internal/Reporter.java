package com.tencent.qqlive.sdk.internal;

import com.tencent.qqlive.mediaplayer.logic.PlayerQualityReport;

/**
 * Sets up the statistics service the player's quality reports are sent through.
 */
public class Reporter {

	public static void init(boolean isDebugMode) {
		PlayerQualityReport.initMTAConfig(isDebugMode);
	}
}
