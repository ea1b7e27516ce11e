/*
 * Recolors episode titles as focus moves through the episode title list, and acts only while that
 * list itself has focus.
 */
package com.tencent.qqlivetv.model.detail;

import android.view.View;
import android.widget.TextView;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.widget.AdapterView;
import com.tencent.qqlivetv.widget.OnItemSelectedListener;

class EpisodeFocusListener implements OnItemSelectedListener {

	final DetailBottomView owner;

	EpisodeFocusListener(DetailBottomView owner) {
		this.owner = owner;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
        if (owner.episodeTitleChooser.isFocused()) {
            TextView child = ((TextView) v.findViewById(R.id.episode_textview));
            // The title at the adapter's stored position is remembered. When focus lands on
            // another item, the remembered title takes the fixed selected-light color and is
            // forgotten, so the current episode stays marked. Every focused title then gets the
            // selector colors.
            if (owner.chooserAdapter.getPosition() == position) {
            	owner.selectedTitleView = child; 
            }
            if (owner.chooserAdapter.getPosition() != position) {
                if (owner.selectedTitleView != null) {
                    owner.selectedTitleView.setTextColor(owner.context.getResources().getColor(R.color.detail_text_selected_light_color));
                    owner.selectedTitleView = null;
                }
            }
            child.setTextColor(owner.context.getResources().getColorStateList(R.drawable.sel_detail_episode_text_btn_fg));
        }
	}
}
