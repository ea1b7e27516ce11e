/*
 * Installed as the group row's click listener, so clicking a group does nothing; the group changes
 * only through the selection listener.
 */
package com.tencent.qqlivetv.model.detail;

import android.view.View;

import com.tencent.qqlivetv.widget.AdapterView;
import com.tencent.qqlivetv.widget.OnItemClickListener;

class EmptyItemClickListener implements OnItemClickListener {
	
	final DetailBottomView owner;

	EmptyItemClickListener(DetailBottomView owner) {
		this.owner = owner;
	}

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id)
    {
    }
}
