/*
 * Base for adapters that keep an Activity and share three placeholder bitmaps across all
 * instances. The constructor decodes each bitmap from resources into a static field. Later
 * constructors reuse any bitmap already set, so each image is decoded once unless it is cleared or
 * replaced. Subclasses read the bitmaps through the getters, and each setter replaces the shared
 * value for every adapter.
 */
package com.tencent.qqlivecore.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;

import com.tencent.qqlivecore.R;

public abstract class BaseAdapterEx extends BaseAdapter {
	/**
	 * Public and settable, so it may differ from the Activity that was passed in when the bitmaps
	 * were decoded.
	 */
	public Activity mContext;
    private static Bitmap defaultGalleryBitmap;
    private static Bitmap defaultVerticalBitmap;
    private static Bitmap defaultHorizontalBitmap;

	public BaseAdapterEx(Activity context){
		mContext = context;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel with no alpha, half the memory of a four-byte format.
		options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
		// Lets the platform drop the decoded pixels under memory pressure and decode them again
		// from the shared input when drawn.
		options.inPurgeable = true;
		options.inInputShareable = true;

		try{		    
		    // Each bitmap is decoded only while its static field is null, so constructing more
		    // adapters does not decode it again.
		    if(defaultGalleryBitmap == null)
		        defaultGalleryBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_gallery_image, options);
		    if(defaultVerticalBitmap == null)
		        defaultVerticalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_vertical_image, options);
            if(defaultHorizontalBitmap == null)
                defaultHorizontalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_horizontal_image, options);
		}
		catch(OutOfMemoryError oom){
            // On out-of-memory, the bitmaps already decoded are recycled and the fields are
            // cleared, so a later constructor decodes them again. Any not yet decoded stay null.
            if(defaultGalleryBitmap != null && !defaultGalleryBitmap.isRecycled())
                defaultGalleryBitmap.recycle();
            if(defaultVerticalBitmap != null && !defaultVerticalBitmap.isRecycled())
                defaultVerticalBitmap.recycle();            
            if(defaultHorizontalBitmap != null && !defaultHorizontalBitmap.isRecycled())
                defaultHorizontalBitmap.recycle();
            defaultGalleryBitmap = null;
            defaultVerticalBitmap = null;
            defaultHorizontalBitmap = null;
		}
	}
	
	public Bitmap getDefaultGalleryBitmap(){
	    return defaultGalleryBitmap;
    }
	
	public void setDefaultGalleryBitmap(Bitmap defaultBitmap){
	    // The field is static, so the new bitmap takes effect for every adapter instance, not only
	    // this one.
	    defaultGalleryBitmap = defaultBitmap;
	}
	
	public Bitmap getDefaultVerticalBitmap(){
	    return defaultVerticalBitmap;
	}
            
    public void setDefaultVerticalBitmap(Bitmap defaultBitmap){
        defaultVerticalBitmap = defaultBitmap;
    }  
    
    public Bitmap getDefaultHorizontalBitmap(){
        return defaultHorizontalBitmap;
    }
            
    public void setDefaultHorizontalBitmap(Bitmap defaultBitmap){
        defaultHorizontalBitmap = defaultBitmap;
    }

	public Activity getContext(){
		return mContext;
	}
	
	public void setContext(Activity context){
		mContext = context;
	}
}
