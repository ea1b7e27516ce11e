/*
 * A ListView that scrolls by one item itself when its own key handling leaves an up or down key
 * unconsumed, so the list can still move past the visible rows.
 */
package com.tencent.qqlivetv.model.channel;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ChannelListView extends ListView {

	public ChannelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ChannelListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		
		consumed = super.onKeyDown(keyCode, event);
		
		ListAdapter adapter = getAdapter();
		// super 未处理上下键时, 手动滚动一项
		if (consumed == false && adapter != null) {
			switch (keyCode) {
					
				case KeyEvent.KEYCODE_DPAD_UP:
					// Example: first visible row 5 and a selector with top padding 8 selects row 4
					// and places it 8 pixels below the list top.
					if (getFirstVisiblePosition() > 0) {
						int offset = 0;
						Drawable selector = getSelector();
						if (selector != null) {
							Rect paddingRect = new Rect();
							selector.getPadding(paddingRect);
							offset += paddingRect.top;
						} 
						final int position = getFirstVisiblePosition()-1;
						setSelectionFromTop(position, offset);
						consumed = true;
					}
					break;
					
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (getLastVisiblePosition() < adapter.getCount()-1) {
						int offset = 0;
						Drawable selector = getSelector();
						if (selector != null) {
							Rect paddingRect = new Rect();
							selector.getPadding(paddingRect);
							offset += paddingRect.bottom;
						}
						final int position = getLastVisiblePosition() + 1;
						// Row last+1 is placed at the current last child's top, less the
						// selector's bottom padding, so the list shifts by about one row. With
						// padding 6 and that top at 400, the new row starts at 394.
						setSelectionFromTop(position, getChildAt(getChildCount()-1).getTop()-offset);
						consumed = true;
					}
					break;
					
				default:
					break;
			}
		}
		
		return consumed;
	}

}
