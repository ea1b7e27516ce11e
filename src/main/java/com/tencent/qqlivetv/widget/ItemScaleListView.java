/*
 * A ListView that listens to its own item selection, remembers the selected child's index among
 * the visible children and forwards selection events to an OnItemScaleSelectedListener. Focus
 * changes and selections post ScrollToSelectionRunnable or ReselectRunnable.
 * setOnItemSelectedListener throws, so the internal listener cannot be replaced.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class ItemScaleListView extends ListView implements AdapterView.OnItemSelectedListener {

    View focusedView;
    Context context;
    private View overlay;
    private OnItemScaleSelectedListener selectionListener;
    /**
     * Index among visible children, not the adapter position; set in onItemSelected.
     */
    private int focusIndex = 0;


    public ItemScaleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ItemScaleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setOnItemSelectedListener(this);
        this.context = context;
        this.setFocusable(true);
    }

    public void setOnItemScaleSelectedListener(OnItemScaleSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setFocusIndex(int index) {
        this.focusIndex = index;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the remembered child with the last drawing slot so it is drawn over its
        // neighbours: with 6 children and focusIndex 2, slot 5 draws child 2 and slot 2 draws
        // child 5. The framework uses this order only when child drawing order is enabled.
        int index = i;
        if (i == childCount - 1) {
            index = focusIndex;
        } else if (i == focusIndex) {
            index = childCount - 1;
        }
        return index;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {

        if (gainFocus) {
            // On regaining focus, the child at the remembered index is taken as the focused view.
            this.focusedView = this.getChildAt(focusIndex);
            if (this.focusedView != null && getHandler() != null)
                getHandler().post(new ScrollToSelectionRunnable(this));
        } else {
            if (this.focusedView != null) {
                focusedView.clearAnimation();
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Selections made while the list lacks focus are ignored entirely, including the
        // forwarding.
        if (parent.isFocused()) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (view == parent.getChildAt(i)) {
                    this.setFocusIndex(i);
                    break;
                }
            }
            if (focusedView != null)
                focusedView.clearAnimation();
            invalidate();

            if (overlay != null) {
                overlay.invalidate();
            }

            focusedView = view;
            if (focusedView != null && getHandler() != null)
                getHandler().post(new ReselectRunnable(this));

            if (selectionListener != null)
                selectionListener.onItemSelected(parent, view, position, id);


        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (focusedView != null)
            focusedView.clearAnimation();
        invalidate();
        if (overlay != null) {
            overlay.invalidate();
        }
        if (selectionListener != null)
            selectionListener.onNothingSelected(parent);
    }

    @Override
    @Deprecated
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // Replacing the listener would cut off onItemSelected, so the call is refused.
        throw new RuntimeException("can not setOnItemSelectedListener , please setOnItemScaleSelectedListener instead -- ktester");
    }
}
