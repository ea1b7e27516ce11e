/*
 * Horizontal AdapterView that creates one child per adapter item and lines the children up left to
 * right in adapter order. Within this class, children are created only by fillAdapterViews, which
 * MetroDataObserver.onChanged calls after clearing. setAdapter and onInvalidated clear the
 * children and request layout. onMeasure sums the child widths, and onLayout then places each
 * child at a running left edge. Keys that reach handleKeyEvent report Enter or D-pad center as a
 * click on the child last recorded by requestChildFocus; all other keys fall back to View's
 * default handling.
 */
package com.tencent.qqlivetv.model.main;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalMetroView extends AdapterView {
    private final String tag = "HorizontalMetroView";

    /**
     * Created in each constructor and registered with each adapter that setAdapter installs, so
     * adapter notifications reach this view.
     */
    private DataSetObserver dataSetObserver;
    /**
     * While this is null, requestChildFocus records no focus state, so focusedChild, focusedTarget
     * and selectedPosition keep their previous values.
     */
    private ItemFocusListener itemFocusListener;
    private ItemClickListener itemClickListener;

    protected Adapter adapter;
    protected int scrollOffset;
    protected int firstPosition;
    public boolean layoutEnabled = true;

    /**
     * Fill cursor holding the next adapter position that fillAdapterViews will add; resetState
     * sets it back to 0.
     */
    private int adapterIndex = 0;
    private int anchorIndex = -1;
    /**
     * Child of this view recorded by requestChildFocus; handleKeyEvent reports clicks for it.
     */
    private View focusedChild;
    private View focusedTarget;
    /**
     * Index of the selected child, which equals the adapter position only while every adapter
     * position produced a view.
     */
    private int selectedPosition;
    /**
     * Adapter count captured by the last fillAdapterViews; getSelectedView returns null while it
     * is zero.
     */
    private int itemCount = 0;
    private int minViewIndex = Integer.MAX_VALUE;
    /**
     * True while MetroDataObserver.onChanged rebuilds the children.
     */
    boolean dataChanging = false;

    /**
     * Views offered to the adapter as convertView; poll returns null when the queue is empty, so
     * the adapter then gets no view to reuse.
     */
    private Queue recycleQueue = new LinkedList();

    public HorizontalMetroView(Context context, AttributeSet attrs) {
        super(context, attrs);

        focusedChild = null;
        focusedTarget = null;
        selectedPosition = 0;
        dataSetObserver = new com.tencent.qqlivetv.model.main.MetroDataObserver(this);
    }

    public HorizontalMetroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        focusedChild = null;
        focusedTarget = null;
        selectedPosition = 0;
        dataSetObserver = new MetroDataObserver(this);
    }

    /**
     * Runs under the view's lock, which onLayout also takes. This method clears children but does
     * not refill them.
     */
    final synchronized void resetAndRebuild() {
        resetState();
        removeAllViewsInLayout();
        requestLayout();
    }

    private void addItemView(View childView, int index) {
        // The cast accepts only this class's LayoutParams or null; a missing value gets width
        // WRAP_CONTENT (-2) and height MATCH_PARENT (-1).
        LayoutParams params = (LayoutParams) childView.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(-2, -1);
        }
        // Index -1 appends the child. Passing true skips requestLayout, so callers must request
        // layout themselves, as MetroDataObserver does.
        addViewInLayout(childView, index, params, true);
    }

    private boolean handleKeyEvent(int keyCode, int num, KeyEvent event) {
        boolean result;
        // Without an adapter, the key is not passed to View's handlers either.
        if (adapter == null) {
            result = false;
        } else {
            boolean handled = false;
            int action = event.getAction();
            // Click handling runs for ACTION_DOWN and ACTION_MULTIPLE; key-up events go straight
            // to View's handlers.
            if (action != KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    // directional keys are left to the default handling
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER: {
                        if (event.hasNoModifiers()) {
                            if (itemClickListener != null) {
                                // The item id is looked up from focusedChild's position, so the
                                // click refers to the child recorded at the last focus change.
                                itemClickListener.onItemClick(this, focusedChild, focusedTarget, adapter.getItemId(getPositionForView(focusedChild)));
                                handled = true;
                            }
                        }
                    }
                }
            }

            // Unhandled keys go to View's base handlers, not to this class's overrides, which
            // would call this method again.
            if (handled) {
                result = true;
            } else {
                switch (action) {
                    case KeyEvent.ACTION_DOWN:
                        result = super.onKeyDown(keyCode, event);
                        break;
                    case KeyEvent.ACTION_UP:
                        result = super.onKeyUp(keyCode, event);
                        break;
                    case KeyEvent.ACTION_MULTIPLE:
                        result = super.onKeyMultiple(keyCode, num, event);
                        break;
                    default:
                        result = false;
                }
            }
        }
        return result;
    }

    /**
     * Callers remove the existing children alongside this reset, so the next fill starts at
     * position 0 on an empty view.
     */
    final void resetState() {
        anchorIndex = -1;
        adapterIndex = 0;
        firstPosition = 0;
        scrollOffset = 0;
        minViewIndex = Integer.MAX_VALUE;
    }

    final void fillAdapterViews() {
        // Requires a non-null adapter.
        itemCount = adapter.getCount();

        // Example: count 3 after resetState appends positions 0, 1 and 2 and leaves adapterIndex
        // at 3, so a second call without resetState adds nothing. A null view is skipped, which
        // shifts the child indexes of later items.
        for (; adapterIndex < adapter.getCount(); adapterIndex = adapterIndex + 1) {
            View recycledView = (View) recycleQueue.poll();
            View childView = adapter.getView(adapterIndex, recycledView, this);
            if (childView != null) {
                addItemView(childView, -1);
            }
        }
    }

    // Places the children side by side, starting at the left padding.
    private void layoutChildren() {
        if (getChildCount() > 0) {
            // Example: left padding 20 and widths 300 and 200 place children at 20–320 and
            // 320–520, each top-aligned at the top padding with its measured height.
            int left = getPaddingLeft();
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                int width = childView.getMeasuredWidth();
                int height = childView.getMeasuredHeight();
                childView.layout(left, this.getPaddingTop(), left + width, this.getPaddingTop() + height);
                left += width;
            }
        }
    }

    /**
     * generateDefaultLayoutParams returns these fill-both params, while addItemView uses its own
     * wrap-width default.
     */
    protected LayoutParams createLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public LayoutParams newLayoutParams(AttributeSet attrs) {
        return new HorizontalMetroView.LayoutParams(this.getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // When another params type is rejected, ViewGroup converts it through
        // generateLayoutParams(ViewGroup.LayoutParams), which gives onMeasure the margins it casts
        // for.
        return layoutParams instanceof LayoutParams;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // super sends the key to the focused child first. Only an unconsumed ACTION_DOWN while a
        // child holds focus reaches onKeyDown, so key releases never arrive this way.
        boolean handled = super.dispatchKeyEvent(event);
        if (!handled) {
            View focusedChild = getFocusedChild();
            if (focusedChild != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                handled = onKeyDown(event.getKeyCode(), event);
            }
        }
        return handled;
    }

    // Touch input is ignored.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return newLayoutParams(attrs);
    }

    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    public View getSelectedView() {
        // Assumes child index equals adapter position; getChildAt yields null for an index past
        // the last child.
        if (itemCount > 0 && selectedPosition >= 0) {
            return getChildAt(selectedPosition);
        } else {
            return null;
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (adapter != null) {
            if (gainFocus && previouslyFocusedRect != null) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return handleKeyEvent(keyCode, 1, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int num, KeyEvent event) {
        return handleKeyEvent(keyCode, num, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return handleKeyEvent(keyCode, 1, event);
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter != null) {
            layoutChildren();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width spec 0 is unspecified, so each child takes its own width, while heights follow the
        // parent's spec. Example: children 300 and 200 wide with 10 px side margins total 540.
        // GONE children add nothing.
        int childCount = getChildCount();

        int width = 0;
        int height = 0;
        int state = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                measureChildWithMargins(child, 0, 0, heightMeasureSpec, 0);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                width += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                state = combineMeasuredStates(state, child.getMeasuredState());
            }
        }

        height = Math.max(height, getSuggestedMinimumHeight());
        width = Math.max(width, getSuggestedMinimumWidth());
        // Width resolves against spec 0, so the summed width is reported whatever the parent
        // allows. The child height states are shifted back into the height slot.
        setMeasuredDimension(resolveSizeAndState(width, 0, state), resolveSizeAndState(height, heightMeasureSpec, state << MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Focus state is recorded only when a focus listener is set.
        super.requestChildFocus(child, focused);
        if (itemFocusListener != null) {
            this.focusedChild = child;
            this.focusedTarget = focused;
            this.selectedPosition = getPositionForView(child);

            long itemId = adapter.getItemId(selectedPosition);
            itemFocusListener.onItemFocused(this, child, focused, itemId);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered so it stops triggering rebuilds. The new one must be
        // non-null because it is registered at once.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataSetObserver);
        resetAndRebuild();
    }

    @Override
    public void setSelection(int position) {
        // Only stores the index; nothing moves focus, redraws or notifies a listener.
        selectedPosition = position;
    }

    /**
     * Margin params are required because onMeasure uses measureChildWithMargins and reads each
     * margin.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
           super(source);
        }
    }

}
