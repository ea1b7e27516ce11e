/*
 * A season is a plain named VideoGroupInfo with no extra behaviour.
 */
package com.tencent.qqlivecore.content;

public class SeasonInfo extends VideoGroupInfo {

	public SeasonInfo(String name) {
		super(name);
	}	
}
