/*
 * Chooses which row a ListView selects when focus arrives, by direction. Moving down into it
 * selects the first enabled row. Moving up selects row 0 only when the view's tag is the Integer
 * 1, 2 or 3, and then clears the tag. Moving left or right selects row 0 if that row is enabled.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 修改ListView 提供焦点不同方向偏移的默认选择
 * 
 *
 */
public class SearchListView extends ListView {

	public SearchListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// A null previous rect means focus did not come from a directional move, so the list keeps
		// its own selection.
		if (gainFocus && previouslyFocusedRect!=null) {
			ListAdapter adapter = getAdapter();
			if (adapter != null ) {
				int count = adapter.getCount();
				switch (direction) {
				case FOCUS_DOWN:
					for (int i=0; i<count; ++i) {
						if (adapter.isEnabled(i)) {
							setSelection(i);
							break;
						}
					}
					break;
				case FOCUS_UP:
					Object tag = getTag();
					if (tag != null) {
						int keyIndex = (Integer)tag;
						if(1==keyIndex
								||2==keyIndex
								||3 == keyIndex) {
							setTag(null);
							setSelection(0);
						}
					}
                    break;
                case FOCUS_RIGHT:
                    if (adapter.isEnabled(0)) {
                        setSelection(0);
                    }
                    break;
				case FOCUS_LEFT:
					if (adapter.isEnabled(0)) {
						setSelection(0);
					}
					break;
				}
			}
		}
	}
}
