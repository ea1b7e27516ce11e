/*
 * Holds a named, ordered list of CategoryItem id/name pairs for a category, built by appending or
 * inserting.
 */
package com.tencent.qqlivecore.protocol;

import java.util.ArrayList;

public class Category {
	public static final String CATEGORY_TYPE   = "type";
	public static final String CATEGORY_EARA   = "area";
	public static final String CATEGORY_YEAR   = "year";
	public static final String CATEGORY_COLUME = "column";
	public static final String CATEGORY_TRAILER= "trailer";
	public static final String CATEGORY_EDITION= "edition";
	public static final String CATEGORY_GENRE  = "genre";

	private String name;
	/**
	 * Package-private and never null, so same-package code may read it directly.
	 */
	ArrayList<CategoryItem> mCataItems = new ArrayList<CategoryItem>();
	public static class CategoryItem {
		int typeId;
		String typeName;
		public void setTypeId(int id) {
			typeId = id;
		}
		public int getTypeId() {
			return typeId;
		}
		public void setTypeName(String name) {
			typeName = name;
		}
		public String getTypeName() {
			return typeName;
		}
	}
	
	public void addCategoryItem(CategoryItem item) {
		mCataItems.add(item);
	}
	
	public void addCategoryItem(int index, CategoryItem item) {
		// Later items shift one place up. index must be from 0 to getCount(), or ArrayList throws
		// IndexOutOfBoundsException.
		mCataItems.add(index, item);
	}
	
	public CategoryItem getCategoryItem(int index) {
		// Throws for an out-of-range index, unlike BannerItem.getEpisode, which returns null.
		return mCataItems.get(index);
	}
	
	public int getCount() {
		return mCataItems.size();
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
}
