/*
 * Base list adapter that holds one position value, -1 until setPosition is called, and makes
 * subclasses take a raw item list.
 */
package com.tencent.qqlivetv.model.detail;

import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class DetailListAdapter extends BaseAdapter {

    protected int position = -1;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public abstract void setItems(ArrayList items);

}
