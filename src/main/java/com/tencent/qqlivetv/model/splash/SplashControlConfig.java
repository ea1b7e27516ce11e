/*
 * Mutable holder of three integers that both splash tasks reset to offset 0, count 9999 and limit
 * 500; SplashFetchTask reads count and limit when it sets the display duration.
 */
package com.tencent.qqlivetv.model.splash;

public class SplashControlConfig {
	private int count;
	private int limit;
	private int offset;
	
	public int getCount() {
		return count;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public int getLimit() {
		return limit;
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	public void setOffset(int offset){
		this.offset = offset;
	}
}
