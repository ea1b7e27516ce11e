package lib.tencent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Sizes of the screen, images, texts and laid-out views, for the old UI's hand-made layouts.
 */
public class UIUtils {

	public static int getDisplayWidth(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	public static int getDisplayHeight(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getHeight();
	}

	public static void setViewPaddingTop(View view, int top) {
		view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
	}

	public static int getImageWidth(Context context, int resId) {
		return getResImgSize(context, resId)[0];
	}

	public static int getImageHeight(Context context, int resId) {
		return getResImgSize(context, resId)[1];
	}

	/** {width, height} of a drawable resource, in pixels. */
	public static int[] getResImgSize(Context context, int resId) {
		Drawable d = context.getResources().getDrawable(resId);
		return new int[] { d.getIntrinsicWidth(), d.getIntrinsicHeight() };
	}

	/** Width in pixels of text in a font of size sp. */
	public static int getTextWidth(Context context, float size, String text) {
		return textWidth(context.getResources().getDisplayMetrics(), size, text);
	}

	public static int getTextWidth(float size, String text) {
		return textWidth(Resources.getSystem().getDisplayMetrics(), size, text);
	}

	public static int getTextHeight(Context context, float size) {
		Paint.FontMetrics fm = paint(context.getResources().getDisplayMetrics(), size).getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	public static int getViewWidth(Context context, int layoutId, int viewId) {
		return measure(context, layoutId, viewId).getMeasuredWidth();
	}

	public static int getViewHeight(Context context, int layoutId, int viewId) {
		return measure(context, layoutId, viewId).getMeasuredHeight();
	}

	/** {left, top, right, bottom} padding of a view of a layout. */
	public static int[] getViewPadding(Context context, int layoutId, int viewId) {
		View v = measure(context, layoutId, viewId);
		return new int[] { v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom() };
	}

	private static View measure(Context context, int layoutId, int viewId) {
		View root = LayoutInflater.from(context).inflate(layoutId, null);
		View v = root.findViewById(viewId);
		// a view the layout hides until it is chosen (e.g. one of item_video's images) still counts
		v.setVisibility(View.VISIBLE);
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		root.measure(spec, spec);
		return v;
	}

	private static int textWidth(DisplayMetrics dm, float size, String text) {
		return (int) Math.ceil(paint(dm, size).measureText(text));
	}

	private static Paint paint(DisplayMetrics dm, float size) {
		Paint p = new Paint();
		p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, dm));
		return p;
	}
}
