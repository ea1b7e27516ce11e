/*
 * TextView whose text color follows its focus and selection state: the focus color wins, then the
 * selected color, then the normal one. Focus changes and setSelected both apply this same order,
 * so the color is correct whichever event comes last.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.qqlivehd.R;

public class ColorTextView extends TextView {
	
	private Context context = null;
	
	/**
	 * The view's own copy of the selected flag. It is updated only through setSelected and
	 * consulted when focus is lost.
	 */
	private boolean selected = false;

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		setTextColor(this.context.getResources().getColor(R.color.detail_episode_text_normal_color));
	}
	

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if(gainFocus){
			setTextColor(context.getResources().getColor(R.color.detail_text_focus_color));
		}else {
			// On focus loss, the selected flag decides between the selected and the normal color.
			if(selected)
				setTextColor(context.getResources().getColor(R.color.detail_text_selected_light_color));
			else 
				setTextColor(context.getResources().getColor(R.color.detail_episode_text_normal_color));
		}
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		
		
		this.selected = selected;
		
		// A focused view keeps the focus color, so selecting it shows no change until it loses
		// focus.
		if(isFocused()){
			setTextColor(context.getResources().getColor(R.color.detail_text_focus_color));
		} else {
			if(this.selected)
				setTextColor(context.getResources().getColor(R.color.detail_text_selected_light_color));
			else 
				setTextColor(context.getResources().getColor(R.color.detail_episode_text_normal_color));
		}
	}
}
