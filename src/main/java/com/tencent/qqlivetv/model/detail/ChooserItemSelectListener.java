/*
 * Switches the single-episode chooser to the group picked in the group row, so selecting the row
 * item at position 0 opens group 1 and position 4 opens group 5.
 */
package com.tencent.qqlivetv.model.detail;

import android.view.View;

import com.tencent.qqlivetv.widget.AdapterView;
import com.tencent.qqlivetv.widget.OnItemSelectedListener;

class ChooserItemSelectListener implements OnItemSelectedListener {
	
	final DetailBottomView owner;

	ChooserItemSelectListener(DetailBottomView owner) {
		this.owner = owner;
	}

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id)
    {
        owner.singleChooser.switchGroup(position+1); // 组号从1开始
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {
    }
}
