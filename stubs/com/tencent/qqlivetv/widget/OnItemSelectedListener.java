/*
 * Stand-in for the horizontal list library (HListView family) that the app kept in this package:
 * the list's selection moved to an item, or there is none.
 */
package com.tencent.qqlivetv.widget;

import android.view.View;

public interface OnItemSelectedListener {
    void onItemSelected(AdapterView<?> parent, View view, int position, long id);

    void onNothingSelected(AdapterView<?> parent);
}
