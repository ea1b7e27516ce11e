/*
 * BaseAdapter whose subclasses must also build an item view for a position and a given parent
 * view.
 */
package com.tencent.qqlivetv.model.main;

import android.view.View;
import android.widget.BaseAdapter;

public abstract class ItemViewAdapter extends BaseAdapter {
    public abstract View getItemView(int position, View parent);
}
