// Stand-in for the maker's live player SDK "drop" (com.tencent.research.drop): the player states.
package com.tencent.research.drop.engines;

public enum PlayerState {
	IDLE, OPENED, PREPARED, STARTED, PAUSED, STOPPED
}
