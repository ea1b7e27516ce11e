/*
 * Poster view inflated from item_videoimage_script, holding a main video image, two corner tag
 * images and four bottom text views. Both constructors inflate the same layout, look up the
 * children and take the shared ImageLoader from AppServices. Each corner-tag setter reads a
 * HotTag's param: a null tag, a blank param or one starting with "#" passes a null URL, and
 * otherwise the text from the first "http:" or "https:" onward is loaded. The Sized variants also
 * resize the tag from HotTag's size helpers for the given column count.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.tencent.qqlive.core.model.HotTag;
import com.tencent.qqlive.core.model.TagSize;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.AppServices;

/**
 * 视频截图多合一
 * 
 *
 */
public class VideoImageViewTag extends FrameLayout{

	public VideoImageViewTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		imageLoader = AppServices.getImageLoader();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_videoimage_script, this);
		// The casts require these ids in the layout to be AnimNetworkImageView and TextView
		// instances; a different type fails here with ClassCastException.
		videoIcon = (AnimNetworkImageView) this.findViewById(R.id.item_videoicon);
		topLeftImage = (AnimNetworkImageView) this
				.findViewById(R.id.item_topleft);
		topRightImage = (AnimNetworkImageView) this
				.findViewById(R.id.item_topright);
		bottomLeftText = (TextView) this
				.findViewById(R.id.item_bottomleft);
		bottomRightText = (TextView) this
				.findViewById(R.id.item_bottomright);
		bottomMiddleText = (TextView) this
				.findViewById(R.id.item_bottommiddle);
		bottomText = (TextView) this
				.findViewById(R.id.item_bottom);
	}

	public VideoImageViewTag(Context context) {
		super(context);
		this.context=context;
		imageLoader = AppServices.getImageLoader();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_videoimage_script, this);
		videoIcon = (AnimNetworkImageView) this.findViewById(R.id.item_videoicon);
		topLeftImage = (AnimNetworkImageView) this
				.findViewById(R.id.item_topleft);
		topRightImage = (AnimNetworkImageView) this
				.findViewById(R.id.item_topright);
		bottomLeftText = (TextView) this
				.findViewById(R.id.item_bottomleft);
		bottomRightText = (TextView) this
				.findViewById(R.id.item_bottomright);
		bottomMiddleText = (TextView) this
				.findViewById(R.id.item_bottommiddle);
		bottomText = (TextView) this
				.findViewById(R.id.item_bottom);
	}

	/**
	 * Also returned by getVideoIcon under its NetworkImageView supertype.
	 */
	public AnimNetworkImageView videoIcon;

	private AnimNetworkImageView topLeftImage;
	private AnimNetworkImageView topRightImage;

	private TextView bottomLeftText;
	private TextView bottomRightText;
	private TextView bottomMiddleText;
	private TextView bottomText;

	private Context context;
	private ImageLoader imageLoader;

	public NetworkImageView getVideoIcon() {
		return videoIcon;
	}

	public void setTopLeftCover(HotTag topLeftCover) {
		// A non-null tag must have a non-null param; trimming first makes a whitespace-only param
		// count as blank.
		if (topLeftCover == null || TextUtils.isEmpty(topLeftCover.getParam().trim())) {
			topLeftImage.setImageUrl(null, imageLoader);
		} else {
			if(topLeftCover.getParam().startsWith("#")) {
				topLeftImage.setImageUrl(null, imageLoader);
			}
			else {
				String coverImage=topLeftCover.getParam();
				// Text before the first "http:" (or, failing that, "https:") is dropped. A param
				// with neither clears the image.
				int httpPosition=coverImage.indexOf("http:", 0);
				// "https:" does not contain "http:", so an https address is only found by this
				// second search; prefix+"https:"+rest loads "https:"+rest.
				if(httpPosition<0) httpPosition=coverImage.indexOf("https:", 0);
				if(httpPosition>=0){
					coverImage=coverImage.substring(httpPosition);
					topLeftImage.setImageUrl(coverImage, imageLoader);
				} else {
					topLeftImage.setImageUrl(null, imageLoader);
				}
			}
		}
	}

	/**
	 * 设置左上角标签，并按列数调整其尺寸
	 * @param topLeftCover
	 * @param column
	 */
	public void setTopLeftCoverSized(HotTag topLeftCover,int column) {
		// Same param rules as setTopLeftCover, followed by sizing.
		if (topLeftCover == null || TextUtils.isEmpty(topLeftCover.getParam().trim())) {
			topLeftImage.setImageUrl(null, imageLoader);
		} else {
			if(topLeftCover.getParam().startsWith("#")) {
				topLeftImage.setImageUrl(null, imageLoader);
			}
			else {
				String coverImage=topLeftCover.getParam();
				int httpPosition=coverImage.indexOf("http:", 0);
				if(httpPosition<0) httpPosition=coverImage.indexOf("https:", 0);
				if(httpPosition>=0){
					coverImage=coverImage.substring(httpPosition);
					topLeftImage.setImageUrl(coverImage, imageLoader);
				} else {
					topLeftImage.setImageUrl(null, imageLoader);
				}
				// The size comes from HotTag for the column count and is applied even when no URL
				// was found; only a positive width and height replace the inflated layout params.
				int w = topLeftCover.buildInclinedSize(column, context).width;
				int h = topLeftCover.buildInclinedSize(column, context).height;
				if(w>0&&h>0){
					// Fresh params carry default gravity, so the tag sits at the top-start and any
					// margins from the layout are dropped.
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							w, h);
					topLeftImage.setLayoutParams(layoutParams);
				}
			}
		}
	}

	public void setVideoIcon(String url) {
		// Loads the url with the shared loader and leaves the current scale type unchanged.
		videoIcon.setImageUrl(url, imageLoader);
	}

	public void setVideoIconScaled(String url,int column) {
		// One column stretches the image to the view's bounds; other column counts crop it to fill
		// while keeping its aspect.
		if(column==1){
			videoIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		else{
			videoIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		videoIcon.setImageUrl(url, imageLoader);
	}

	public void setTopRightCover(HotTag topRightCover) {
		// Same param rules as setTopLeftCover, applied to the top-right image.
		if (topRightCover == null || TextUtils.isEmpty(topRightCover.getParam().trim())) {
			topRightImage.setImageUrl(null, imageLoader);
		} else {
			if(topRightCover.getParam().startsWith("#")) {
				topRightImage.setImageUrl(null, imageLoader);
			}
			else {
				String coverImage=topRightCover.getParam();
				int httpPosition=coverImage.indexOf("http:", 0);
				if(httpPosition<0) httpPosition=coverImage.indexOf("https:", 0);
				if(httpPosition>=0){
					coverImage=coverImage.substring(httpPosition);
					topRightImage.setImageUrl(coverImage, imageLoader);
				} else {
					topRightImage.setImageUrl(null, imageLoader);
				}
			}
		}
	}

	/**
	 * 设置右上角标签，并按列数和文字长度调整其尺寸
	 * @param topRightCover
	 * @param column
	 */

	public void setTopRightCoverSized(HotTag topRightCover,int column) {

		if (topRightCover == null || TextUtils.isEmpty(topRightCover.getParam().trim())) {
			topRightImage.setImageUrl(null, imageLoader);
		} else {
			if(topRightCover.getParam().startsWith("#")) {
				topRightImage.setImageUrl(null, imageLoader);
			}
			else {
				String coverImage=topRightCover.getParam();
				int httpPosition=coverImage.indexOf("http:", 0);
				if (httpPosition < 0) httpPosition = coverImage.indexOf("https:", 0);
				if (httpPosition >= 0) {
					coverImage = coverImage.substring(httpPosition);
					topRightImage.setImageUrl(coverImage, imageLoader);
				} else {
					topRightImage.setImageUrl(null, imageLoader);
				}
				// The size depends on the column count and the length of the tag text, so
				// getText() must be non-null here.
				TagSize tagSize = topRightCover.buildHorizontalSize(column, topRightCover.getText().length(), context);
				int w = tagSize.width;
				int h = tagSize.height;
				if (w > 0 && h > 0) {
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
					// Gravity is set explicitly because the new params would otherwise put the tag
					// at the top-start.
					layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
					topRightImage.setLayoutParams(layoutParams);
				}
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
}
