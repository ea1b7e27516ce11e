/*
 * Defines the shared shape of a detail-page header. The constructor stores the context and item,
 * prepares an inflater and the app image loader, then calls initViews, which must set rootView.
 * Subclasses expose their play, follow and cover views and fill them in bindData.
 */
package com.tencent.qqlivetv.model.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlivetv.AppServices;

/*
 * 详情页面基本结构的抽象
 * 
 */
public abstract class DetailHeader {

	protected Context context;
	protected BaseItem videoInfo;
	protected LayoutInflater inflater;
	protected View rootView;
	protected com.android.volley.toolbox.ImageLoader requestQueue = null;
	
	public DetailHeader(Context context, BaseItem videoInfo) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		requestQueue = AppServices.getImageLoader();
		this.videoInfo = videoInfo;
		// Called last so that the context and inflater are ready; it runs before any subclass
		// constructor body.
		initViews();
	}

	public View getRootView() {
		return rootView;
	}

	public abstract TextView getPlayButton();
	
	public abstract NetworkImageView getCoverImage();
	
	
	protected abstract void initViews();
	
	public abstract void bindData(BaseItem videoInfo);

	public abstract TextView getFollowButton();
	
}
