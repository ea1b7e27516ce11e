/*
 * Callback pair reporting that selection moved to an item at a position with its id, or to no
 * item.
 */
package com.tencent.qqlivetv.model.channel;

import android.view.View;
import android.widget.AdapterView;

public interface ItemSelectionListener {
    void onItemSelected(AdapterView adapterView, View view, int position, long id);

    void onNothingSelected(AdapterView adapterView);
}
