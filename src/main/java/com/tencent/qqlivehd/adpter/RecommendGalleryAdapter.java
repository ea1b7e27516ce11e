/*
 * Feeds a Gallery with banner images from a VideoGroupInfo, reporting a huge count so scrolling
 * wraps over the real items. Each view is a QQLiveHDImageView sized to the banner width dimension.
 * It is given the default gallery bitmap before the item sets its own image.
 */
package com.tencent.qqlivehd.adpter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.tencent.qqlivecore.content.VideoGroupInfo;
import com.tencent.qqlivecore.content.VideoInfo;
import com.tencent.qqlivecore.ui.BaseAdapterEx;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.views.QQLiveHDImageView;

public class RecommendGalleryAdapter extends BaseAdapterEx {
    private VideoGroupInfo bannerItems;
    private Activity context;
	/**
	 * Width in pixels read from the banner_width resource and used for the layout params of every
	 * image view.
	 */
	int imageWidth;
    
    public RecommendGalleryAdapter(Activity context, VideoGroupInfo videos, int windowWidth) {
        super(context);
        this.context = context;
        this.bannerItems = videos;
		imageWidth = context.getResources().getDimensionPixelSize(
				R.dimen.banner_width);
    }

    /**
     * Reports Integer.MAX_VALUE when there are items so the Gallery can scroll without end.
     * Positions wrap onto the real items through getItemId.
     */
    public int getCount() {
        if (bannerItems.getChildNum() == 0) {
            return 0;
        }
        return Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
    	int index = (int) getItemId(position);
    	return bannerItems.getVideoInfo(index);
    }
    
    @Override
    public long getItemId(int position) {
    	// Example: with 5 banners, position 12 maps to 12 % 5 = 2. When there are no banners
    	// getCount reports 0, so no position is requested.
    	return position % bannerItems.getChildNum();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	VideoInfo item = (VideoInfo) getItem(position);
		QQLiveHDImageView mImageView = null;
    	// Only new image views get the Gallery layout params and FIT_XY scaling; recycled views
    	// already carry them.
    	if(convertView == null)
    	{
    		mImageView = new QQLiveHDImageView(context);
    		mImageView.setLayoutParams(new Gallery.LayoutParams(imageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    	}
        else
        {
        	mImageView = (QQLiveHDImageView)convertView;
        }
    	
		// The default is set first so a recycled view does not keep showing another banner's
		// image.
		mImageView.setImageBitmap(getDefaultGalleryBitmap());

		item.setImageView(mImageView, getDefaultGalleryBitmap());
		return mImageView;
		
    }
}
