/*
 * Focusable video tile for a TV grid. The constructor reads the style name and cover size from XML
 * attributes, inflates the common template into itself and binds its child views; onFinishInflate
 * then sizes the cover, the bottom panel and the focus shadow. Callers fill the cover, the two top
 * corner badges (from HotTag specs) and the bottom texts through the setters or the public view
 * fields. Focus changes drive one shared animator. Gaining focus shows the shadow, scales the
 * tile, raises it above its siblings, starts the bottom-left marquee and makes the cover opaque;
 * losing focus reverses each step.
 */
package com.tencent.qqlivetv.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.core.model.HotTag;
import com.tencent.qqlive.core.model.TagSize;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.StyleableIds;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.utils.ViewAnimator;

public class BaseVideoItemView extends FrameLayout implements View.OnFocusChangeListener{
	
	/**
	 * Read from attribute 0. It is null when the attribute is absent, which TextUtils.isEmpty
	 * treats as empty.
	 */
	private String styleName = "";
	private Context context = null;
	private LayoutInflater inflater = null;
	
	//root view
	private FrameLayout rootView = null;
	
	//item views
	private AnimNetworkImageView coverImage = null;
	public AnimNetworkImageView subscriptTopLeft = null;
	public AnimNetworkImageView subscriptTopRight = null;
	public MarqueeTextView subscriptBottomLeft = null;
	public TextView subscriptBottomRight = null;
	public TextView title1 = null;
	public TextView title2 = null;
	
	private RelativeLayout bottomPanel = null;
	private View focusShadow;
	
	//size info
	private int imageWidth = 0;
	/**
	 * Cover size in pixels from attributes 1 and 2, defaulting to 0 when absent. It is applied
	 * only in onFinishInflate.
	 */
	private int imageHeight = 0;
	
	//selector index
	public int selectedIndex = -1;
	public int highlightIndex = -1;
	public int position=0;
	public int type=0;
	public BaseVideoItemView(Context context) {
		this(context, null, 0);
		this.context = context;
	}

	public BaseVideoItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}
	
	public BaseVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		// attribute indices: 0 style, 1 cover width, 2 cover height
		TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.colorAttrs);
		styleName = array.getString(0);
		
		imageWidth = array.getDimensionPixelSize(1, 0);
		imageHeight = array.getDimensionPixelSize(2, 0);
		
		array.recycle();
		
		this.context = context;
		
		//init scale animator
		scaleAnimator =new ViewAnimator();
		
		// Registering itself as the listener is what drives onFocusChange. Replacing the listener
		// from outside would stop the focus animation and the alpha and marquee changes.
		setOnFocusChangeListener(this);
		
		// Inflation must come before bindViews, which looks up the children in rootView.
		inflateTemplate();
		bindViews();
	}
	
	private void inflateTemplate(){
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Any style without a template of its own, including an empty or absent one, inflates the
		// common template. Inflating with this view as root returns this view, so rootView is the
		// tile itself.
		if(TextUtils.isEmpty(styleName)) {
			rootView = (FrameLayout) inflater.inflate(R.layout.item_vi_templ_common, this);
		}
		// Exactly one inflation happens. When the style is empty the first branch has already set
		// rootView, so this one is skipped.
		if(rootView == null) {
			rootView = (FrameLayout) inflater.inflate(R.layout.item_vi_templ_common, this);
		}
		
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void bindViews(){
		coverImage = (AnimNetworkImageView) rootView.findViewById(R.id.img_cover);
		
		subscriptTopLeft = (AnimNetworkImageView) rootView.findViewById(R.id.subscript_top_left);
		subscriptTopRight = (AnimNetworkImageView) rootView.findViewById(R.id.subscript_top_right);
		subscriptBottomLeft = (MarqueeTextView) rootView.findViewById(R.id.subscript_bottom_left);
		subscriptBottomRight = (TextView) rootView.findViewById(R.id.subscript_bottom_right);
		
		title1 = (TextView) rootView.findViewById(R.id.videoitem_title1);
		title2 = (TextView) rootView.findViewById(R.id.videoitem_title2);
		
		bottomPanel =  (RelativeLayout) rootView.findViewById(R.id.subscript_bottom_panel);
		
		focusShadow = rootView.findViewById(R.id.focus_shadow);
		
		
		//pre init general settings
		coverImage.setDefaultImageResId(R.drawable.img_vi_df);
		// Starts at the unfocused alpha of 0.9, which onFocusChange restores whenever focus is
		// lost.
		coverImage.setAlpha(0.9f);
		
		// The titles and the bottom-right badge start gone, and callers must pass them to
		// showViews to reveal them.
		hideViews(title1, title2, subscriptBottomRight);
		
	}
	
	
	
	/**
	 * A single animator instance serves both focus states; each focus change reloads it with new
	 * values before starting.
	 */
	private ViewAnimator scaleAnimator;
	@SuppressLint("NewApi")
	public void applyFocusedState(){
		focusShadow.setVisibility(View.VISIBLE);
		// The factors 1 and 1.105 go in this order here. applyUnfocusedState passes the same pairs
		// reversed.
		scaleAnimator.setValues(1f, 1.105f, 1f, 1.105f);
		scaleAnimator.scaleAnimator(this).start();
		// The swapped background marks the focused tile. applyUnfocusedState and setImageSize put
		// back the normal one.
		setBackgroundResource(R.drawable.bg_channel_filter_item_selected);
	}
	
	@SuppressLint("NewApi")
	private void applyUnfocusedState(){
		focusShadow.setVisibility(View.GONE);
		
		scaleAnimator.setValues(1.105f, 1f, 1.105f, 1f);
		scaleAnimator.scaleAnimator(this).start();
		
		setBackgroundResource(R.drawable.bg_channel_filter_item_normal);
	}
	public int getDisplayMode() {
		return displayMode;
	}
	public AnimNetworkImageView getCoverImage(){
		return coverImage;
	}
	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}
	
	/**
	 * Builds fresh RelativeLayout params, which replaces any earlier rules or margins on the
	 * cover, panel and shadow. They only take effect if these views sit in a RelativeLayout. With
	 * width 300 and height 400, the cover and shadow get 300×400 and the panel gets width 300 with
	 * the dimen resource as its height.
	 */
	public void setImageSize(int width, int height){
		
		RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(width, height);
		// FIT_XY stretches the image to fill exactly the given size and ignores its aspect ratio.
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		coverImage.setLayoutParams(coverParams);
		
		//bottom panel
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(width, context.getResources().getDimensionPixelSize(R.dimen.base_video_item_img_dimension_layout_width));
		// Aligning the panel's bottom edge with the cover's makes the panel overlay the lower
		// strip of the image rather than sit below it.
		panelParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_cover);
		bottomPanel.setLayoutParams(panelParams);
		
		setBackgroundResource(R.drawable.bg_channel_filter_item_normal);
		
		RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(width, height);
		focusShadow.setLayoutParams(shadowParams);
		
	}
	
	
	public void setSubscriptTopLeft(HotTag spec, int position){
		// A null spec or a blank parameter clears the badge URL and leaves its layout as it was.
		if(spec==null || TextUtils.isEmpty(spec.getParam().trim())){
			subscriptTopLeft.setImageUrl(null, AppServices.getImageLoader());
			return;
		}
		
		// A parameter starting with '#' also clears the image, and it skips the sizing step.
		if(spec.getParam().startsWith("#")){
			subscriptTopLeft.setImageUrl(null, AppServices.getImageLoader());
		} else {
			String urlString = spec.getParam();
			int startIndex = urlString.indexOf("http:", 0);
			if(startIndex >= 0){
				urlString = urlString.substring(startIndex);
				subscriptTopLeft.setImageUrl(urlString, AppServices.getImageLoader());
			}
			
			int width = spec.buildInclinedSize(position, context).width ;
			int height = spec.buildInclinedSize(position, context).height ;
			
			// Non-positive sizes keep the previous params. -1 is RelativeLayout.TRUE, which pins
			// the badge to the parent's left edge and to the cover's top.
			if(width > 0 && height >0){
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				lp.addRule(RelativeLayout.ALIGN_TOP, R.id.img_cover);
				subscriptTopLeft.setLayoutParams(lp);
			}
		}
	}
	
	public void setSubscriptBottomLeft(CharSequence text){
		subscriptBottomLeft.setText(text);
	}
	
	public void setSubscriptBottomLeft(String text){
		subscriptBottomLeft.setText(text);
	}
	
	/**
	 * Unlike hideViews, this has no null check, so every argument must be non-null.
	 */
	public void showViews(View... views){
		for(View v : views)
			v.setVisibility(View.VISIBLE);
	}
	
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
	private int displayMode = 3;
	
	 
	
	/**
	 * Same flow as setSubscriptTopLeft, except that the size comes from the tag text length and
	 * the badge is pinned to the right edge.
	 */
	public void setSubscriptTopRight(HotTag spec, int position){
		if(spec==null || TextUtils.isEmpty(spec.getParam().trim())){
			subscriptTopRight.setImageUrl(null, AppServices.getImageLoader());
			return;
		}
		
		if(spec.getParam().startsWith("#")){
			subscriptTopRight.setImageUrl(null, AppServices.getImageLoader());
		} else {
			String urlString = spec.getParam();
			int startIndex = urlString.indexOf("http:", 0);
			if(startIndex >= 0){
				urlString = urlString.substring(startIndex);
				subscriptTopRight.setImageUrl(urlString, AppServices.getImageLoader());
			}
			
			// spec.getText() is dereferenced here, so any spec that reaches this branch needs
			// non-null text.
			TagSize size = spec.buildHorizontalSize(position, spec.getText().length(), context);
			int width = size.width ;
			int height = size.height ;
			
			if(width > 0 && height >0){
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				lp.addRule(RelativeLayout.ALIGN_TOP, R.id.img_cover);
				subscriptTopRight.setLayoutParams(lp);
			}
		}
	}
	
	public void setSubscriptBottomRight(String text){
		subscriptBottomRight.setText(text);
	}
	
	/**
	 * Null arguments are skipped, so views missing from a template can be passed without error.
	 */
	public void hideViews(View... views){
		for(View v : views)
			if(v!=null)
				v.setVisibility(View.GONE);
	}
	
	
	

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Called only when the tile comes from XML inflation, after the constructor has bound the
		// children; tiles built in code must call setImageSize themselves. If the size attributes
		// are absent, both values are 0 and the cover gets 0×0 params.
		setImageSize(imageWidth, imageHeight);
	}

	@SuppressLint("NewApi")
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			applyFocusedState();
			// bringToFront lets the enlarged tile draw over its neighbours instead of being drawn
			// over by them.
			bringToFront();
			subscriptBottomLeft.startMarquee();
			coverImage.setAlpha(1.0f);
		}else {
			applyUnfocusedState();
			subscriptBottomLeft.stopMarquee();
			coverImage.setAlpha(0.9f);
		}
	}
	
}
