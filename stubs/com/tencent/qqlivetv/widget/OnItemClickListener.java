/*
 * Stand-in for the horizontal list library (HListView family) that the app kept in this package:
 * a click on one of the list's items.
 */
package com.tencent.qqlivetv.widget;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
