/*
 * Called from HorizontalMetroView.requestChildFocus with the child, the newly focused view and the
 * adapter item id.
 */
package com.tencent.qqlivetv.model.main;

import android.view.View;
import android.widget.AdapterView;

public abstract interface ItemFocusListener {
    public abstract void onItemFocused(AdapterView parent, View child, View selected, long id);
}
