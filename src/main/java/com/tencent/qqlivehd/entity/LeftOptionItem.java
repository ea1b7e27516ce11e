/*
 * Mutable holder that pairs a string id and an int list type with a Class reference and an
 * optional boxed drawable id, plus a cache flag and a cached size that only the setters assign.
 */
package com.tencent.qqlivehd.entity;

public class LeftOptionItem{
	private String id;
	private Class<?> claxx;
	/**
	 * Boxed, so it can be null; a caller that unboxes it to int would then throw
	 * NullPointerException.
	 */
	private Integer drawId;
	private int listType;
	private boolean cacheItem;
	private int mCachedSize;

	public LeftOptionItem(){}
	
	/**
	 * Does not touch cacheItem or mCachedSize, so they start as false and 0.
	 */
	public LeftOptionItem(String id, int listType, Class<?> claxx, Integer drawId){
		this.id = id;
		this.listType = listType;
		this.claxx = claxx;
		this.drawId = drawId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Class<?> getClaxx() {
		return claxx;
	}

	public void setClaxx(Class<?> claxx) {
		this.claxx = claxx;
	}

	public Integer getDrawId() {
		return drawId;
	}

	public void setDrawId(Integer drawId) {
		this.drawId = drawId;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public int getCachedSize() {
		return mCachedSize;
	}

	public void setCachedSize(int mCachedSize) {
		this.mCachedSize = mCachedSize;
	}

	public boolean isCacheItem() {
		return cacheItem;
	}

	public void setCacheItem(boolean cacheItem) {
		this.cacheItem = cacheItem;
	}

}
