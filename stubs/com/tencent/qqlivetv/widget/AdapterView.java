/*
 * Stand-in for the horizontal list library (HListView family) that the app kept in this package:
 * a view whose children come from an adapter, with a selected position and item listeners.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class AdapterView<T extends Adapter> extends ViewGroup {
    public static final int INVALID_POSITION = -1;

    OnItemClickListener onItemClickListener;
    OnItemSelectedListener onItemSelectedListener;
    int selectedPosition = INVALID_POSITION;

    public AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract void setSelection(int position);

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /**
     * In the library, the list view returns the child at the selected position minus the first
     * visible position; this stub uses the position directly as the child index.
     */
    public View getSelectedView() {
        return selectedPosition >= 0 ? getChildAt(selectedPosition) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return false;
        }
        playSoundEffect(android.view.SoundEffectConstants.CLICK);
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    void fireSelection() {
        if (onItemSelectedListener == null) {
            return;
        }
        if (selectedPosition >= 0) {
            onItemSelectedListener.onItemSelected(this, getSelectedView(), selectedPosition, getAdapter().getItemId(selectedPosition));
        } else {
            onItemSelectedListener.onNothingSelected(this);
        }
    }
}
