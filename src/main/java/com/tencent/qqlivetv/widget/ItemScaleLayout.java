/*
 * Builds child views from a BaseAdapter and places them in a grid that fills top to bottom,
 * columns items per vertical strip, with strips running left to right and item size derived from
 * the view's height. Focus is shown by hiding the selected item and laying a second adapter view,
 * the overlay, over it: slightly larger, and animated by FocusScaleAnimator with the scale factor.
 * Children are created lazily in onLayout through populateChildren, then positioned by layoutItems
 * from the margins populateChildren set. Each item's tag holds its adapter position, which
 * handleKey, findNextChild and onClick read back. handleKey moves the selection with the D-pad and
 * turns a center or enter release into an overlay click, which is reported to
 * OnItemScaleClickListener.
 */
package com.tencent.qqlivetv.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;

import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.StyleableIds;

import java.util.ArrayList;

@RemoteViews.RemoteView
public class ItemScaleLayout extends ViewGroup implements View.OnClickListener {
    /**
     * Source of the items and of the overlay view; while it is null no children are built and
     * findSelectedChild finds nothing.
     */
    BaseAdapter adapter;
    /**
     * Set by layoutItems and onSizeChanged and cleared by draw once it has recomputed the
     * foreground bounds, so the Gravity calculation runs once per change rather than on every
     * frame.
     */
    boolean boundsDirty;

    @ViewDebug.ExportedProperty(category = "drawing")
    private Drawable foreground;
    private OnItemScaleClickListener itemClickListener;
    //item之间的间距
    private final int horizontalSpacing;
    /**
     * Scratch list, refilled on each onMeasure with the children whose width or height is
     * match_parent, for the second measuring pass.
     */
    private final ArrayList matchParentChildren;
    @ViewDebug.ExportedProperty(category = "measurement")
    boolean measureAllChildren;

    /**
     * Created in the constructor and moved from adapter to adapter by setAdapter.
     */
    private DataSetObserver dataObserver;
    //初始化的列数
    private final int columns;

    @ViewDebug.ExportedProperty(category = "padding")
    private int drawablePaddingLeft;
    @ViewDebug.ExportedProperty(category = "padding")
    private int drawablePaddingTop;
    @ViewDebug.ExportedProperty(category = "padding")
    private int drawablePaddingRight;
    @ViewDebug.ExportedProperty(category = "padding")
    private int drawablePaddingBottom;
    /**
     * Scratch rectangles reused by draw: the area the foreground may cover and the bounds
     * Gravity.apply produces inside it.
     */
    private final Rect containerRect;
    private final Rect drawRect;
    /**
     * Foreground gravity, default 119 (Gravity.FILL); only with FILL does the foreground's own
     * padding count toward the content padding.
     */
    @ViewDebug.ExportedProperty(category = "drawing")
    private int gravity;
    //item放大区域右边界是否换行
    private boolean wrapRight;
    //item放大区域底边界是否换行
    private boolean wrapDown;
    //item放大区域顶边界是否换行
    private boolean wrapUp;
    //item放大区域左边界是否换行
    private boolean wrapLeft;
    //放大的比例
    private float scale;
    //放大区域越界是否换到另一层显示
    private boolean wrapToNextRow;
    /**
     * When true, view padding and foreground padding overlap (the larger wins) and the foreground
     * covers the whole view; when false they add up and the foreground is drawn inside the view
     * padding.
     */
    @ViewDebug.ExportedProperty(category = "drawing")
    protected boolean paddingOverlap;
    //放大区域margin
    private int scaleMargin;
    //放大区域
    private View focusOverlay;

    //当前选中的视图
    private View selectedView;

    public ItemScaleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read from StyleableIds.layoutAttrs by index, with defaults of 5 items per
     * strip, scale 1.4, 1 px spacing, scaleMargin 20 (the extra space the overlay gets on each
     * side of an item), gravity FILL and paddingOverlap true. setFocusable makes this group, not
     * its items, the receiver of D-pad keys.
     */
    public ItemScaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dataObserver = new AdapterDataObserver(this);
        measureAllChildren = false;
        drawablePaddingLeft = 0;
        drawablePaddingTop = 0;
        drawablePaddingRight = 0;
        drawablePaddingBottom = 0;
        containerRect = new Rect();
        drawRect = new Rect();
        gravity = 119;
        boundsDirty = false;
        matchParentChildren = new ArrayList(1);
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, StyleableIds.layoutAttrs, defStyleAttr, 0);
        this.columns = attrsArray.getInt(2, 5);
        this.scale = attrsArray.getFloat(3, 1.4f);
        this.horizontalSpacing = attrsArray.getDimensionPixelSize(0, 1);
        this.wrapDown = attrsArray.getBoolean(7, false);
        this.wrapUp = attrsArray.getBoolean(6, false);
        this.wrapLeft = attrsArray.getBoolean(4, false);
        this.wrapRight = attrsArray.getBoolean(5, false);
        this.wrapToNextRow = attrsArray.getBoolean(8, false);
        this.gravity = attrsArray.getInt(10, gravity);
        this.scaleMargin = attrsArray.getInt(1, 20);
        Drawable d = attrsArray.getDrawable(9);
        if (d != null) {
            setForegroundDrawable(d);
        }

        if (attrsArray.getBoolean(12, false)) {
            setMeasureAllChildren(true);
        }

        this.paddingOverlap = attrsArray.getBoolean(11, true);
        attrsArray.recycle();
        setFocusable(true);
    }

    /**
     * 寻找当下选中的视图孩子
     */
    private View findSelectedChild() {
        View child = null;
        // The loop is bounded by the adapter count, not the child count. The overlay is added
        // after all items, so its index equals the count and it is never returned. getChildAt
        // gives null past the last child. Without an adapter nothing is selected.
        if (adapter == null) {
            return null;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child != null && child.isSelected()) {
                return child;
            }
        }
        return null;
    }

    //从当前的position中选取新的孩子
    private View findNextChild(final int pos, final int keyCode) {
        // Maps a View.FOCUS_* direction from pos to a neighbour in the column-major grid: up and
        // down step by one inside a strip, left and right jump a whole strip. Null means the move
        // is blocked and handleKey lets the key pass on; returning the same child keeps the
        // selection and replays the overlay.
        View child = null;
        int nextIndex = -1;
        int childCount = adapter.getCount();
        //当前行第一个元素的索引
        int row = pos / columns * columns;
        //当前行最后一个元素的索引
        int nextRow = Math.min((columns + row) - 1, childCount - 1);
        switch (keyCode) {
            case View.FOCUS_LEFT:
                //在表格左边掉头到右边
                if (row != 0 || !this.wrapLeft) {
                    if (row > 0) {
                        nextIndex = Math.max(pos - columns, 0);
                    }
                } else if (this.wrapToNextRow) {
                    nextIndex = (pos + columns * ((childCount - 1) / columns)) - 1;
                    if (nextIndex > childCount - 1) {
                        nextIndex = childCount - 1;
                    }
                } else {
                    // Wrapping without wrapToNextRow keeps the current item.
                    nextIndex = pos;
                }
                break;
            case View.FOCUS_UP:
                // Up is pos - 1, kept inside the current strip unless wrapUp and wrapToNextRow are
                // both set, which lets a strip's top item step back to the previous strip's last
                // item. With wrapUp alone a top item stays put, while pos 0 gets null.
                if (wrapToNextRow || !wrapUp || pos <= 0 || pos % columns != 0) {
                    if (pos > (wrapUp && wrapToNextRow ? 0 : row)) {
                        nextIndex = Math.max(pos - 1, 0);
                    }
                } else {
                    nextIndex = pos;
                }
                break;
            case View.FOCUS_RIGHT:
                // In the last strip, moving right works only with wrapRight. With wrapToNextRow it
                // goes to the next row of the first strip (columns 5, pos 11 gives 12 % 5 = 2),
                // while a strip's bottom item, whose result is 0, gets no move.
                if (nextRow == childCount - 1) {
                    if (wrapRight) {
                        if (this.wrapToNextRow) {
                            nextIndex = (pos + 1) % columns;
                            if (nextIndex % columns == 0) nextIndex = -1;
                        } else {
                            nextIndex = pos;
                        }
                    }
                } else if (nextRow < childCount - 1) {
                    // Otherwise one strip to the right, clamped to the last item: columns 5, 12
                    // items, pos 8 gives 13, clamped to 11.
                    nextIndex = Math.min(childCount - 1, columns + pos);
                }
                break;
            case View.FOCUS_DOWN:
                // Down is pos + 1, crossing into the next strip only when wrapDown and
                // wrapToNextRow are both set; with wrapDown alone the bottom item of a strip that
                // is not the last stays put.
                if (pos >= childCount - 1 || (pos + 1) % columns != 0 || wrapToNextRow || !wrapDown) {
                    if (pos < (wrapDown ? childCount - 1 : nextRow)) {
                        nextIndex = Math.min(pos + 1, childCount - 1);
                    }
                } else {
                    nextIndex = pos;
                }
                break;
        }
        if (nextIndex != -1) {
            child = getChildAt(nextIndex);
        }
        return child;
    }

    //显示放大区域
    private void showFocusOverlay(final View itemView) {
        // The previous item is restored first, so it reappears before another is hidden.
        if (selectedView != null) {
            selectedView.setVisibility(View.VISIBLE);
            selectedView.setSelected(false);
        }
        selectedView = itemView;
        // The overlay is built from the adapter at the item's tag position and added as the last
        // child; later selections pass it back as convertView so the adapter rebinds it. Its
        // clicks go to onClick.
        if (focusOverlay == null) {
            focusOverlay = adapter.getView((Integer) itemView.getTag(), focusOverlay, null);
            addView(focusOverlay);
            focusOverlay.setOnClickListener(this);
        } else {
            adapter.getView((Integer) itemView.getTag(), focusOverlay, null);
        }

        focusOverlay.clearAnimation();
        ItemScaleLayout.LayoutParams itemLayoutParams = (ItemScaleLayout.LayoutParams) itemView.getLayoutParams();
        // The overlay is the item plus scaleMargin on every side, shifted up and left by
        // scaleMargin so it is centred on the item: a 203x174 item at (272, 412) with scaleMargin
        // 20 gives a 243x214 overlay at (252, 392).
        int focusWidth = itemLayoutParams.width + scaleMargin * 2;
        int focusHeight = itemLayoutParams.height + scaleMargin * 2;
        ItemScaleLayout.LayoutParams overlayParams = new ItemScaleLayout.LayoutParams(focusWidth, focusHeight);
        overlayParams.setMargins(itemLayoutParams.leftMargin - scaleMargin, itemLayoutParams.topMargin - scaleMargin, 0, 0);
        focusOverlay.setLayoutParams(overlayParams);
        focusOverlay.setVisibility(View.VISIBLE);
        focusOverlay.requestLayout();
        focusOverlay.setSelected(true);
        new FocusScaleAnimator(this, focusOverlay, this.getContext(), scale).start();
        // The item is hidden under the overlay and marked selected; findSelectedChild relies on
        // that flag to know the current position.
        selectedView.setVisibility(View.INVISIBLE);
        selectedView.setSelected(true);
    }

    /**
     * Only a true state does anything, so a null target from handleKey leaves the selection as it
     * is. Any exception while showing the overlay, such as a tag that is not an Integer, drops the
     * selection and is logged instead of propagating.
     */
    private void updateSelection(boolean state, View itemView) {
        if (state) {
            try {
                showFocusOverlay(itemView);
            } catch (Exception ex) {
                clearSelection();
                Logger.logInfo("exception", "ClassCastException: " + ex);
            }
        }
    }

    //填充孩子孩子
    private void populateChildren(int left, int top, int right, int bottom, boolean drawChild) {
        // Runs only on an empty group with a non-empty adapter, so repeated onLayout passes do not
        // duplicate items; rebuildChildren and clearChildren empty the group to force a rebuild.
        if (getChildCount() != 0 || adapter == null || adapter.getCount() == 0) {
            return;
        }
        final int count = adapter.getCount();
        final int topPadding = getTopPadding();
        final int bottomPadding = getBottomPadding();
        // A strip holds columns - 1 items at normal height plus one scaled item, so columns +
        // scale - 1 item heights share what is left after spacing and the scaled margins. Example:
        // height 1000, no padding, columns 5, spacing 1, scaleMargin 20, scale 1.4 gives distance
        // 1000 - 4 - 56 = 940, height (int)(940 / 5.4) = 174 and width 203.
        float totalScale = columns + scale - 1.0f;
        //按照总的高度求出，包括两边的留空
        float distance = bottom - top - bottomPadding - topPadding - horizontalSpacing * (columns - 1) - this.scaleMargin * 2 * scale;
        int height = (int) (distance / totalScale);
        //宽度根据高度自动计算
        int width = (int) (height * 1.170212f);
        // Each offset is half the growth of a scaled overlay and is reserved at the edges so an
        // edge item's overlay stays inside the view: ((40 + 174) * 1.4 - 174) / 2 gives 62
        // vertically, and width 203 gives 68 horizontally.
        int verticalOffset = (int) (((scaleMargin * 2 + height) * scale - height) / 2);
        int horizontalOffset = (int) (((scaleMargin * 2 + width) * scale - width) / 2);
        for (int i = 0; i < count; i++) {

            final View childView = adapter.getView(i, null, null);
            ItemScaleLayout.LayoutParams params = new ItemScaleLayout.LayoutParams(width, height);
            // Column-major placement: item 7 with columns 5 lands in row 2 of strip 1, with
            // topMargin 175 * 2 + 62 = 412 and leftMargin 204 * 1 + 68 = 272.
            params.topMargin = (height + horizontalSpacing) * (i % columns) + verticalOffset;
            params.leftMargin = (width + horizontalSpacing) * (i / columns) + horizontalOffset;
            params.rightMargin = horizontalOffset;
            params.bottomMargin = verticalOffset;

            // The tag is the adapter position that handleKey, showFocusOverlay and onClick read
            // back.
            childView.setTag(i);
            if (drawChild) {
                // During onLayout, addViewInLayout avoids requesting another layout; onLayout
                // requests one itself after the first fill.
                addViewInLayout(childView, getChildCount(), params, true /* preventRequestLayout */);
            } else {
                addView(childView, getChildCount(), params);
            }
        }
        //初始化选中
        final boolean focused = isFocused();
        if (focused) {
            // With children just added, this picks the first item.
            if (selectedView == null || getChildCount() > 0) {
                selectedView = getChildAt(0);
            }
            if (selectedView != null) {
                updateSelection(true, selectedView);
            }
        }
    }

    //清除选中项和overlay
    private void clearSelection() {
        // Hides the overlay and shows the item again but keeps the selectedView reference; with
        // the selected flag cleared, findSelectedChild no longer finds it.
        if (focusOverlay != null) {
            focusOverlay.clearAnimation();
            focusOverlay.setSelected(false);
            focusOverlay.setVisibility(View.INVISIBLE);
        }
        if (selectedView != null) {
            selectedView.setVisibility(View.VISIBLE);
            selectedView.setSelected(false);
        }
    }

    /**
     * With paddingOverlap the larger of the view and foreground padding is used, otherwise their
     * sum; the other three sides follow the same rule.
     */
    private int getTopPadding() {
        return this.paddingOverlap ? Math.max(getPaddingTop(), drawablePaddingTop) : (getPaddingTop() + this.drawablePaddingTop);
    }

    private int getBottomPadding() {
        return this.paddingOverlap ? Math.max(getPaddingBottom(), drawablePaddingBottom) : (getPaddingBottom() + this.drawablePaddingBottom);
    }

    int getLeftPadding() {
        return this.paddingOverlap ? Math.max(getPaddingLeft(), drawablePaddingLeft) : (getPaddingLeft() + this.drawablePaddingLeft);
    }

    public Drawable getForegroundDrawable() {
        return this.foreground;
    }

    /**
     * -1 is MATCH_PARENT for both sides.
     */
    protected ItemScaleLayout.LayoutParams newDefaultLayoutParams() {
        return new ItemScaleLayout.LayoutParams(-1, -1);
    }

    public ItemScaleLayout.LayoutParams createLayoutParams(AttributeSet attrs) {
        return new ItemScaleLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * Drops the overlay and selection along with every child, so the overlay is recreated on the
     * next selection. Before the view has a size, the next onLayout fills the group instead.
     */
    protected void rebuildChildren() {
        if (adapter != null) {
            focusOverlay = null;
            selectedView = null;
            removeAllViews();
            if (getWidth() != 0 && getHeight() != 0) {
                populateChildren(getLeft(), getTop(), getRight(), getBottom(), false);
            }
        }
    }

    /**
     * pos is a child index, which equals the adapter position for items because they are added in
     * order; it is applied only while this view has focus.
     */
    public void selectPosition(int pos) {
        if (pos >= 0 && pos < getChildCount() && isFocused()) {
            updateSelection(true, getChildAt(pos));
        }
    }

    /**
     * t and l are reused as the bottom and right content edges in local coordinates (size minus
     * the bottom or right padding). Items carry gravity -1, treated as 51 (TOP|LEFT), so they sit
     * at their margins plus padding.
     */
    void layoutItems(int l, int t, int r, int b, boolean forceLeftGravity) {
        int count = getChildCount();
        int topPadding = getTopPadding();
        t = b - t - getBottomPadding();
        int leftPadding = getLeftPadding();
        l = r - l - getRightPadding();
        this.boundsDirty = true;
        int i = 0;
        while (i < count) {
            View child = getChildAt(i);
            // 8 is View.GONE; gone children keep their old position.
            if (child.getVisibility() != 8) {
                ItemScaleLayout.LayoutParams lp = (ItemScaleLayout.LayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int childTop;
                int childLeft;
                int gravity = lp.gravity;
                if (gravity == -1) {
                    gravity = 51;
                }
                // 112 and 7 are Gravity's vertical and horizontal masks; 16 is CENTER_VERTICAL, 80
                // BOTTOM, 1 CENTER_HORIZONTAL and 5 RIGHT.
                switch (gravity & 112) {
                    case 16:
                        childTop = ((((t - topPadding) - childHeight) / 2) + topPadding) + lp.topMargin;
                        childTop -= lp.bottomMargin;
                        break;
                    case 80:
                        childTop = (t - childHeight) - lp.bottomMargin;
                        break;
                    default:
                        childTop = lp.topMargin + topPadding;
                        break;
                }
                switch (gravity & 7) {
                    case 1:
                        childLeft = ((((l - childWidth) - leftPadding) / 2) + leftPadding) + lp.leftMargin;
                        childLeft -= lp.rightMargin;
                        break;
                    case 5:
                        // forceLeftGravity turns RIGHT into LEFT by falling through to the default
                        // case.
                        if (!forceLeftGravity) {
                            childLeft = (l - childWidth) - lp.rightMargin;
                            break;
                        }
                    default:
                        childLeft = lp.leftMargin + leftPadding;
                        break;
                }
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            }
            i++;
        }
    }

    /**
     * Moves the drawable callback from the old foreground to the new one so its invalidations
     * reach this view. setWillNotDraw(false) makes the framework call the overridden draw, which
     * paints the foreground.
     */
    public void setForegroundDrawable(Drawable d) {
        if (this.foreground != d) {
            if (this.foreground != null) {
                this.foreground.setCallback(null);
                unscheduleDrawable(this.foreground);
            }
            this.foreground = d;
            this.drawablePaddingLeft = 0;
            this.drawablePaddingTop = 0;
            this.drawablePaddingRight = 0;
            this.drawablePaddingBottom = 0;
            if (d != null) {
                setWillNotDraw(false);
                d.setCallback(this);
                if (d.isStateful()) {
                    d.setState(getDrawableState());
                }
                // Only FILL gravity adds the drawable's padding to the content padding; for any
                // other gravity it stays 0.
                if (this.gravity == 119) {
                    Rect padding = new Rect();
                    if (d.getPadding(padding)) {
                        this.drawablePaddingLeft = padding.left;
                        this.drawablePaddingTop = padding.top;
                        this.drawablePaddingRight = padding.right;
                        this.drawablePaddingBottom = padding.bottom;
                    }
                }
            } else {
                setWillNotDraw(true);
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * A null adapter detaches the old one and removes all children. A new adapter gets the
     * observer, and a RelayoutRunnable is posted through getHandler, which also works before the
     * view is attached.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (adapter == null) {
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(this.dataObserver);
                clearChildren();
                this.adapter = null;
            }
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.dataObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(this.dataObserver);

        getHandler().post(new RelayoutRunnable(this));
    }

    public void setOnItemScaleClickListener(OnItemScaleClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setMeasureAllChildren(boolean measureAll) {
        this.measureAllChildren = measureAll;
    }

    //实际处理按键的逻辑
    public boolean handleKey(int keyCode, KeyEvent event) {
        // Both key down and key up arrive here, from onKeyDown and onKeyUp.
        View targetChild = null;
        boolean isHandleState = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            final View currentFocus = findSelectedChild();
            // With nothing selected, any key selects the first child.
            if (currentFocus == null) {
                if (getChildCount() != 0) {
                    targetChild = getChildAt(0);
                }
            } else {
                final int pos = (int) currentFocus.getTag();
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        targetChild = findNextChild(pos, View.FOCUS_UP);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        targetChild = findNextChild(pos, View.FOCUS_DOWN);
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        targetChild = findNextChild(pos, View.FOCUS_LEFT);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        targetChild = findNextChild(pos, View.FOCUS_RIGHT);
                        break;
                    // Consuming the down press while the overlay is visible keeps default handling
                    // away, so the matching release below can click.
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (this.focusOverlay != null) {
                            if (this.focusOverlay != null && focusOverlay.getVisibility() == View.VISIBLE) {
                                return true;
                            }
                        }
                        break;
                }
            }
            // A null target leaves isHandleState false, and the key falls through to the default
            // handling.
            if (targetChild != null) {
                isHandleState = true;
            }
            updateSelection(isHandleState, targetChild);
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (this.focusOverlay != null) {
                if (this.focusOverlay != null && focusOverlay.getVisibility() == View.VISIBLE) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if (this.focusOverlay != null) {
                                // performClick reaches onClick, which reports the selected item to
                                // the listener.
                                return this.focusOverlay.performClick();
                            }
                            break;
                    }
                }
            }
        }
        if (isHandleState) {
            return true;
        }
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                // super here is View's handler, not the overridden onKeyDown, so there is no
                // recursion.
                return super.onKeyDown(keyCode, event);
            case KeyEvent.ACTION_UP:
                return super.onKeyUp(keyCode, event);
        }
        return false;
    }

    int getRightPadding() {
        return this.paddingOverlap ? Math.max(getPaddingRight(), drawablePaddingRight) : (getPaddingRight() + this.drawablePaddingRight);
    }

    protected void clearChildren() {
        if (adapter != null) {
            focusOverlay = null;
            selectedView = null;
            removeAllViews();
        }
    }

    /**
     * Child index of the selected item, or -1 when nothing is selected or this view lacks focus.
     */
    public int getSelectedPosition() {
        int selectedPosition = -1;
        if (selectedView != null && isFocused()) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (selectedView == getChildAt(i)) {
                    selectedPosition = i;
                }
            }
        }
        return selectedPosition;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ItemScaleLayout.LayoutParams;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.foreground != null) {
            final Drawable foreground = this.foreground;
            // Bounds are recomputed only after a layout or a size change, the two places that set
            // boundsDirty.
            if (this.boundsDirty) {
                this.boundsDirty = false;
                final Rect selfBounds = this.containerRect;
                final Rect overlayBounds = this.drawRect;
                final int w = getRight() - getLeft();
                final int h = getBottom() - getTop();
                if (this.paddingOverlap) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
                }
                // Places the drawable at its intrinsic size inside selfBounds according to
                // gravity; FILL stretches it over the whole rectangle.
                Gravity.apply(this.gravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
                foreground.setBounds(overlayBounds);
            }
            foreground.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.foreground != null && this.foreground.isStateful()) {
            this.foreground.setState(getDrawableState());
        }
    }

    @Override
    public View findFocus() {
        // Reports the selected item as the focused view, while key focus itself stays on this
        // group.
        return this.selectedView != null ? this.selectedView : super.findFocus();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return newDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ItemScaleLayout.LayoutParams(p);
    }

    @Override
    public Handler getHandler() {
        // Before attachment the view has no handler, so a new one on the main looper is returned,
        // letting setAdapter post early.
        return super.getHandler() == null ? new Handler(this.getContext().getMainLooper()) : super.getHandler();
    }

    @Override
    public void onClick(View v) {
        // The selected child is the item hidden under the overlay, so its tag gives the position
        // and the adapter id.
        if (itemClickListener != null) {
            View selectedChild = findSelectedChild();
            final int pos = (int) selectedChild.getTag();
            itemClickListener.onItemClick(this, selectedChild, pos, adapter.getItemId(pos));
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Gaining focus selects the first item; losing it hides the overlay.
        if (gainFocus) {
            if (selectedView == null || getChildCount() > 0) {
                selectedView = getChildAt(0);
            }
            if (selectedView != null) {
                updateSelection(true, selectedView);
            }
        } else {
            clearSelection();
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return handleKey(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return handleKey(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        boolean empty = getChildCount() == 0;
        populateChildren(left, top, right, bottom, true);
        layoutItems(left, top, right, bottom, false);
        if (empty && getChildCount() != 0) {
            // measured before it had its items: measure again with them, so the width follows them
            requestLayout();
        }
    }

    @Override
    @TargetApi(11)
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int i;
        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;
        int childCount = getChildCount();
        // Match-parent children need a second pass unless both dimensions are exact.
        boolean measureMatchParentChildren = (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) ? false : true;
        this.matchParentChildren.clear();
        for (i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (this.measureAllChildren || child.getVisibility() != View.GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                ItemScaleLayout.LayoutParams lp = (ItemScaleLayout.LayoutParams) child.getLayoutParams();
                // Extents include the margins; for items the right and bottom margins are the
                // overlay offsets, so the last strip keeps room for its scaled overlay.
                maxWidth = Math.max(maxWidth, (child.getMeasuredWidth() + lp.leftMargin) + lp.rightMargin);
                maxHeight = Math.max(maxHeight, (child.getMeasuredHeight() + lp.topMargin) + lp.bottomMargin);
                childState = View.combineMeasuredStates(childState, child.getMeasuredState());
                if (measureMatchParentChildren && (lp.width == -1 || lp.height == -1)) {
                    this.matchParentChildren.add(child);
                }
            }
        }
        maxWidth += getLeftPadding() + getRightPadding();
        maxHeight += getTopPadding() + getBottomPadding();
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
        Drawable drawable = getForegroundDrawable();
        if (drawable != null) {
            maxHeight = Math.max(maxHeight, drawable.getMinimumHeight());
            maxWidth = Math.max(maxWidth, drawable.getMinimumWidth());
        }
        // childState << 16 moves the child states into the height position, as resolveSizeAndState
        // expects for height (MEASURED_HEIGHT_STATE_SHIFT).
        setMeasuredDimension(View.resolveSizeAndState(maxWidth, widthMeasureSpec, childState), View.resolveSizeAndState(maxHeight, heightMeasureSpec, childState << 16));
        childCount = this.matchParentChildren.size();
        // The second pass runs only with more than one match-parent child and gives each the
        // measured size minus padding and margins.
        if (childCount > 1) {
            for (i = 0; i < childCount; i++) {
                int childWidthMeasureSpec;
                int childHeightMeasureSpec;
                View child = (View) this.matchParentChildren.get(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                if (lp.width == -1) {
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(((getMeasuredWidth() - getLeftPadding()) - getRightPadding()) - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY);
                } else {
                    childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, (getLeftPadding() + getRightPadding()) + lp.leftMargin + lp.rightMargin, lp.width);
                }
                if (lp.height == -1) {
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(((getMeasuredHeight() - getTopPadding()) - getBottomPadding()) - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY);
                } else {
                    childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, (getTopPadding() + getBottomPadding()) + lp.topMargin + lp.bottomMargin, lp.height);
                }
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Makes draw recompute the foreground bounds for the new size.
        this.boundsDirty = true;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == this.foreground;
    }

    /**
     * gravity -1 means none, which layoutItems treats as top-left.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public int gravity = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Index 0 of StyleableIds.iconAttrs supplies the child gravity.
            TypedArray iconAttr = c.obtainStyledAttributes(attrs, StyleableIds.iconAttrs);
            this.gravity = iconAttr.getInt(0, -1);
            iconAttr.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
