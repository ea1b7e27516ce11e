/*
 * A horizontal sliding drawer: a handle button plus a content container, moved by changing the
 * panel's own right margin. The margin runs between -mRightMargin (closed, handle showing) and 0
 * (open). Dragging the handle shifts the margin through GestureDetector.onScroll. Releasing after
 * a drag snaps to the nearer end, and a tap toggles the panel. AsynMove paces the steps on a
 * background thread and applies each one on the UI thread. The open and close listeners fire
 * whenever the margin reaches an end.
 */
package lib.tencent.component;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import lib.tencent.utils.UIUtils;

public class Panel extends LinearLayout
				implements GestureDetector.OnGestureListener{
	/**
	 * HANDLE_WIDTH is the handle width used when no collapsed image is given. GAP_MARGIN is the
	 * overlap the negative child margins create between handle, container and panel edge.
	 */
	private static final int HANDLE_WIDTH = 30;
	private static final int MOVE_WIDTH = 30;
	private static final int GAP_MARGIN = 8;
	
	private GestureDetector mGestureDetector;
	private LinearLayout panelContainer;
	private Button btnHandle;
	private Context mContext;
	
	/**
	 * Distance the panel travels between closed and open: the magnitude of its initial right
	 * margin.
	 */
	private int mRightMargin = 0;
	private int mResCollapsed;
	private int mResExpanded;
	private boolean mIsScrolling = false;
	
	private float mScrollX;
	
	public Panel(Context context,View view,int panelWidth,int panelHeight,
			int resPanelBg,int resHandleCollapsed,int resHandleExpanded) {
		
		super(context);
		this.mContext = context;
		mGestureDetector = new GestureDetector(this.mContext, this);
		mGestureDetector.setIsLongpressEnabled(false);
		
		// The given view must already carry LinearLayout.LayoutParams, or this cast fails. Only
		// its weight is changed here.
		LayoutParams viewParams = (LayoutParams) view.getLayoutParams();
		viewParams.weight = 1;
		view.setLayoutParams(viewParams);
		
		mResCollapsed = resHandleCollapsed;
		mResExpanded = resHandleExpanded;
		
		int wHandle = HANDLE_WIDTH;
		btnHandle = new Button(context);
		if(mResCollapsed != -1){
			btnHandle.setBackgroundResource(mResCollapsed);
			wHandle = UIUtils.getImageWidth(mContext, mResCollapsed);
		}
		
		LayoutParams handleParams = new LayoutParams(wHandle,panelHeight);
		handleParams.leftMargin = -GAP_MARGIN;
		btnHandle.setLayoutParams(handleParams);
		btnHandle.setOnTouchListener(handlerTouchEvent);
		addView(btnHandle);
		
		// Worked example with panelWidth 300 and a 30-wide handle: width = 316, and rightMargin =
		// -316 + 30 - 16 = -302. That pushes 302 pixels out of view and sets mRightMargin to 302.
		LayoutParams panelParams = new LayoutParams(panelWidth+2*GAP_MARGIN,panelHeight);
		panelParams.rightMargin = -panelParams.width+wHandle-2*GAP_MARGIN;
		mRightMargin = Math.abs(panelParams.rightMargin);
		setLayoutParams(panelParams);
		setOrientation(LinearLayout.HORIZONTAL);
		if(resPanelBg != -1){
			setBackgroundResource(resPanelBg);
		}
		
		panelContainer = new LinearLayout(context);
		LayoutParams containerParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		containerParams.leftMargin = -GAP_MARGIN;
		panelContainer.setLayoutParams(containerParams);
		addView(panelContainer);
	}
	
	private OnTouchListener handlerTouchEvent = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP
					&& mIsScrolling) {
				LayoutParams lp = (LayoutParams) Panel.this.getLayoutParams();
				// After a drag, releasing within half the travel of fully open snaps open,
				// otherwise it snaps closed. With mRightMargin 302 the threshold is -151, so -100
				// opens and -200 closes.
				if (lp.rightMargin >= -mRightMargin / 2) {
					new AsynMove().execute(MOVE_WIDTH);
				} else if (lp.rightMargin < -mRightMargin / 2) {
					new AsynMove().execute(-MOVE_WIDTH);
				}
			}
			// Every event is forwarded, so onDown, onScroll and onSingleTapUp see the whole
			// gesture even when a snap was just started.
			return Panel.this.mGestureDetector.onTouchEvent(event);
		}
	};
	
	class AsynMove extends AsyncTask<Integer, Integer, Void>{
		@Override
		protected Void doInBackground(Integer... params) {
			int times;
			// The step count is the ceiling of travel divided by step size: 302/30 leaves a
			// remainder, so 11 steps are taken to cover 302.
			if (mRightMargin % Math.abs(params[0]) == 0)
				times = mRightMargin / Math.abs(params[0]); // 完全整除
			else
				times = mRightMargin / Math.abs(params[0]) + 1; // 不能整除，则需要多一次运行
			
			for (int i = 0; i < times; i++) {
				publishProgress(params);
				try {
					// Sleeps |step| milliseconds per step, so a full 11-step move takes about 330
					// ms.
					Thread.sleep(Math.abs(params[0]));
				} catch (InterruptedException e) {

				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... params) {
			LayoutParams lp = (LayoutParams) Panel.this.getLayoutParams();
			// Each step is clamped to [-mRightMargin, 0]. Once clamped, any remaining steps leave
			// the margin at the end and call the same open or close handler again.
			if(params[0] < 0){
				lp.rightMargin = Math.max(lp.rightMargin + params[0],
						-mRightMargin);
			}else{
				lp.rightMargin = Math.min(lp.rightMargin + params[0], 0);
			}
			Panel.this.setLayoutParams(lp);
			if (lp.rightMargin == 0) {
				doPanelOpen();
			} else if (lp.rightMargin == -mRightMargin) {
				doPanelClose();
			}
		
		}
	}
	
	/**
	 * Swaps the handle to its collapsed image, when one was given, and notifies the close listener
	 * if one is set.
	 */
	private void doPanelClose(){
		if (mResCollapsed != -1) {
			btnHandle.setBackgroundResource(mResCollapsed);
		}
		if(panelClosedEvent != null)
			panelClosedEvent.onPanelClosed(this);
	}
	
	private void doPanelOpen(){
		if (mResExpanded != -1) {
			btnHandle.setBackgroundResource(mResExpanded);
		}
		if(panelOpenedEvent != null){
			panelOpenedEvent.onPanelOpened(this);
		}
	}
	
	
	/**
	 * Animates toward open from wherever the margin currently is.
	 */
	public void asyncOpenPanel(){
		new AsynMove().execute(MOVE_WIDTH);
	}
	
	/**
	 * Only a margin of exactly 0 counts as open, so a partly dragged panel reports false.
	 */
	public boolean isOpen(){
		LayoutParams lp = (LayoutParams) this.getLayoutParams();
		return lp.rightMargin==0;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Clearing the drag flag on each new touch means a plain tap does not trigger the
		// release-snap in the handle's touch listener.
		mScrollX = 0;
		mIsScrolling = false;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		mIsScrolling = true;
		// GestureDetector's distanceX is previous x minus current x, so dragging left is positive
		// and moves the margin toward 0 (opening). Dragging right moves it toward -mRightMargin.
		// Each move is clamped to that range.
		mScrollX = distanceX;
		LayoutParams lp = (LayoutParams) Panel.this.getLayoutParams();
		if(lp.rightMargin<-1 && mScrollX>0){
			lp.rightMargin = Math.min(lp.rightMargin + (int) mScrollX,
					0);
		}else if(lp.rightMargin>-mRightMargin && mScrollX<0){
			lp.rightMargin = Math.max(lp.rightMargin + (int) mScrollX,
					-mRightMargin);
		}
		Panel.this.setLayoutParams(lp);
		if(lp.rightMargin == 0){
			doPanelOpen();
		}else if(lp.rightMargin == -mRightMargin){
		    doPanelClose();
		}
		Log.e("onScroll", lp.rightMargin+"");
		return false;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		LayoutParams lp = (LayoutParams) getLayoutParams();
		// A tap opens any panel that is closed or partly open and closes one that is fully open.
		if (lp.rightMargin < 0) {
			new AsynMove().execute(MOVE_WIDTH);
		} else if (lp.rightMargin >= 0) {
			new AsynMove().execute(-MOVE_WIDTH);
		}
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	
	private PanelClosedEvent panelClosedEvent = null;
	public interface PanelClosedEvent{
		public void onPanelClosed(View panel);
	}
	public void setPanelClosedEvent(PanelClosedEvent event){
		panelClosedEvent = event;
	}
	
	private PanelOpenedEvent panelOpenedEvent = null;
	public interface PanelOpenedEvent{
		public void onPanelOpened(View panel);
	}
	public void setPanelOpenedEvent(PanelOpenedEvent event){
		panelOpenedEvent = event;
	}
	/**
	 * Content goes into the inner container, so it sits after the handle inside the panel.
	 */
	public void fillPanelContainer(View v){
		panelContainer.addView(v);
	}
}
