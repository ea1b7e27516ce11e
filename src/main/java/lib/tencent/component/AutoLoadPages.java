/*
 * Drives paged loading for a GridView. While mPage < mTotalPage, reaching the last item (scroll
 * ends idle on it, or the selection moves onto the last row) increments mPage and hands it to the
 * GetPageUrlCallBack. setPage supplies the page counts and the callback, and must run before
 * either trigger can fire. The same scroll events also remove or restore a top padding gap on the
 * grid's parent view.
 */
package lib.tencent.component;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import lib.tencent.utils.L;
import lib.tencent.utils.UIUtils;

public class AutoLoadPages implements AbsListView.OnScrollListener
			,AdapterView.OnItemSelectedListener{
	private View vParent;
	private GridView mGridView;
	private int mHeaderGap;
	private GetPageUrlCallBack callback;
	private String mUrl = null;
	private int mPage = 1;
	private int mTotalPage = 0;
	private boolean fixGridView = false;
	/**
	 * Adapter count at the time of the last selection-driven request. The same last row does not
	 * request again until the adapter grows. setPage resets it to -1.
	 */
	private int mRequestedCount = -1;
	
	public AutoLoadPages(GridView grid,int headerGap) {
		vParent = (View)grid.getParent();
		mGridView = grid;
		mHeaderGap = headerGap;
		mGridView.setPadding(mGridView.getPaddingLeft(), mGridView.getPaddingTop(), 
				mGridView.getPaddingRight(), mGridView.getPaddingBottom());
		// A headerGap of -1 turns off the padding gap entirely, both here and in onScroll.
		if(mHeaderGap != -1){
			UIUtils.setViewPaddingTop(vParent,mHeaderGap);
		}
	}
	
	public void setUrl(String url){
		mUrl = url;
	}
	
	public String getUrl(){
		return mUrl;
	}
	public void setPage(int page,int totalPage,GetPageUrlCallBack cb){
		mPage = page;
		mTotalPage = totalPage;
		callback = cb;
		mRequestedCount = -1;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		if(mHeaderGap != -1 && visibleItemCount > 0){
			View v = view.getChildAt(0);
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			
			int y = location[1];
			// Compares the first visible child's screen y with its y from the previous call, since
			// originalY is overwritten at the end. Moving upward while padding is present removes
			// the gap. Being back at item 0 with y >= 0 and no padding restores it. Toggles are at
			// least 500 ms apart.
			if (originalY == -1) {
		         originalY = location[1];
		    }
			
			if(y<originalY && vParent.getPaddingTop()>0 && (System.currentTimeMillis() - lastScrollTime > 500)){
				lastScrollTime = System.currentTimeMillis();
				UIUtils.setViewPaddingTop(vParent, 0);
				L.E("正在上滚,第一次消除空隙");
			}else if(firstVisibleItem == 0 && y >= 0 && vParent.getPaddingTop()==0 && (System.currentTimeMillis() - lastScrollTime > 500)){
				lastScrollTime = System.currentTimeMillis();
				UIUtils.setViewPaddingTop(vParent,mHeaderGap);
				L.E("到底顶部,第一次显示空隙");
			}
			originalY = y;
		}
	}
	
	/**
	 * Starts at 0, so the first toggle always passes the 500 ms check.
	 */
	long lastScrollTime;
	int originalY = -1;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState){
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if(mPage < mTotalPage){
				// Only a scroll that comes to rest with the final adapter item visible requests
				// the next page.
				if(view.getLastVisiblePosition() == view.getCount() - 1){
					mPage++;
					callback.execute(mPage);
				}
	        }
	        break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		if(view != null){
			if(mPage<mTotalPage){
				// Items per row are derived from widths: a grid 800 wide with items 200 wide gives
				// rowItem 4. With 20 items that is rowCount 5, and position 17 falls on row 17/4+1
				// = 5, which triggers a request.
				int rowItem = parent.getWidth()/view.getWidth();
				int rowCount = ((Adapter) parent.getAdapter()).getCount()/rowItem;
				int currentRow = position/rowItem + 1;
				// once the second row is reached, re-measure the grid with a larger and then the normal height
				if(currentRow==2 && !fixGridView){
					fixGridView = true;
					handler.sendEmptyMessageDelayed(parent.getHeight()*4, 50);
					handler.sendEmptyMessageDelayed(parent.getHeight(), 150);
				}
				
				// The count check stops repeated selections within the last row from requesting
				// the same page again.
				if(currentRow==rowCount && ((Adapter) parent.getAdapter()).getCount() != mRequestedCount){
					mRequestedCount = ((Adapter) parent.getAdapter()).getCount();
					L.E("当前第" + mPage + "页","总共:" + mTotalPage);
					mPage++;
					callback.execute(mPage);
				}
			}
		}
	}
	
	/**
	 * msg.what carries the height argument that is passed straight to measure, together with the
	 * grid's current width.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			mGridView.measure(mGridView.getWidth(), msg.what);
		};
	};

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	public interface GetPageUrlCallBack{
		public void execute(int pageIndex);
	}
}
