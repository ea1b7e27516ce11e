/*
 * Runs a marquee on the focused recommendation's bottom-left subscript, stopping the previous one
 * first so only one scrolls at a time; the running marquee is kept in the owner's lastMarquee.
 */
package com.tencent.qqlivetv.model.detail;

import android.view.View;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.widget.AdapterView;
import com.tencent.qqlivetv.widget.MarqueeTextView;
import com.tencent.qqlivetv.widget.OnItemSelectedListener;

class RecommendsFocusListener implements OnItemSelectedListener {

	final DetailBottomView owner;
	
	RecommendsFocusListener(DetailBottomView owner) {
		this.owner = owner;
	}

    @Override
    public void onItemSelected(AdapterView parent, View view,
            int position, long id)
    {
        if(owner.recommendsList.isFocused()) {
            if(owner.lastMarquee != null)
                owner.lastMarquee.stopMarquee();
            // An item without that view gives null, which stops the old marquee without starting a
            // new one.
            owner.lastMarquee = (MarqueeTextView) view.findViewById(R.id.subscript_bottom_left);
            if(owner.lastMarquee != null) {
                owner.lastMarquee.startMarquee();
            }
        }
    }
	
	@Override
	public void onNothingSelected(AdapterView parent) {
	}

}
