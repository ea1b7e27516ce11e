package com.tencent.qqlivetv.widget;

import android.database.DataSetObserver;

/**
 * Rebuilds the layout's item views whenever its adapter's data changes or is invalidated.
 */
class AdapterDataObserver extends DataSetObserver {
    final ItemScaleLayout layout;

    AdapterDataObserver(ItemScaleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onChanged() {
        layout.rebuildChildren();
    }

    @Override
    public void onInvalidated() {
        layout.rebuildChildren();
    }
}
