/*
 * Dialog that shows a grid of episode labels for one video and queues the tapped one for download.
 * setVideoDatas copies the series list into mDatas and refreshes the adapter. getView styles each
 * cell as selected, cached or plain from the video's cache status at that position. A tap records
 * the label, redraws the grid and asks the video info to queue that position, reporting a failed
 * add through the listener. show opens nothing while the list is empty, so setVideoDatas must run
 * first.
 */
package com.tencent.qqlivehd.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlivecore.content.UnicastVideoInfo;
import com.tencent.qqlivecore.download.service.MediaDownloadManager;
import com.tencent.qqlivecore.protocol.QQLiveLog;
import com.tencent.qqlivehd.R;

import java.util.ArrayList;

public class CacheDialog extends Dialog implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private static final String TAG = "CacheDialog";
	private TextView mCloseBtn;
	private Context mContext;

	private GridView mGridView;
	private GridViewAdapter mGridViewAdapter;
	/**
	 * Backing list for the adapter; it is cleared and refilled in place, so the adapter keeps the
	 * same reference.
	 */
	private ArrayList<String> mDatas = new ArrayList<String>();
	private UnicastVideoInfo mUnicastVideoInfo;
	private View mContainer;
	private MediaDownloadManager.OnUiVideoCachedListener mOnUiVideoCachedListener;
	private Drawable mTransparentColor,mCachedBackground, mWhiteBackColor;
	private int mItemDefaultColor,mItemSelectorColor,mCachedColor;
	/**
	 * Label of the last tapped cell, compared by text in getView; reset to empty whenever new data
	 * is set.
	 */
	private String mSelectEpisode = "";
	
	/**
	 * The layout is inflated and wired here, before onCreate, so setVideoDatas can update the grid
	 * before the dialog is first shown.
	 */
	public CacheDialog(Context context, 
			MediaDownloadManager.OnUiVideoCachedListener listener) {
		super(context, R.style.cache_dialog_style);
		mContext = context;
		mOnUiVideoCachedListener = listener;
		mContainer = LayoutInflater.from(mContext).inflate(
				R.layout.layout_cache_dialog, null);
		initViews();
		initColors();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the view inflated in the constructor instead of inflating a new one.
		setContentView(mContainer);
	}
	
	private void initColors(){
		mCachedBackground = mContext.getResources().getDrawable(R.drawable.item_episode_back_cached);
		mTransparentColor = mContext.getResources().getDrawable(R.drawable.transparent);
		mWhiteBackColor = mContext.getResources().getDrawable(R.drawable.item_episode_back);
		
		mItemDefaultColor = mContext.getResources().getColor(R.color.white);
		mItemSelectorColor = mContext.getResources().getColor(R.color.black);
		mCachedColor = mContext.getResources().getColor(R.color.cached);
	}

	private void initViews() {
		mGridView = (GridView) mContainer.findViewById(R.id.cache_list);
		mGridViewAdapter = new GridViewAdapter();
		mGridView.setAdapter(mGridViewAdapter);
		mCloseBtn = (TextView) mContainer.findViewById(R.id.close_btn);
		mCloseBtn.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}
	
	public void setVideoDatas(final UnicastVideoInfo unicastVideoInfo){
		mUnicastVideoInfo = unicastVideoInfo;
		mSelectEpisode="";
		if(mDatas!=null){
			mDatas.clear();
		}
		// Only a non-empty series list is copied; a null or empty one leaves mDatas empty, so
		// show() displays the error toast instead of the dialog.
		ArrayList<String> seriesList = unicastVideoInfo.getSeriesList();
		if(seriesList!=null&&seriesList.size()>0){
			mDatas.addAll(seriesList);
		}
		if(mDatas!=null){
			QQLiveLog.e(TAG,"--CacheDialog->"+mDatas.size());
		}else{
			QQLiveLog.e(TAG,"--null datas!");
		}
		mGridViewAdapter.notifyDataSetChanged();
	}
	
	private class GridViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row keeps its holder in the tag, so findViewById runs only when a new row
			// is inflated.
			if(convertView==null){
				
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cache_gridview_layout, null);
				viewHolder.mContent = (TextView) convertView.findViewById(R.id.episode_content);
				viewHolder.mParent = (View) viewHolder.mContent.getParent();
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			String content = (String) getItem(position);
			viewHolder.mContent.setText(content);
			
			// The same position indexes both mDatas and the video's cache status, so the two lists
			// have to line up.
			int status = mUnicastVideoInfo.getCacheStatus(position);
			// any status other than 103 is drawn with the cached style
			if(mSelectEpisode!=null && content.equals(mSelectEpisode)){
				viewHolder.mContent.setBackgroundDrawable(mWhiteBackColor);
				viewHolder.mContent.setTextColor(mItemSelectorColor);
			}else if(status != MediaDownloadManager.STATUS_OF_NOT_EXIST){
				viewHolder.mContent.setBackgroundDrawable(mCachedBackground);
				viewHolder.mContent.setTextColor(mCachedColor);
			}else{
				viewHolder.mContent.setBackgroundDrawable(mTransparentColor);
				viewHolder.mContent.setTextColor(mItemDefaultColor);
			}
			
			return convertView;
		}
		
	}
	
	private class ViewHolder{
		TextView mContent;
		View mParent;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> adpater, View convertView, int position,
			long id) {
		// Reads the label through the clicked view's holder, which relies on getView having set
		// that tag.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		mSelectEpisode = viewHolder.mContent.getText().toString();
		mGridViewAdapter.notifyDataSetChanged();
		
		// The download request is made after the selection redraw; only STATUS_ADD_FAILED triggers
		// the callback, which gets the video name and the episode label joined with no separator.
		if(mUnicastVideoInfo.addToDownloadQueue(position)==UnicastVideoInfo.STATUS_ADD_FAILED){
			if(mOnUiVideoCachedListener!=null){
				mOnUiVideoCachedListener.onVideoCachedFailed(mUnicastVideoInfo.getVideoName()+mSelectEpisode);
			}
		}
	}
	
	@Override
	public void show() {
		// With no episodes a long toast is shown and the dialog stays closed.
		if(mDatas==null||mDatas.size()==0){
			Toast.makeText(mContext, R.string.data_retrived_error, Toast.LENGTH_LONG).show();
		}else{
			super.show();
		}
	}
}
