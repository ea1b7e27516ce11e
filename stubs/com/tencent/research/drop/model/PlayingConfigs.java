// Stand-in for the maker's live player SDK "drop": the player settings its callers make.
package com.tencent.research.drop.model;

public class PlayingConfigs {
	public static enum CoreSelectionStrategy {
		Native, System
	}

	public static enum PlayLoopStrategy {
		Single, All
	}

	private CoreSelectionStrategy mCoreSelectionStrategy = CoreSelectionStrategy.Native;
	private PlayLoopStrategy mPlayLoopStrategy = PlayLoopStrategy.Single;
	private boolean mDebugMode;

	public void setCoreSelectionStrategy(CoreSelectionStrategy strategy) {
		mCoreSelectionStrategy = strategy;
	}

	public void setDebugMode(boolean debug) {
		mDebugMode = debug;
	}

	public boolean isDebugMode() {
		return mDebugMode;
	}

	public void setPlayLoopStrategy(PlayLoopStrategy strategy) {
		mPlayLoopStrategy = strategy;
	}

	public PlayLoopStrategy getPlayLoopStrategy() {
		return mPlayLoopStrategy;
	}
}
