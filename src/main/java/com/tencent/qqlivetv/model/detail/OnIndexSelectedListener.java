package com.tencent.qqlivetv.model.detail;

/**
 * a listener interface for detected index has been selected.
 * 
 */

public interface OnIndexSelectedListener {

    /**
     * Called with the index of the item that was selected.
     */
    public void onIndexSelected(int index);
}
