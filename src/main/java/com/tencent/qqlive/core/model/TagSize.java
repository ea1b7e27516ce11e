/*
 * Pixel width and height for a HotTag, both zero until assigned.
 */
package com.tencent.qqlive.core.model;

public class TagSize {

	final HotTag owner;
		
	public int width;
	
	public int height;
	
	public TagSize(HotTag owner) {
		super();
		this.owner = owner;
		width = 0;
		height = 0;
	}
}
