/*
 * A GridView for D-pad navigation that moves the selection one row at a time and scrolls so the
 * new row lands at a chosen offset, optionally keeping a blank band of maskMargin pixels at the
 * top and bottom. onKeyDown passes keys to handleKeyEvent, which calls moveSelection for up and
 * down and, when moveDirection allows, tryMoveSelection for left and right wrapping between rows.
 * Both choose an alignment and call performSelectionScroll, which lays out the target through
 * selectPositionFromTop and then posts a SmoothScrollRunnable. Much of this works through
 * reflection on private AdapterView, AbsListView and GridView members. With a positive maskMargin
 * the adapter is wrapped in a PaddedListAdapter that adds numColumns items before and after the
 * real ones, and the click, select, scroll, getAdapter and setSelection paths convert positions
 * between the two numberings.
 */
package com.tencent.qqlivetv.model.channel;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.StyleableIds;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The view is its own scroll and item-click listener, installed by setOnScrollCallback and
 * setOnItemClickCallback, so it can convert positions before forwarding them to the callbacks kept
 * in its fields.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChannelGridView extends GridView implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {

    // 选中项滚动后的对齐方式
    private final int ALIGN_START = 0;
    /**
     * moveSelection and tryMoveSelection choose one of these ALIGN values, and
     * performSelectionScroll uses it to pick the first layout offset and the animation duration;
     * ALIGN_FILL places the target at its final offset at once, with no animation.
     */
    private final int ALIGN_CENTER = 1;
    private final int ALIGN_END = 2;
    private final int ALIGN_FILL = 3;

    // 移动方向
    private final int DIRECTION_NONE = 0;
    private final int DIRECTION_UP = 1;
    private final int DIRECTION_DOWN = 2;
    /**
     * DIRECTION_FILL is 1 | 2 = 3, the same value the constructors use as the default for
     * moveDirection.
     */
    private final int DIRECTION_FILL = DIRECTION_UP | DIRECTION_DOWN;

    // 边缘
    private final int EDGE_NONE = 0;
    private final int EDGE_TOP = 1;
    private final int EDGE_BOTTOM = 2;

    /**
     * Durations in milliseconds passed to SmoothScrollRunnable: 500 for ALIGN_CENTER, 300 for
     * ALIGN_END and 200 for ALIGN_START.
     */
    private final int SCROLL_DURATION_LONG = 500;
    private final int SCROLL_DURATION_MEDIUM = 300;
    private final int SCROLL_DURATION_SHORT = 200;
    /**
     * Delay in milliseconds between the immediate relayout by selectPositionFromTop and the start
     * of the smooth scroll.
     */
    private final int SCROLL_DELAY = 50;

    /**
     * setAdapter registers this observer on each new PaddedListAdapter and removes it from the
     * previous one; onFocusChanged also fires it directly.
     */
    private DataSetObserver dataObserver;

    /**
     * The constructors create both glows together or leave both null, depending on the edge-glow
     * attribute. updateEdgeGlow and draw null-check only one of them for that reason.
     */
    private final OverscrollEffect bottomEdgeGlow;
    private final OverscrollEffect topEdgeGlow;

    /**
     * 遮罩阴影
     */
    private final Drawable topShadow;
    /**
     * draw paints each shadow only while content is hidden past that edge; either may be null when
     * its attribute is absent.
     */
    private final Drawable bottomShadow;

    /**
     * These callbacks receive positions in the caller's numbering; with a mask margin the padding
     * items are filtered out and the rest shifted before forwarding.
     */
    private com.tencent.qqlivetv.model.channel.OnItemClickListener itemClickCallback;
    private ItemSelectionListener itemSelectCallback;
    private ChannelScrollListener scrollCallback;

    /**
     * 上下各一行空白
     */
    final int maskMargin;
    /**
     * 以最后选中的item高度作为为滚动动画的参考。
     */
    private final boolean useSelectedHeight;

    /**
     * Read from attribute index 5 with default 3. handleKeyEvent lets DPAD_LEFT wrap to the
     * previous row only for 0 or 2, and DPAD_RIGHT wrap to the next row only for 1 or 2, so the
     * default of 3 enables neither.
     */
    private final int moveDirection;

    /**
     * Reads settings by index from StyleableIds.paddingAttrs: 0 is useSelectedHeight, 1 is
     * maskMargin in pixels, 2 and 3 are the shadows, 4 decides whether glows are created, and 5 is
     * moveDirection. A negative maskMargin throws a RuntimeException.
     */
    public ChannelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        dataObserver = new GridDataObserver(this);

        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableIds.paddingAttrs);
        useSelectedHeight = a.getBoolean(0, false);
        moveDirection = a.getInt(5, 3);
        maskMargin = a.getDimensionPixelSize(1, 0);
        boolean edgeGlow = a.getBoolean(4, false);
        if (edgeGlow) {
            bottomEdgeGlow = new OverscrollEffect(getContext());
            topEdgeGlow = new OverscrollEffect(getContext());
        } else {
            bottomEdgeGlow = null;
            topEdgeGlow = null;
        }
        if (maskMargin < 0) {
            throw new RuntimeException(
                    "ChannelGridView_mask_margin invalid");
        }
        topShadow = a.getDrawable(2);
        bottomShadow = a.getDrawable(3);
        // Built-in overscroll is switched off; edge feedback comes from the OverscrollEffect glows
        // painted in draw.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        a.recycle();

    }

    /**
     * Same setup as the two-argument constructor, with defStyle passed on to GridView.
     */
    public ChannelGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        dataObserver = new GridDataObserver(this);

        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableIds.paddingAttrs);
        useSelectedHeight = a.getBoolean(0, false);
        moveDirection = a.getInt(5, 3);
        maskMargin = a.getDimensionPixelSize(1, 0);
        boolean edgeGlow = a.getBoolean(4, false);
        if (edgeGlow) {
            bottomEdgeGlow = new OverscrollEffect(getContext());
            topEdgeGlow = new OverscrollEffect(getContext());
        } else {
            bottomEdgeGlow = null;
            topEdgeGlow = null;
        }
        if (maskMargin < 0) {
            throw new RuntimeException(
                    "ChannelGridView_mask_margin invalid");
        }
        topShadow = a.getDrawable(2);
        bottomShadow = a.getDrawable(3);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        a.recycle();
    }

    /**
     * 计算每一项高度
     */
    private int measureItemHeight(int position) {
        // Uses the padded adapter from super.getAdapter(), so with a mask margin position is in
        // padded numbering.
        ListAdapter adapter = super.getAdapter();
        if (adapter == null) {
            return 0;
        }
        // The view is requested with no convertView and no parent and is measured off-screen. It
        // is never added as a child, so the result only estimates the target item's height.
        View child = adapter.getView(position, null, null);
        return measureView(child).y;
    }

    /**
     * @return 0 when the selection sits on the edge column in the given direction, otherwise 1
     */
    private int getEdgeStep(int direction, ListAdapter adapter) {
        // Example with 4 columns: position 8 gives 8 % 4 == 0, so UP returns 0; position 7 gives
        // 3, so DOWN returns 0 unless 7 is the last item. handleKeyEvent then returns false,
        // leaving the key unconsumed.
        int selectedPos = getSelectedItemPosition();
        int numColumns = getNumColumns();
        int itemCount = adapter.getCount();
        switch (direction) {
            case View.FOCUS_UP:
                return selectedPos % numColumns == 0 ? 0 : 1;
            case View.FOCUS_DOWN:
                return (selectedPos % numColumns == numColumns - 1 && selectedPos != itemCount - 1) ? 0
                        : 1;
        }
        return 1;
    }

    /**
     * Measures the given child and returns its measured size.
     */
    private Point measureView(View child) {
        // Missing layout params are replaced with MATCH_PARENT width and WRAP_CONTENT height, so
        // the item can report its natural height.
        AbsListView.LayoutParams p = (AbsListView.LayoutParams) child.getLayoutParams();
        if (p == null) {
            p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            child.setLayoutParams(p);
        }
        // The width spec is built from an unspecified parent spec, so width is not constrained;
        // callers use only the returned y.
        final int widthMeasureSpec = getChildMeasureSpec(0, p.width, ViewGroup.LayoutParams.MATCH_PARENT);
        int height = p.height;
        final int heightMeasureSpec;
        // A fixed positive layout height is measured exactly. Zero, MATCH_PARENT or WRAP_CONTENT
        // fall back to UNSPECIFIED, which gives the content's natural height.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = child.getMeasuredHeight();
        int measuredWidth = child.getMeasuredWidth();
        return new Point(measuredWidth, measuredHeight);
    }

    /**
     * Finds the child cut by the top or bottom mask edge in the given direction.
     */
    private View findEdgeChild(int topBottom) {
        // Callers use the result to align the scroll when the target is in the first or last
        // visible row; null leads them to ALIGN_FILL.
        View view = null;
        switch (topBottom) {
            case View.FOCUS_UP: {
                // For FOCUS_UP the children are scanned from last to first, so among several
                // qualifying children the one with the highest index, the rightmost in its row, is
                // returned.
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    view = getChildAt(i);

                    // With a mask margin, spacer views tagged PaddedListAdapter.SPACER_TAG are
                    // skipped. Only a child whose top lies strictly between 0 and maskMargin,
                    // partly under the top band, qualifies. Example with maskMargin 100: a top of
                    // 40 qualifies, but 0 or 100 do not.
                    if (maskMargin > 0) {
                        Object tag = view.getTag();
                        if (tag == null
                                || !(tag instanceof Integer)
                                || (Integer) view.getTag() != PaddedListAdapter.SPACER_TAG) {
                            if (view.getTop() < maskMargin && view.getTop() > 0) {
                                return view;
                            }
                        }
                        continue;
                    }

                    // With no mask margin maskMargin is 0, so this finds a child whose top is
                    // above the view, cut off by the top edge.
                    if (view.getTop() < maskMargin) {
                        return view;
                    }
                }
                return null;
            }
            case View.FOCUS_DOWN:
                // This mirrors the upward case, scanning from the first child. A child qualifies
                // when its bottom lies strictly between getHeight() - maskMargin and getHeight();
                // with no margin, when it extends past the bottom edge.
                for (int i = 0; i < getChildCount(); i++) {
                    view = getChildAt(i);

                    if (maskMargin > 0) {
                        Object tag = view.getTag();
                        if (tag == null
                                || !(tag instanceof Integer)
                                || (Integer) view.getTag() != PaddedListAdapter.SPACER_TAG) {
                            if (view.getBottom() > getHeight() - maskMargin && view.getBottom() < getHeight()) {
                                return view;
                            }
                        }
                        continue;
                    }

                    if (view.getBottom() > getHeight() - maskMargin) {
                        return view;
                    }
                }
        }
        return null;
    }

    /**
     * Calls AdapterView's private setNextSelectedPositionInt by reflection so the selection
     * follows the position that selectPositionFromTop lays out. Lookup or invocation failures are
     * logged and the selection is left as it is.
     */
    private void setNextSelectedPosition(int position) {
        try {
            Method method = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", new Class[]{int.class});
            try {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                method.invoke(this, position);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Logger.logInfo("exception", "IllegalArgumentException: " + e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Logger.logInfo("exception", "IllegalAccessException: " + e);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                Logger.logInfo("exception", "InvocationTargetException: " + e);
            }
        } catch (NoSuchMethodException e) {
            Logger.logInfo("exception", "NoSuchMethodException: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Writes AdapterView's private mSyncRowId by reflection; selectPositionFromTop pairs it with
     * mSyncPosition for the next layout. Failures are logged and ignored.
     */
    private void setSyncRowId(long syncRowId) {
        Field field;
        try {
            field = AdapterView.class.getDeclaredField("mSyncRowId");
            field.setAccessible(true);
            field.set(this, syncRowId);
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Logger.logInfo("exception", "NoSuchFieldException: " + e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.logInfo("exception", "IllegalAccessException: " + e);
        }
    }

    /**
     * Does nothing when valid is false, which lets the caller leave the key to GridView. Otherwise
     * it first relayouts so the target appears where the edge child now is, or just outside the
     * visible band for ALIGN_CENTER, then posts SmoothScrollRunnable toward yTop. ALIGN_FILL
     * instead sets the target at yTop at once and returns before the sound, the scroll
     * notification and the scrollbars.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void performSelectionScroll(boolean valid, int position, int numColumns,
                                        int yTop, int direction, View edgeChild,
                                        int align, int height) {

        int duration = 0;
        if (valid) {
            switch (align) {
                case ALIGN_START:
                    duration = SCROLL_DURATION_SHORT;
                    // ALIGN_START and ALIGN_END are chosen only after findEdgeChild has returned a
                    // child, so edgeChild is set here.
                    selectPositionFromTop(position, edgeChild.getTop());
                    break;
                case ALIGN_CENTER:
                    duration = SCROLL_DURATION_LONG;
                    // With a mask, the target starts at the top of the child overhanging the edge,
                    // found by findEdgeVisibleChild.
                    if (maskMargin > 0 && edgeChild != null) {
                        selectPositionFromTop(position, edgeChild.getTop());
                        break;
                    }
                    // With no such child the target is first laid out just outside the visible
                    // band. Moving up, a top of -height + maskMargin puts its bottom on the top
                    // band line; moving down, its top sits on the bottom band line at getHeight()
                    // - maskMargin. Example: height 200 and maskMargin 100 give an offset of -100.
                    if (direction == View.FOCUS_UP) {
                        selectPositionFromTop(position, -height + maskMargin);
                        break;
                    }
                    selectPositionFromTop(position, getHeight() - maskMargin);
                    break;
                case ALIGN_END:
                    duration = SCROLL_DURATION_MEDIUM;
                    selectPositionFromTop(position, edgeChild.getTop());
                    break;
                case ALIGN_FILL:
                    selectPositionFromTop(position, yTop);
                    return;
                default:
                    break;
            }
            // getHandler returns a main-looper Handler even when the view is detached, so this
            // post always has a handler.
            getHandler().postDelayed(new SmoothScrollRunnable(
                    this, position, numColumns, yTop, duration), SCROLL_DELAY);
        }
        if (valid) {
            // Sound, the scroll listener and awakened scrollbars follow only an animated move.
            playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
            fireOnItemScroll();
        }
        if (valid) {
            awakenScrollBars();
        }
    }

    /**
     * @return whether the key event was consumed
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean handleKeyEvent(int keyCode, int repeatCount, KeyEvent event,
                                   ListAdapter adapter) {
        // Pending data changes are laid out first so the children and positions the move logic
        // reads match the adapter. isDataChanged reports true when the private flag cannot be
        // read.
        if (isDataChanged()) {
            layoutChildren();
        }

        boolean handled = false;
        int act = event.getAction();
        int edgeStep = 1;
        // edgeStep starts at 1, meaning GridView handles the key; only non-up actions are
        // examined.
        if (act != KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.hasNoModifiers()) {
                        // If resurrectSelection restores a lost selection, the key is consumed;
                        // otherwise moveSelection decides whether this view scrolls by itself.
                        handled = resurrectSelection()
                                || moveSelection(View.FOCUS_UP, adapter);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.hasNoModifiers()) {
                        handled = resurrectSelection()
                                || moveSelection(View.FOCUS_DOWN, adapter);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left and right run the custom wrap only when moveDirection allows it and no
                    // modifiers are held. Otherwise getEdgeStep only checks whether the selection
                    // is in the edge column, so the key can leave the grid.
                    if (event.hasNoModifiers() && (moveDirection == 0 || moveDirection == 2)) {
                        handled = resurrectSelection();
                        if (!handled) {
                            edgeStep = tryMoveSelection(View.FOCUS_UP, adapter);
                        }
                    } else {
                        edgeStep = getEdgeStep(View.FOCUS_UP, adapter);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.hasNoModifiers() && (moveDirection == 1 || moveDirection == 2)) {
                        handled = resurrectSelection();
                        if (!handled) {
                            edgeStep = tryMoveSelection(View.FOCUS_DOWN, adapter);
                        }
                    } else {
                        edgeStep = getEdgeStep(View.FOCUS_DOWN, adapter);
                    }
                    break;
            }
        }
        // edgeStep 2 means tryMoveSelection has already moved to the neighbouring row.
        if (handled || edgeStep == 2) {
            return true;
        }
        // 0 returns false so the key stays unconsumed. 1 falls through to GridView's own handling,
        // which moves the selection without the custom scroll.
        if (edgeStep == 0) {
            return false;
        } else {
            switch (act) {
                case KeyEvent.ACTION_DOWN:
                    return super.onKeyDown(keyCode, event);
                case KeyEvent.ACTION_UP:
                    return super.onKeyUp(keyCode, event);
                case KeyEvent.ACTION_MULTIPLE:
                    return super.onKeyMultiple(keyCode, repeatCount, event);
                default:
                    return false;
            }
        }
    }

    /**
     * Tries to move the selection in the given direction.
     *
     * @param direction should be one of {@link View#FOCUS_UP} or {@link View#FOCUS_DOWN}.
     * @return whether the key was consumed
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean moveSelection(int direction, ListAdapter adapter) {
        // Returns true when it started a custom scroll, or when it stopped at the padding edge
        // with a mask. On false the caller lets GridView move the selection normally.
        int selectedPosition = getSelectedItemPosition();
        int numColumns = getNumColumns();
        int newSelectedPosition = -1;
        int newSelectedPadding = 0;
        int selectedItemHeight = 0;
        boolean positionSelected = false;
        int itemCount = adapter.getCount();

        int startRow;
        int endRow;
        if (!isStackFromBottom()) {
            // startRow and endRow are the first and last positions of the selected row, not row
            // indices. Example: 4 columns, 14 items, selection 10 gives 8 and 11. With
            // stack-from-bottom, rows count from the last item, so 10 gives endRow 13 - ((13 - 10)
            // / 4) * 4 = 13 and startRow 10.
            startRow = (selectedPosition / numColumns) * numColumns;
            endRow = Math.min(startRow + numColumns - 1, itemCount - 1);
        } else {
            endRow = itemCount - 1
                    - ((itemCount - 1 - selectedPosition) / numColumns)
                    * numColumns;
            startRow = Math.max(0, endRow - numColumns + 1);
        }

        View edgeChild = null;

        // 查找屏幕可见界面最顶或最底的item,用于滚动对齐
        int align = ALIGN_FILL;
        boolean validChild = false;
        switch (direction) {
            case View.FOCUS_UP:
                int minTopRow;
                // With a mask margin the first numColumns positions are padding, so the first real
                // row starts at position numColumns.
                if (maskMargin > 0) {
                    minTopRow = getNumColumns();
                } else {
                    minTopRow = 0;
                }
                if (startRow > minTopRow) {// 没到达顶部
                    // The target is one row up, clamped so it never goes below minTopRow. Example:
                    // 4 columns, selection 9 gives 5.
                    newSelectedPosition = Math
                            .max(minTopRow, selectedPosition - numColumns);
                    int firstVisibleRow = getFirstVisiblePosition();

                    // firstVisibleRow is a position, moved past the top padding row when a mask
                    // margin is set.
                    if (maskMargin > 0) {
                        firstVisibleRow = getFirstVisiblePosition()
                                + getNumColumns();
                    }
                    if (firstVisibleRow >= minTopRow) {
                        // If the target is in the first visible row, it is at least partly on
                        // screen, and the edge child under the band decides the alignment.
                        // ALIGN_START is used when more than half that child's height is below the
                        // band line, otherwise ALIGN_END. Example: maskMargin 100, child height
                        // 200, bottom 250 > 100 + 100 gives ALIGN_START.
                        if (newSelectedPosition >= firstVisibleRow
                                && newSelectedPosition < (firstVisibleRow + numColumns)) {
                            edgeChild = findEdgeChild(View.FOCUS_UP);
                            if (edgeChild == null) {
                                align = ALIGN_FILL;
                            } else {
                                if (edgeChild.getBottom() > edgeChild.getHeight() / 2 + maskMargin) {
                                    align = ALIGN_START;
                                } else {
                                    align = ALIGN_END;
                                }
                                validChild = true;
                            }
                        } else if (newSelectedPosition < firstVisibleRow) {
                            validChild = true;
                            align = ALIGN_CENTER;
                            edgeChild = findEdgeVisibleChild(View.FOCUS_UP);
                        } else {
                            // If the target is already fully visible, validChild stays false and
                            // GridView moves the selection itself.
                            align = ALIGN_FILL;
                        }
                    }
                    if (validChild) {
                        // The target offset uses, in order of preference, the current selection's
                        // height, the edge child's height, or a fresh measurement of the target
                        // item.
                        if (useSelectedHeight) {
                            selectedItemHeight = getSelectedItemHeight();
                        } else {
                            if (maskMargin > 0 && edgeChild != null) {
                                selectedItemHeight = edgeChild.getHeight();
                            } else {
                                selectedItemHeight = measureItemHeight(newSelectedPosition);
                            }
                        }
                        // Moving up, the target row's top settles just below the top band.
                        newSelectedPadding = 0 + maskMargin;
                        positionSelected = true;
                    }
                    performSelectionScroll(positionSelected, newSelectedPosition,
                            numColumns, newSelectedPadding, direction, edgeChild,
                            align, selectedItemHeight);
                    return positionSelected;
                } else if (startRow == minTopRow) {// 在顶部
                    updateEdgeGlow(View.FOCUS_UP);
                    if (maskMargin > 0) {
                        positionSelected = true;
                        performSelectionScroll(positionSelected, newSelectedPosition,
                                numColumns, newSelectedPadding, direction, edgeChild,
                                align, selectedItemHeight);
                        return positionSelected;
                    }
                }
                break;
            case View.FOCUS_DOWN:
                int maxBottomRow;
                if (maskMargin > 0) {
                    // With a mask the last numColumns positions are padding, and maxBottomRow is
                    // the last real position. Example: 4 columns and 20 padded items give 20 - 4 -
                    // 1 = 15.
                    maxBottomRow = itemCount - getNumColumns() - 1;
                } else {
                    maxBottomRow = itemCount - 1;
                }
                if (endRow < maxBottomRow) {// 没到达底部

                    // The target is one row down, clamped to maxBottomRow so that a short last row
                    // still gets the selection. Example without a mask: 4 columns, 14 items,
                    // selection 10 gives min(14, 13) = 13.
                    newSelectedPosition = Math.min(selectedPosition + numColumns,
                            maxBottomRow);
                    // firstVisibleRow here holds the last visible position, moved above the bottom
                    // padding row when a mask margin is set.
                    int firstVisibleRow = getLastVisiblePosition();
                    if (maskMargin > 0) {
                        firstVisibleRow = getLastVisiblePosition()
                                - getNumColumns();
                    }

                    // If the target is in the last visible row, the child under the bottom band
                    // decides. ALIGN_START is used when more than half of it lies above the band
                    // line, otherwise ALIGN_END.
                    if (firstVisibleRow >= newSelectedPosition
                            && newSelectedPosition > firstVisibleRow - numColumns) {
                        edgeChild = findEdgeChild(View.FOCUS_DOWN);
                        if (edgeChild == null) {
                            align = ALIGN_FILL;
                        } else {
                            validChild = true;
                            if (edgeChild.getTop() < getHeight() - maskMargin
                                    - edgeChild.getHeight() / 2) {
                                align = ALIGN_START;
                            } else {
                                align = ALIGN_END;
                            }
                        }
                    } else if (newSelectedPosition > firstVisibleRow) {
                        align = ALIGN_CENTER;
                        validChild = true;
                        edgeChild = findEdgeVisibleChild(View.FOCUS_DOWN);
                    } else {
                        align = ALIGN_FILL;
                    }
                    if (validChild) {
                        if (useSelectedHeight) {
                            selectedItemHeight = getSelectedItemHeight();
                        } else {
                            if (maskMargin > 0 && edgeChild != null) {
                                selectedItemHeight = edgeChild.getHeight();
                            } else {
                                selectedItemHeight = measureItemHeight(newSelectedPosition);
                            }
                        }
                        // Moving down, the target's bottom settles just above the bottom band.
                        // Example: view height 600, item 200 and maskMargin 100 give 600 - 200 -
                        // 100 = 300.
                        newSelectedPadding = getHeight() - selectedItemHeight
                                - maskMargin;
                        positionSelected = true;
                    }

                    performSelectionScroll(positionSelected, newSelectedPosition,
                            numColumns, newSelectedPadding, direction, edgeChild,
                            align, selectedItemHeight);
                    return positionSelected;
                } else if (endRow == maxBottomRow) {
                    updateEdgeGlow(View.FOCUS_DOWN);
                    if (maskMargin > 0) {
                        positionSelected = true;
                        performSelectionScroll(positionSelected,
                                newSelectedPosition, numColumns,
                                newSelectedPadding, direction, edgeChild, align,
                                selectedItemHeight);
                        return positionSelected;
                    }
                }
                break;
        }

        // This is reached only when no move started and positionSelected is false, so this call
        // does nothing and false is returned.
        performSelectionScroll(positionSelected, newSelectedPosition, numColumns,
                newSelectedPadding, direction, edgeChild, align,
                selectedItemHeight);

        return positionSelected;
    }

    /**
     * Falls back to the first child's height, then to 0, when nothing is selected or laid out.
     */
    private int getSelectedItemHeight() {
        View selectedItem = getSelectedView();
        if (selectedItem != null) {
            return selectedItem.getHeight();
        }
        if (getChildCount() > 0) {
            return getChildAt(0).getHeight();
        }
        return 0;
    }

    /**
     * @return 0, nosupport. 1, try. 2, support.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int tryMoveSelection(int direction, ListAdapter adapter) {
        // Uses the same layout math as moveSelection, but moves one item backward or forward from
        // the first or last column, so left and right wrap between rows. A result of 1 leaves the
        // key to GridView, 2 means it scrolled by itself, and 0 leaves the key unconsumed.
        int selectedPosition = getSelectedItemPosition();
        int numColumns = getNumColumns();
        int newSelectedPosition = -1;
        int newSelectedPadding = 0;
        int selectedItemHeight = 0;
        boolean positionSelected = false;
        int itemCount = adapter.getCount();

        int startColumn;
        int endColumn;
        if (!isStackFromBottom()) {
            // startColumn and endColumn are the first and last positions of the selected row,
            // computed like startRow and endRow in moveSelection.
            startColumn = (selectedPosition / numColumns) * numColumns;
            endColumn = Math.min(startColumn + numColumns - 1, itemCount - 1);
        } else {
            endColumn = itemCount - 1
                    - ((itemCount - 1 - selectedPosition) / numColumns)
                    * numColumns;
            startColumn = Math.max(0, endColumn - numColumns + 1);
        }

        // selectedRow is the column index within the row; only column 0 can wrap left.
        int selectedRow = selectedPosition % numColumns;

        View edgeChild = null;

        // 查找屏幕可见界面最顶或最底的item,用于滚动对齐
        int align = ALIGN_FILL;
        boolean validChild = false;
        switch (direction) {
            case View.FOCUS_UP:
                // If the selection is not in the first column, returning 1 hands the key to
                // GridView, which moves left within the row.
                if (selectedRow != 0) {
                    return 1;
                }
                int minTopRow;
                if (maskMargin > 0) {
                    minTopRow = getNumColumns();
                } else {
                    minTopRow = 0;
                }
                if (startColumn > minTopRow) {// 没到达顶部
                    newSelectedPosition = Math
                            .max(minTopRow, selectedPosition - 1);
                    int firstVisibleColumn = getFirstVisiblePosition();

                    if (maskMargin > 0) {
                        firstVisibleColumn = getFirstVisiblePosition()
                                + getNumColumns();
                    }
                    if (firstVisibleColumn >= minTopRow) {
                        // The rules match moveSelection's up case, except that validChild is set
                        // even when no edge child was found, so the target is then placed directly
                        // at the top band with ALIGN_FILL. If the target is already fully visible,
                        // validChild stays false and the method returns 0.
                        if (newSelectedPosition >= firstVisibleColumn
                                && newSelectedPosition < (firstVisibleColumn + numColumns)) {
                            edgeChild = findEdgeChild(View.FOCUS_UP);
                            if (edgeChild == null) {
                                align = ALIGN_FILL;
                            } else {
                                if (edgeChild.getBottom() > edgeChild.getHeight() / 2 + maskMargin) {
                                    align = ALIGN_START;
                                } else {
                                    align = ALIGN_END;
                                }
                            }
                            validChild = true;
                        } else if (newSelectedPosition < firstVisibleColumn) {
                            align = ALIGN_CENTER;
                            validChild = true;
                            edgeChild = findEdgeVisibleChild(View.FOCUS_UP);
                        } else {
                            align = ALIGN_FILL;
                        }
                    }
                    if (validChild) {
                        if (useSelectedHeight) {
                            selectedItemHeight = getSelectedItemHeight();
                        } else {
                            if (maskMargin > 0 && edgeChild != null) {
                                // 有View才滚动
                                selectedItemHeight = edgeChild.getHeight();
                            } else {
                                selectedItemHeight = measureItemHeight(newSelectedPosition);
                            }
                        }
                        newSelectedPadding = 0 + maskMargin;
                        positionSelected = true;
                    }
                    performSelectionScroll(positionSelected, newSelectedPosition,
                            numColumns, newSelectedPadding, direction, edgeChild,
                            align, selectedItemHeight);
                    // Returns 2 when a scroll was started, otherwise 0.
                    return positionSelected ? 2 : 0;
                }
                // At the first real row the method falls through and returns 0, so the key is not
                // consumed.
                break;
            case View.FOCUS_DOWN:
                // Only the last column of a row that does not hold the final item wraps right;
                // every other position returns 1 for GridView.
                if ((selectedPosition % numColumns == numColumns - 1)
                        && selectedPosition != itemCount - 1) {
                    int maxBottomColumn;
                    if (maskMargin > 0) {
                        maxBottomColumn = itemCount - getNumColumns() - 1;
                    } else {
                        maxBottomColumn = itemCount - 1;
                    }
                    if (endColumn < maxBottomColumn) {// 没到达底部

                        // One step forward lands on the first column of the next row. Example: 4
                        // columns, no mask, selection 7 of 14 items gives 8.
                        newSelectedPosition = Math.min(selectedPosition + 1,
                                maxBottomColumn);
                        int firstVisibleColumn = getLastVisiblePosition();
                        if (maskMargin > 0) {
                            firstVisibleColumn = getLastVisiblePosition()
                                    - getNumColumns();
                        }

                        // The alignment matches moveSelection's down case, but here the height and
                        // offset are computed on every branch, including ALIGN_FILL, so this wrap
                        // always moves and returns 2.
                        if (firstVisibleColumn >= newSelectedPosition
                                && newSelectedPosition > firstVisibleColumn
                                - numColumns) {
                            edgeChild = findEdgeChild(View.FOCUS_DOWN);
                            if (edgeChild == null) {
                                align = ALIGN_FILL;
                            } else {
                                if (edgeChild.getTop() < getHeight() - maskMargin
                                        - edgeChild.getHeight() / 2) {
                                    align = ALIGN_START;
                                } else {
                                    align = ALIGN_END;
                                }
                            }
                        } else if (newSelectedPosition > firstVisibleColumn) {
                            align = ALIGN_CENTER;
                            edgeChild = findEdgeVisibleChild(View.FOCUS_DOWN);
                        } else {
                            align = ALIGN_FILL;
                        }
                        if (useSelectedHeight) {
                            selectedItemHeight = getSelectedItemHeight();
                        } else {
                            if (maskMargin > 0 && edgeChild != null) {
                                selectedItemHeight = edgeChild.getHeight();
                            } else {
                                selectedItemHeight = measureItemHeight(newSelectedPosition);
                            }

                        }
                        newSelectedPadding = getHeight() - selectedItemHeight
                                - maskMargin;
                        positionSelected = true;

                        performSelectionScroll(positionSelected, newSelectedPosition,
                                numColumns, newSelectedPadding, direction, edgeChild,
                                align, selectedItemHeight);
                        return positionSelected ? 2 : 0;
                    } else if (endColumn == maxBottomColumn) {
                        updateEdgeGlow(View.FOCUS_DOWN);
                        if (maskMargin > 0) {
                            positionSelected = true;
                            performSelectionScroll(positionSelected,
                                    newSelectedPosition, numColumns,
                                    newSelectedPadding, direction, edgeChild, align,
                                    selectedItemHeight);
                            return positionSelected ? 2 : 0;
                        }
                    }
                } else {
                    return 1;
                }
                break;
        }

        // This is reached only when no move started; positionSelected is false, so this call does
        // nothing.
        performSelectionScroll(positionSelected, newSelectedPosition, numColumns,
                newSelectedPadding, direction, edgeChild, align,
                selectedItemHeight);

        return positionSelected ? 2 : 0;
    }

    /**
     * Used only for ALIGN_CENTER, and only with a mask margin. It returns the child extending past
     * the top of the view, scanning from the last child, or past the bottom, scanning from the
     * first. Unlike findEdgeChild, it does not skip spacer views.
     */
    private View findEdgeVisibleChild(int topBottom) {
        View view = null;
        if (maskMargin > 0) {
            switch (topBottom) {
                case View.FOCUS_UP: {
                    for (int i = getChildCount() - 1; i >= 0; i--) {
                        view = getChildAt(i);
                        if (view.getTop() < 0) {
                            return view;
                        }
                    }
                    return null;
                }
                case View.FOCUS_DOWN:
                    for (int i = 0; i < getChildCount(); i++) {
                        view = getChildAt(i);
                        if (view.getBottom() > getHeight()) {
                            return view;
                        }
                    }
            }
        }
        return null;
    }

    /**
     * Pulls the glow on the edge being pushed by a full step and releases the opposite glow if it
     * is still showing. It then invalidates only the glow's bounds so draw animates it.
     */
    private void updateEdgeGlow(int direction) {
        switch (direction) {
            case View.FOCUS_UP:
                if (topEdgeGlow != null) {
                    topEdgeGlow.onPull(1.f);
                    if (!bottomEdgeGlow.isFinished()) {
                        bottomEdgeGlow.releaseEdge();
                    }
                    invalidate(topEdgeGlow.getBounds(false));
                }
                break;
            case View.FOCUS_DOWN:
                if (bottomEdgeGlow != null) {
                    bottomEdgeGlow.onPull(1.f);
                    if (!topEdgeGlow.isFinished()) {
                        topEdgeGlow.releaseEdge();
                    }
                    invalidate(bottomEdgeGlow.getBounds(true));
                }
                break;
            default:
        }
    }

    /**
     * Calls AbsListView's private resurrectSelectionIfNeeded by reflection. A true result means a
     * lost selection was restored and handleKeyEvent consumes the key; any failure yields false.
     */
    private boolean resurrectSelection() {
        Method method;
        try {
            method = AbsListView.class.getDeclaredMethod(
                    "resurrectSelectionIfNeeded", new Class[]{});
            try {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return (Boolean) method.invoke(this, new Object[]{});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Logger.logInfo("exception", "IllegalArgumentException: " + e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Logger.logInfo("exception", "IllegalAccessException: " + e);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                Logger.logInfo("exception", "InvocationTargetException: " + e);
            }
        } catch (NoSuchMethodException e) {
            Logger.logInfo("exception", "NoSuchMethodException: " + e);
        }
        return false;
    }

    /**
     * Sets AbsListView's private mLayoutMode by reflection; selectPositionFromTop passes 4
     * together with the specific top and sync fields.
     */
    private void setListLayoutMode(int layoutMode) {
        Field field;
        try {
            field = AbsListView.class.getDeclaredField("mLayoutMode");
            field.setAccessible(true);
            field.set(this, layoutMode);
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Logger.logInfo("exception", "NoSuchMethodException: " + e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.logInfo("exception", "NoSuchMethodException: " + e);
        }
    }

    /**
     * Sets AdapterView's private mSpecificTop, the top offset used for the synced position in the
     * next layout.
     */
    private void setSpecificTop(int specificTop) {
        Field field;
        try {
            field = AdapterView.class.getDeclaredField("mSpecificTop");
            field.setAccessible(true);
            field.set(this, specificTop);
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Logger.logInfo("exception", "NoSuchMethodException: " + e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.logInfo("exception", "IllegalAccessException: " + e);
        }
    }

    /**
     * Sets AdapterView's private mSyncPosition, the position that the next layout anchors at
     * mSpecificTop.
     */
    private void setSyncPosition(int syncPosition) {
        Field field;
        try {
            field = AdapterView.class.getDeclaredField("mSyncPosition");
            field.setAccessible(true);
            field.set(this, syncPosition);
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Logger.logInfo("exception", "NoSuchFieldException: " + e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.logInfo("exception", "IllegalAccessException: " + e);
        }
    }

    /**
     * Reads GridView's private mColumnWidth; returns 0 when the field cannot be read.
     */
    public int readColumnWidth() {
        Field field;
        try {
            field = GridView.class.getDeclaredField("mColumnWidth");
            field.setAccessible(true);
            int ret = (Integer) field.get(this);
            field.setAccessible(false);
            return ret;
        } catch (NoSuchFieldException e) {
            Logger.logInfo("exception", "NoSuchFieldException: " + e);
        } catch (IllegalAccessException e) {
            Logger.logInfo("exception", "IllegalAccessException: " + e);
        }
        return 0;
    }

    /**
     * Looks up invokeOnItemScrollListener on GridView by reflection and calls it; lookup or
     * invocation errors are logged and swallowed.
     */
    public void fireOnItemScroll() {
        Method method;
        try {
            method = GridView.class.getDeclaredMethod("invokeOnItemScrollListener");
            try {
                method.invoke(this, new Object[]{});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Logger.logInfo("exception", "IllegalArgumentException: " + e);
            } catch (IllegalAccessException e) {
                Logger.logInfo("exception", "IllegalAccessException: " + e);
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                Logger.logInfo("exception", "InvocationTargetException: " + e);
            }
        } catch (NoSuchMethodException e) {
            Logger.logInfo("exception", "NoSuchMethodException: " + e);
        }
    }

    /**
     * Does for a grid what setSelectionFromTop does for a list. It stores layout mode 4, a top of
     * paddingTop plus offset, and the position and its row id in private fields, then requests a
     * layout that draws position with its top at that offset. position uses super.getAdapter()
     * numbering, so it includes padding. It does nothing for a null adapter or a negative
     * position, and moves the selection only outside touch mode.
     */
    public void selectPositionFromTop(int position, int offset) {
        ListAdapter adapter = super.getAdapter();
        if (adapter == null) {
            return;
        }
        if (!isInTouchMode() && position >= 0) {
            setNextSelectedPosition(position);
        }
        if (position >= 0) {
            // AbsListView.LAYOUT_SPECIFIC
            setListLayoutMode(4);
            setSpecificTop(getPaddingTop() + offset);
            setSyncPosition(position);
            setSyncRowId(adapter.getItemId(position));
            requestLayout();
        }
    }

    /**
     * Installs this view as GridView's click listener, so onItemClick can filter padding items
     * before calling the callback.
     */
    public void setOnItemClickCallback(com.tencent.qqlivetv.model.channel.OnItemClickListener callback) {
        itemClickCallback = callback;
        setOnItemClickListener(this);
    }


    /**
     * Installs this view as the scroll listener, so onScroll can adjust counts before forwarding
     * them.
     */
    public void setOnScrollCallback(ChannelScrollListener listener) {
        this.scrollCallback = listener;
        setOnScrollListener(this);
    }

    /**
     * Reads AdapterView's private mDataChanged. ret starts true, so any failure reports changed
     * data and handleKeyEvent forces a layout.
     */
    public boolean isDataChanged() {
        boolean ret = true;
        Field field;
        try {
            field = AdapterView.class.getDeclaredField("mDataChanged");
            field.setAccessible(true);
            ret = (Boolean) field.get(this);
            field.setAccessible(false);
            return ret;
        } catch (NoSuchFieldException e) {
            Logger.logInfo("exception", "NoSuchFieldException: " + e);
        } catch (IllegalAccessException e) {
            Logger.logInfo("exception", "IllegalAccessException: " + e);
        } catch (Exception e) {
            Logger.logInfo("exception", "Exception: " + e);
        }
        return ret;
    }

    @Override
    public void draw(Canvas canvas) {
        // Shadows and glows are drawn after the children, so they sit on top of the content.
        super.draw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight();
        ListAdapter adapter = super.getAdapter();
        // Shadows apply only with a PaddedListAdapter whose wrapped adapter has items. The top
        // shadow shows while the first position is scrolled off, the bottom one while the last
        // padded position is not visible; each spans the full width at its drawable's minimum
        // height.
        if (adapter != null && adapter instanceof PaddedListAdapter) {
            PaddedListAdapter paddedListAdapter = (PaddedListAdapter) adapter;
            if (paddedListAdapter.getAdapter().getCount() > 0) {

                if (topShadow != null) {
                    if (getFirstVisiblePosition() > 0) {
                        topShadow.setBounds(0, 0, getWidth(),
                                topShadow.getMinimumHeight());
                        topShadow.draw(canvas);
                    }
                }
                if (bottomShadow != null) {
                    if (getLastVisiblePosition() < adapter.getCount() - 1) {
                        bottomShadow.setBounds(0, getHeight()
                                - bottomShadow.getMinimumHeight(), getWidth(),
                                getHeight());
                        bottomShadow.draw(canvas);
                    }
                }
            }
        }

        // 绘制外边缘阴影
        if (topEdgeGlow != null) {
            if (!topEdgeGlow.isFinished()) {
                // 上边缘
                final int restoreCount = canvas.save();
                // The top glow is shifted right by the left padding and sized to the content
                // width. While its draw returns true its bounds are invalidated again, so the
                // animation keeps running.
                canvas.translate(paddingLeft, 0);

                topEdgeGlow.setSize(width, height);
                if (topEdgeGlow.draw(canvas)) {
                    topEdgeGlow.setOffset(paddingLeft, 0);
                    invalidate(topEdgeGlow.getBounds(false));
                }
                canvas.restoreToCount(restoreCount);

            }
            // The bottom glow needs no null check of its own, since it exists whenever the top
            // glow does.
            if (!bottomEdgeGlow.isFinished()) {
                // 下边缘
                final int restoreCount = canvas.save();
                // Translating by (paddingLeft - width, height) and rotating 180 degrees about
                // (width, 0) maps glow point (x, y) to (paddingLeft + width - x, height - y). The
                // same glow is therefore drawn mirrored upward from the bottom edge across the
                // content width.
                canvas.translate(paddingLeft - width, height);
                canvas.rotate(180, width, 0);

                bottomEdgeGlow.setSize(width, height);
                if (bottomEdgeGlow.draw(canvas)) {
                    // paddingLeft - width + width equals paddingLeft.
                    bottomEdgeGlow.setOffset(paddingLeft - width + width,
                            height);
                    invalidate(bottomEdgeGlow.getBounds(true));
                }
                canvas.restoreToCount(restoreCount);

            }
        }

    }

    @Override
    public ListAdapter getAdapter() {
        ListAdapter adapter;
        // With a mask the wrapped adapter is returned, so outside callers see only real items and
        // their count; internal code calls super.getAdapter() for padded numbering. The cast holds
        // because setAdapter wraps every adapter when maskMargin is positive.
        if (maskMargin > 0) {
            PaddedListAdapter paddedListAdapter = (PaddedListAdapter) super
                    .getAdapter();
            adapter = paddedListAdapter != null ? paddedListAdapter
                    .getAdapter() : null;
        } else {
            adapter = super.getAdapter();
        }
        return adapter;
    }

    @Override
    public Handler getHandler() {
        // Falls back to a new main-looper Handler when the view is not attached, so postDelayed in
        // performSelectionScroll still has a handler.
        if (super.getHandler() != null) {
            return super.getHandler();
        } else {
            return new Handler(getContext().getMainLooper());
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // On gaining focus with a mask, the data observer is fired as though the data had changed.
        if (gainFocus && maskMargin > 0 && dataObserver != null) {
            dataObserver.onChanged();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        if (itemClickCallback != null) {

            // Padding positions are dropped and the rest shifted down by numColumns. Example: with
            // 4 columns and 20 padded items, positions 0 to 3 and 16 to 19 are ignored and 5 is
            // reported as 1. The id is passed unchanged.
            if (maskMargin > 0) {
                int columns = getNumColumns();
                if (position >= super.getAdapter().getCount() - columns
                        || position < columns) {
                    return;
                }
                itemClickCallback
                        .onItemClick(parent, view, position - columns, id);
            } else {
                itemClickCallback.onItemClick(parent, view, position, id);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onItemSelected(AdapterView parent, View view, int position,
                               long id) {
        if (itemSelectCallback != null) {
            // Converts positions the same way as onItemClick.
            if (maskMargin > 0) {
                int columns = getNumColumns();
                if (position >= super.getAdapter().getCount() - columns
                        || position < columns) {
                    return;
                }
                itemSelectCallback.onItemSelected(parent, view, position - columns,
                        id);
            } else {
                itemSelectCallback
                        .onItemSelected(parent, view, position, id);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ListAdapter adapter = super.getAdapter();
        // With no adapter the key is left unconsumed. repeatCount is fixed at 1 because only
        // onKeyDown routes here.
        return adapter == null ? false : handleKeyEvent(keyCode, 1, event,
                adapter);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        if (itemSelectCallback != null) {
            // Forwarded as is; there is no position to convert.
            itemSelectCallback.onNothingSelected(parent);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (scrollCallback != null) {
            // With a mask, totalItemCount always excludes both padding rows; 4 columns and 28
            // padded items report 20. When the first position or the last item is visible,
            // visibleItemCount drops one row; otherwise firstVisibleItem is shifted back by
            // numColumns.
            if (maskMargin > 0) {
                int columns = getNumColumns();
                if (firstVisibleItem == 0) {
                    scrollCallback.onScroll(view, firstVisibleItem,
                            visibleItemCount - columns, totalItemCount
                            - columns - columns);
                } else {
                    if (getLastVisiblePosition() == totalItemCount - 1) {
                        scrollCallback.onScroll(view, firstVisibleItem,
                                visibleItemCount - columns, totalItemCount
                                - columns - columns);
                    } else {
                        scrollCallback.onScroll(view, firstVisibleItem - columns,
                                visibleItemCount, totalItemCount - columns
                                - columns);
                    }

                }
            } else {
                scrollCallback.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollCallback != null) {
            // Scroll state needs no conversion.
            scrollCallback.onScrollStateChanged(view, scrollState);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setAdapter(ListAdapter adapter) {
        // With a mask, the observer moves from the old wrapper to a new PaddedListAdapter that
        // adds numColumns items before and after. getNumColumns() is read at this moment to size
        // that padding, and the observer is registered before super.setAdapter installs the
        // wrapper.
        if (maskMargin > 0) {
            PaddedListAdapter paddedListAdapter = (PaddedListAdapter) super
                    .getAdapter();
            if (paddedListAdapter != null) {
                paddedListAdapter.unregisterDataSetObserver(dataObserver);
            }
            int columns = getNumColumns();
            adapter = new PaddedListAdapter(adapter, columns, columns,
                    maskMargin, getContext());
            adapter.registerDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setSelection(int position) {
        // Caller positions are shifted past the top padding row and clamped to the last real item.
        // Example: with 4 columns and 20 padded items, 0 becomes 4 and 13 becomes 17, clamped to
        // 15.
        if (maskMargin > 0) {
            if (super.getAdapter() != null) {
                int columns = getNumColumns();
                int itemCount = super.getAdapter().getCount();
                position = position + columns;
                if (position >= itemCount - columns - 1) {
                    position = itemCount - columns - 1;
                }
            }
        }
        super.setSelection(position);
    }

}
