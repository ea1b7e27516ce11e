/*
 * While the programs list has focus, tells the owner's playback listener which position is focused
 * and recolors program titles the same way the episode titles are recolored.
 */
package com.tencent.qqlivetv.model.detail;

import android.view.View;
import android.widget.TextView;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.widget.AdapterView;
import com.tencent.qqlivetv.widget.OnItemSelectedListener;

class ProgramFocusListener implements OnItemSelectedListener {
	
	final DetailBottomView owner;

	ProgramFocusListener(DetailBottomView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Ignored unless the list itself holds focus, so a selection set in code while focus is
        // elsewhere neither notifies nor recolors.
        if(owner.programsList.isFocused()) {
        	if (owner.playbackListener != null)
        		owner.playbackListener.onEpisodeSelected(position);
            TextView child = ((TextView) v.findViewById(R.id.videoitem_title1));
            // The title at the adapter's stored position is remembered. Moving focus to any other
            // position gives that title the fixed selected-light color and drops it, and the newly
            // focused title takes the selector colors.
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

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
	
}
