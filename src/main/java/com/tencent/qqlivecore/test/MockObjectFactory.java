/*
 * Static factory methods for test objects used by the content and UI code.
 */
package com.tencent.qqlivecore.test;

import android.content.Context;

import com.tencent.qqlivecore.content.ChannelListInfo;
import com.tencent.qqlivecore.ui.MySearchView;

/**
 * 测试用对象工厂
 */
public class MockObjectFactory {

	public static ChannelListInfo creatMockChannelListInfo() {
		ChannelListInfo channelListInfo = null;
		if(channelListInfo == null) {
			channelListInfo = null;
		} else {
			for(int i = 0; i < 6; i++) {
				channelListInfo.addChannelItemInfo(i, new MockChannelItemInfo(1, "ch" + i));
			}
		}
		return channelListInfo;
	}

	/**
	 * Returns a plain MySearchView built with the given context.
	 */
	public static MySearchView creatMockSearcherEditor(Context context) {
		return new MySearchView(context);
	}

}
