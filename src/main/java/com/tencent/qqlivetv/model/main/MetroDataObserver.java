/*
 * Passes adapter notifications to HorizontalMetroView. onChanged clears the children and rebuilds
 * them at once from the adapter, while onInvalidated only clears them and requests layout.
 */
package com.tencent.qqlivetv.model.main;

import android.database.DataSetObserver;

class MetroDataObserver extends DataSetObserver {
    final HorizontalMetroView view;

    MetroDataObserver(HorizontalMetroView metroView){
        super();

        this.view = metroView;
    }

    public void onChanged() {
        // Only the flag is set under the view's lock, which resetAndRebuild and onLayout also
        // take; the rebuild itself runs outside it.
        synchronized(view) {
            view.dataChanging = true;
        }
        view.resetState();
        view.removeAllViewsInLayout();
        view.fillAdapterViews();
        view.dataChanging = false;
        view.invalidate();
        view.requestLayout();
    }

    public void onInvalidated() {
        view.resetAndRebuild();
        view.invalidate();
        view.requestLayout();
    }
}
