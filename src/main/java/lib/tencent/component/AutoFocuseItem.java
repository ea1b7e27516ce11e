/*
 * Keeps the selected adapter item on screen by scrolling an enclosing horizontal and/or vertical
 * scroll view. Either scroll view may be null, which skips that axis. Each selection compares the
 * item's screen coordinates with the display bounds and scrolls when the item falls outside them.
 */
package lib.tencent.component;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import lib.tencent.qqlivehd.S;
import lib.tencent.utils.UIUtils;

public class AutoFocuseItem implements AdapterView.OnItemSelectedListener{

	/**
	 * Screen x of the adapter's first child, measured on the first selection and then reused. The
	 * value -1 means it has not been measured yet.
	 */
	private int x1 = -1;
	private HorizontalScrollView mHScrollView = null;
	private ScrollView mScrollView = null;
	
	public AutoFocuseItem(HorizontalScrollView hScrollView,ScrollView vScrollView) {
		mHScrollView = hScrollView;
		if(mHScrollView != null)
			mHScrollView.setFocusable(false);
		mScrollView = vScrollView;
		if(mScrollView != null)
			mScrollView.setFocusable(false);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		if(view != null){
		    int x2;
		    int y2;
		    if(mHScrollView != null){
		    	if (x1 == -1) {
		            int [] location1 = new int[2];
		            parent.getChildAt(0).getLocationOnScreen(location1);
		            x1 = location1[0];
		    	}
	    		
	            int [] location2 = new int[2];
	            view.getLocationOnScreen(location2);
	            x2 = location2[0];
	            y2 = location2[1];
	            // The item is past the right edge when its x plus the cached left offset exceeds
	            // the display width. If it lies left of the first child's origin, the view scrolls
	            // by the gap: with x1=40 and x2=10, scrollTo(30, y2).
	            if (x2 + x1 > UIUtils.getDisplayWidth((Activity) parent.getContext())){  
	            	mHScrollView.scrollTo(x2, y2); 
	            }else{
	            	if (x2 < x1) {  
	            		mHScrollView.scrollTo(x1 - x2, y2); 
	            	}
	            }
		    }
            
            if(mScrollView!=null){
            	int [] location2 = new int[2];
                view.getLocationOnScreen(location2);
                y2 = location2[1];
                // The item is off the bottom when its top plus its height passes
                // S.Activity.height. A negative screen y means its top is above the screen, so the
                // view scrolls back up by that amount plus the item height.
                if(y2+view.getHeight()>S.Activity.height){
                	mScrollView.scrollTo(0, mScrollView.getScrollY()/2+y2+view.getHeight());
                }else{
                	if (y2 < 0) {  
                		mScrollView.scrollTo(0, mScrollView.getScrollY()-Math.abs(y2)-view.getHeight());
                	}
                }
                
            }
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
