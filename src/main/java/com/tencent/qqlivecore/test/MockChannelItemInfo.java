/*
 * A channel for tests whose ChannelItem takes its name from the id and has module id 4. It is
 * filled with fixed categories right after construction.
 */
package com.tencent.qqlivecore.test;

import com.tencent.qqlivecore.content.ChannelItemInfo;
import com.tencent.qqlivecore.protocol.Category;
import com.tencent.qqlivecore.protocol.ChannelItem;

import java.util.ArrayList;

public class MockChannelItemInfo extends ChannelItemInfo {
	private static final String TAG = "MockChannelItemInfo";

	public MockChannelItemInfo(int nodeType, String id) {
		super(creatChannelItem(id));
		initCategory();
	}
	
	private static ChannelItem creatChannelItem(String id)
	{
		ChannelItem item = new ChannelItem();
		item.setName(id);
		item.setModuleId(4);
		return item;
	}
	
	/**
	 * Adds three categories named type, area and year, each with 8 items named like "area__5", so
	 * 24 items in total.
	 */
	private void initCategory(){
		ArrayList<Category> categoryList = new ArrayList<Category>();
		String name[] = new String[]{"type", "area", "year"};
		for(int i = 0; i < 3; i++) {
			Category category = new Category();
			category.setName(name[i]);
			for(int j = 0; j < 8; j++) {
				Category.CategoryItem item = new Category.CategoryItem();
				item.setTypeName(name[i] + "__" + j);
				category.addCategoryItem(item);
			}
			categoryList.add(category);
		}
		addCategoryList(categoryList);
	}
	
}
