/*
 * When the single chooser changes page, selects the matching item in the group row, converting the
 * 1-based page into a 0-based position, so page 2 selects item 1.
 */
package com.tencent.qqlivetv.model.detail;

class GroupPageListener implements OnPageSelectedListener {

	final DetailBottomView owner;

	GroupPageListener(DetailBottomView owner) {
		this.owner = owner;
	}

    @Override
    public void onPageSelected(int currentPage) {
        // sync group selection with page 
        if( null != owner.groupChooser) {
        	owner.groupChooser.setSelection(currentPage - 1);
        }
    }
}
