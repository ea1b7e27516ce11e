/*
 * Lets the finger mark a shape on a saved screenshot. The constructor loads the screenshot as a
 * mutable bitmap. Touches move the current drawing's corners and redraw the view. onDraw stretches
 * the screenshot over the whole view and draws the shape on top with the shared pen. saveBitmap
 * renders the whole view into a new bitmap and stores it.
 */
package com.tencent.qqlivehd.component.detection.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlivehd.component.detection.draw.Brush;
import com.tencent.qqlivehd.component.detection.draw.Drawing;

/**
 * The drawing pad: the screenshot DetectionMainDialog saved ("shot.png" in internal storage) with
 * the drawing marked on it by the finger; saveBitmap stores both as "shotEdited.png", the mail's
 * attachment (ExamManager).
 */
public class DrawingPadView extends View {
	private Bitmap mShot;
	private Drawing mDrawing;

	public DrawingPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Bitmap shot = ImageTool.getLocalBitmap(ImageTool.PRINT_SCREEN_ORIGIN_NAME + ".png", ImageTool.LOCATION_INTERNAL, context);
		// Stays null when the file can't be loaded; onDraw then draws only the shape.
		mShot = shot == null ? null : ImageTool.convertToMutable(shot);
	}

	public void setDrawing(Drawing drawing) {
		mDrawing = drawing;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDrawing == null) {
			// Without a drawing the touch isn't consumed.
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDrawing.setStart(event.getX(), event.getY());
		} else {
			// Every action but DOWN, which includes moves, the lift and a cancel, moves the end
			// corner.
			mDrawing.setStop(event.getX(), event.getY());
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mShot != null) {
			canvas.drawBitmap(mShot, null, new android.graphics.Rect(0, 0, getWidth(), getHeight()), null);
		}
		if (mDrawing != null) {
			// The pen is shared by all drawings, so its style and width are set again before each
			// draw.
			Brush.getPen().setStyle(Paint.Style.STROKE);
			Brush.getPen().setStrokeWidth(3);
			mDrawing.draw(canvas, getWidth(), getHeight());
		}
	}

	public boolean saveBitmap() {
		if (getWidth() == 0 || getHeight() == 0) {
			// Before layout the view has no size, and no bitmap can be made from it.
			return false;
		}
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return ImageTool.saveBitmap("shotEdited", bitmap, ImageTool.LOCATION_INTERNAL, getContext());
	}
}
