/*
 * Backs a list of recommended apps, where each row shows an app's name, description and icon and
 * row views are recycled through a ViewHolder. A null list is replaced by an empty one, so
 * getCount returns zero rather than failing. The default icon is decoded once in the constructor
 * and shared by every row as the default image handed to FileService.getBitmap.
 */
package com.tencent.qqlivehd.adpter;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlivecore.cache.CacheManager;
import com.tencent.qqlivecore.cache.FileService;
import com.tencent.qqlivecore.protocol.AppItem;
import com.tencent.qqlivehd.R;

import java.util.ArrayList;

public class AppRecommeAdpter extends BaseAdapter{
	private LayoutInflater mLayoutInflater ;
	CacheManager mCacheManager;
	private ArrayList<AppItem> mArrayList;
	private Bitmap defaultBitmap;
	
	public AppRecommeAdpter(ContextWrapper context,ArrayList<AppItem> arrayList){
		mLayoutInflater = LayoutInflater.from(context);
		mArrayList = arrayList==null ? new ArrayList<AppItem>() : arrayList;
	    try {
            // Decoded once here rather than per row. An OutOfMemoryError is caught so that
            // construction still completes.
            defaultBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.app_default);
        } catch (OutOfMemoryError e) {
            if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
                defaultBitmap.recycle();
            }
        }
	}
	
	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change when the list changes.
		return position;
	}
	
	private static class ViewHolder{
		ImageView mImageViewIcon ;
		TextView mTextViewTitle ;
		TextView mTextViewTips ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder ;
		AppItem mAppItem = mArrayList.get(position);
		// The three views are inflated and looked up once per new row, and recycled rows reuse the
		// holder stored in their tag.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.item_appinfo, null);
	
			mViewHolder = new ViewHolder();
			mViewHolder.mImageViewIcon = (ImageView)convertView.findViewById(R.id.app_icon);
			mViewHolder.mTextViewTitle = (TextView)convertView.findViewById(R.id.app_name);
			mViewHolder.mTextViewTips = (TextView)convertView.findViewById(R.id.app_description);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		mViewHolder.mTextViewTitle.setText(mAppItem.getName());
		// Tagging the title with its AppItem lets code holding the view read back which app the
		// row shows.
		mViewHolder.mTextViewTitle.setTag(mAppItem);
		mViewHolder.mTextViewTips.setText(mAppItem.getDescription());
		// The icon is requested on every bind, including recycled rows, with defaultBitmap passed
		// as the default.
		FileService.getBitmap(mAppItem.getIconUrl(), mViewHolder.mImageViewIcon,defaultBitmap, 0);
		return convertView;
	}
}
