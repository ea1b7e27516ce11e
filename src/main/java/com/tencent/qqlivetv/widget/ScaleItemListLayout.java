/*
 * Keeps a separate scaleView overlaid on the selected row of a ListView that uses an
 * ItemViewAdapter. obtainScaleView measures adapter item 0 and pads the list so an item enlarged
 * 1.25× fits. updateScaleView then has the adapter bind scaleView for the selected position and
 * places it at that row's top-left with the measured size. D-pad key presses, focus changes and
 * item selection all refresh the overlay: focus work is posted as FocusGainTask or FocusLossTask,
 * and selection starts a ScaleAnimationTask. Selection callbacks are then forwarded to
 * selectionListener when it is set.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tencent.qqlivetv.model.channel.ItemSelectionListener;
import com.tencent.qqlivetv.model.main.ItemViewAdapter;

/**
 * 要求adapter 必须是ItemViewAdapter
 * 
 *
 */
public class ScaleItemListLayout extends FrameLayout implements View.OnFocusChangeListener, AdapterView.OnItemSelectedListener{

	ListView listView;
	View scaleView;
	private int paddingY;
	private int paddingX;
	/**
	 * Size of adapter item 0, set by obtainScaleView, which must run before updateScaleView reads
	 * it.
	 */
	private Point itemSize;
	public ScaleItemListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerLayoutListener();
	}
	
	public ScaleItemListLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		registerLayoutListener();
	}

	private Point measureItem(View dummyChild) {
        AbsListView.LayoutParams p = (AbsListView.LayoutParams) dummyChild.getLayoutParams();
        if (p == null) {
            p = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            dummyChild.setLayoutParams(p);
        }

        // The parent spec is unspecified with size 0, so only a fixed layout width measures
        // exactly; MATCH_PARENT and WRAP_CONTENT leave the width open.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed height is measured exactly; anything else lets the view choose its own height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }       
        dummyChild.measure(childWidthSpec, childHeightSpec);
        int h = dummyChild.getMeasuredHeight();
        int w  = dummyChild.getMeasuredWidth();
        
        return new Point(w, h);
	}
	
	private void registerLayoutListener() {
		getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
	}
	
	private void updateScaleView() {
		ItemViewAdapter adapter = null;
		if(listView.getAdapter() instanceof ItemViewAdapter) {
			adapter = (ItemViewAdapter)listView.getAdapter();
			if (adapter == null) return;
		}
		if (listView.getSelectedItemPosition()>=0) {
			// scaleView is passed as the convertView, so the adapter rebinds it to the selected
			// item.
			adapter.getItemView(listView.getSelectedItemPosition(), scaleView);
			View curSelectedView = listView.getSelectedView();
			// The row's left and top are in ListView coordinates and become scaleView's margins in
			// this FrameLayout.
			int left = curSelectedView.getLeft();
			int top = curSelectedView.getTop();
			LayoutParams lp = (LayoutParams)scaleView.getLayoutParams();
			lp.height = itemSize.y;
			lp.width = itemSize.x;
			lp.leftMargin = left;
			lp.topMargin = top;
			scaleView.requestLayout();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 取得放大的view，并按放大后的尺寸设置listView的padding
	 * @return  返回获取到的 scaleItem.   
	 */
	protected View obtainScaleView(View v) {
		if (listView == null) return null;
		if(!(listView.getAdapter() instanceof ItemViewAdapter)) return null;
		ItemViewAdapter adapter = (ItemViewAdapter)listView.getAdapter();
		if (adapter != null) {
			v = adapter.getItemView(0, null);
			itemSize = measureItem(v);
			//itemSize must not be null
			final float SCALE_BY = 1.25f;
			// Each side gets half of the growth, truncated before halving: width 200 gives
			// 250.5−200 = 50.5, then 50, then 25; height 120 gives 30, then 15.
			paddingX = (int)(itemSize.x*SCALE_BY+0.5f - itemSize.x) /2;
			paddingY = (int)(itemSize.y*SCALE_BY+0.5f - itemSize.y) /2;
			listView.setPadding(paddingX, paddingY, paddingX, paddingY);
		}
		
		return v;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Children handle the key first, and the overlay only follows when that key-down was
		// consumed.
		boolean ret = super.dispatchKeyEvent(event);
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_UP: {
				if (scaleView != null && ret) {
					scaleView.clearAnimation();
					scaleView.setSelected(true);
					updateScaleView();
				}
				break;
			}
			default:
				break;
			}
		}
		return ret;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		ItemViewAdapter adapter = null;
		if(listView.getAdapter() instanceof ItemViewAdapter) {
			adapter = (ItemViewAdapter)listView.getAdapter();
			if (adapter == null) return;
		}
		if (hasFocus) {
			// Needs a handler, which exists only while the view is attached, and a current
			// selection before posting.
			if (scaleView != null && getHandler() != null) {
				final Handler handler = getHandler();
				if(listView.getSelectedItemPosition() >=0) {
					updateScaleView();
                    handler.post(new FocusGainTask(this));
				}
			}
		} else {
			adapter.notifyDataSetChanged();
			getHandler().post(new FocusLossTask(this));
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		//使缩放的view重绘。
		if(listView.getAdapter() instanceof ItemViewAdapter && listView.isFocused()) {
			// Reached only while the list itself has focus; otherwise the selection change just
			// goes on to selectionListener.
			invalidate();
			scaleView.invalidate();
			scaleView.setSelected(true);
	        new ScaleAnimationTask(this, scaleView, getContext()).start();
		}
		
		if (selectionListener != null) {
			selectionListener.onItemSelected(parent, view, position, id);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if (scaleView != null) {
			scaleView.clearAnimation();
			// Hidden rather than removed, so a later selection can show it again.
			scaleView.setVisibility(View.INVISIBLE);
			invalidate();
		}
		
		if (selectionListener != null) {
			selectionListener.onNothingSelected(parent);
		}
	}
	
	private ItemSelectionListener selectionListener;
}
