/*
 * Callback that HorizontalMetroView fires on an Enter or center press, with the recorded child,
 * its focused view and the item id.
 */
package com.tencent.qqlivetv.model.main;

import android.view.View;
import android.widget.AdapterView;

public interface ItemClickListener {
    void onItemClick(AdapterView parent, View child, View selected, long id);
}
