package com.tencent.qqlivetv.model.splash;

import java.util.ArrayList;

/**
 * Holds the display order and the covers of the splash images.
 */
public class SplashConfig {
	/**
	 * 0 means no splash is shown and updates stop early. 2 picks a random available cover. Any
	 * other value rotates through the covers.
	 */
	private int displayOrder;
	private ArrayList covers;
	
	public int getDisplayOrder() {
		return displayOrder;
	}
	
	public ArrayList getCovers() {
		return covers;
	}
	
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public void setCovers(ArrayList covers) {
		this.covers = covers;
	}
}
