/*
 * Stand-in for the horizontal list library (HListView family) that the app kept in this package:
 * the adapter's item views laid out left to right, scrolled to keep the selected item in sight;
 * D-pad left/right moves the selection, enter or a tap clicks, and scroll listeners hear of the
 * visible range.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {
    ListAdapter adapter;
    OnScrollListener scrollListener;
    boolean selectionPending;
    private float lastTouchX;
    private boolean dragged;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = adapter.getCount();
            int position = Math.min(Math.max(selectedPosition, 0), count - 1);
            removeAllViewsInLayout();
            changeSelection(position);
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        removeAllViewsInLayout();
        scrollTo(0, 0);
        selectedPosition = INVALID_POSITION;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            changeSelection(adapter.getCount() > 0 ? 0 : INVALID_POSITION);
        }
        requestLayout();
        invalidate();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
        reportScroll();
    }

    @Override
    public void setSelection(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        changeSelection(position);
        if (getChildCount() > 0) {
            scrollToSelection();
        }
    }

    /** The selection moves to position; listeners hear of it once its item view exists. */
    void changeSelection(int position) {
        if (position == selectedPosition && !selectionPending) {
            return;
        }
        selectedPosition = position;
        updateSelectedStates();
        if (getChildCount() > 0 || position < 0) {
            selectionPending = false;
            fireSelection();
        } else {
            selectionPending = true;
        }
    }

    void updateSelectedStates() {
        boolean show = hasFocus();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(show && i == selectedPosition);
        }
    }

    /**
     * Unlike the library's list, which asks the adapter only for the visible items' views and
     * recycles them as it scrolls, this stub builds a view for every item once (passing no view to
     * reuse) and keeps them all, so child index i is always adapter position i.
     */
    private void fillChildren() {
        if (adapter == null || getChildCount() > 0) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            addViewInLayout(child, i, params, true);
        }
        updateSelectedStates();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillChildren();
        int vertical = getPaddingTop() + getPaddingBottom();
        int total = getPaddingLeft() + getPaddingRight();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, vertical, lp.height));
            total += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(total, widthMeasureSpec), resolveSize(maxHeight + vertical, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        fillChildren();
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        if (selectionPending) {
            selectionPending = false;
            fireSelection();
        }
        scrollToSelection();
    }

    /** Scrolls the least distance that shows the selected item whole, then reports the range. */
    void scrollToSelection() {
        View child = getSelectedView();
        int x = getScrollX();
        int inner = getWidth() - getPaddingLeft() - getPaddingRight();
        if (child != null && inner > 0) {
            if (child.getRight() - getPaddingLeft() > x + inner) {
                x = child.getRight() - getPaddingLeft() - inner;
            }
            if (child.getLeft() - getPaddingLeft() < x) {
                x = child.getLeft() - getPaddingLeft();
            }
        }
        scrollTo(clampScroll(x), 0);
        reportScroll();
    }

    private int clampScroll(int x) {
        int count = getChildCount();
        int contentWidth = count > 0 ? getChildAt(count - 1).getRight() + getPaddingRight() : 0;
        return Math.max(0, Math.min(x, contentWidth - getWidth()));
    }

    void reportScroll() {
        if (scrollListener == null) {
            return;
        }
        int first = -1;
        int visible = 0;
        int left = getScrollX() + getPaddingLeft();
        int right = getScrollX() + getWidth() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getRight() > left && child.getLeft() < right) {
                if (first < 0) {
                    first = i;
                }
                visible++;
            }
        }
        scrollListener.onScroll(this, Math.max(first, 0), visible, adapter != null ? adapter.getCount() : 0);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateSelectedStates();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (selectedPosition > 0) {
                    setSelection(selectedPosition - 1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (adapter != null && selectedPosition < adapter.getCount() - 1) {
                    setSelection(selectedPosition + 1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (selectedPosition >= 0) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && selectedPosition >= 0) {
            performItemClick(getSelectedView(), selectedPosition, adapter.getItemId(selectedPosition));
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A drag here only moves the content by the finger's distance and stops on release; there is
     * no fling, so scroll listeners never hear SCROLL_STATE_FLING, unlike the library's list,
     * which flings after a fast release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (lastTouchX - event.getX());
                // A fixed 8-pixel move starts the drag in this stub, where the library's list
                // takes its threshold from the system touch slop in ViewConfiguration.
                if (dragged || Math.abs(dx) > 8) {
                    if (!dragged && scrollListener != null) {
                        scrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                    }
                    dragged = true;
                    lastTouchX = event.getX();
                    scrollTo(clampScroll(getScrollX() + dx), 0);
                    reportScroll();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
                    }
                    return true;
                }
                int x = (int) event.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        setSelection(i);
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
