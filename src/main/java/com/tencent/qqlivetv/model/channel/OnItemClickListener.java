/*
 * Callback reporting a click on an adapter view item with its view, position and id.
 */
package com.tencent.qqlivetv.model.channel;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
    void onItemClick(AdapterView adapterView, View view, int position, long id);
}
