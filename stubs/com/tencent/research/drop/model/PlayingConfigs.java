/*
 * Stand-in for the maker's live player SDK "drop" (com.tencent.research.drop): its settings.
 */
package com.tencent.research.drop.model;

public class PlayingConfigs {

	public enum CoreSelectionStrategy { Native, System }

	public enum PlayLoopStrategy { Single, All }

	private CoreSelectionStrategy mCore = CoreSelectionStrategy.Native;
	private PlayLoopStrategy mLoop = PlayLoopStrategy.Single;
	private boolean mDebug;

	public void setCoreSelectionStrategy(CoreSelectionStrategy s) {
		mCore = s;
	}

	public void setDebugMode(boolean debug) {
		mDebug = debug;
	}

	public boolean isDebugMode() {
		return mDebug;
	}

	public void setPlayLoopStrategy(PlayLoopStrategy s) {
		mLoop = s;
	}

	public PlayLoopStrategy getPlayLoopStrategy() {
		return mLoop;
	}
}
