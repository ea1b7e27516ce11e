/*
 * Animates a view inside a FrameLayout by changing its layout margins: either the bottom margin
 * alone, or the top and left margins together. Each static helper builds the animation from the
 * view's current margins toward the targets, adds an overshoot interpolator if asked, and starts
 * it. applyTransformation rewrites the margins on each frame. The view is made visible when the
 * animation is built, and top-left slides with keepVisible false hide it on the final frame.
 */
package com.tencent.qqlivetv.model.videoplayer;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

class SlideAnimation
  extends Animation
{
  private int deltaBottom;
  private int deltaLeft;
  private int deltaTop;
  /**
   * When false, the view is hidden once interpolatedTime reaches exactly 1.
   */
  private boolean keepVisible;
  private View target;
  private int targetBottom;
  private int targetLeft;
  private int targetTop;
  private int startBottom;
  private int startLeft;
  private int startTop;
  /**
   * Chooses which margins applyTransformation writes: top and left when true, bottom when false.
   */
  private boolean useTopLeft;
  
  /**
   * The view's layout params must be FrameLayout.LayoutParams, or the cast throws. Bottom slides
   * always keep the view visible at the end.
   */
  private SlideAnimation(View view, int targetBottom, boolean overshoot)
  {
    this.target = view;
    this.targetBottom = targetBottom;
    this.startBottom = ((FrameLayout.LayoutParams)this.target.getLayoutParams()).bottomMargin;
    this.deltaBottom = (this.targetBottom - this.startBottom);
    this.useTopLeft = false;
    this.target.setVisibility(View.VISIBLE);
    this.keepVisible = true;
  }
  
  private SlideAnimation(View view, int targetTop, int targetLeft, boolean keepVisible)
  {
    this.target = view;
    this.targetTop = targetTop;
    this.targetLeft = targetLeft;
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.target.getLayoutParams();
    this.startTop = params.topMargin;
    this.startLeft = params.leftMargin;
    this.deltaTop = (this.targetTop - this.startTop);
    this.deltaLeft = (this.targetLeft - this.startLeft);
    this.useTopLeft = true;
    this.target.setVisibility(View.VISIBLE);
    this.keepVisible = keepVisible;
  }
  
  static void slideBottom(View view, int targetBottom, boolean overshoot)
  {
    slideBottomWithDuration(view, targetBottom, overshoot, 500);
  }
  
  static final void slideBottomWithDuration(View view, int targetBottom, boolean overshoot, int durationMs)
  {
    SlideAnimation animation = new SlideAnimation(view, targetBottom, overshoot);
    animation.setDuration(durationMs);
    if (overshoot) {
      animation.setInterpolator(new OvershootInterpolator(2.0F));
    }
    view.startAnimation(animation);
  }
  
  static void slideTopLeft(View view, int targetTop, int targetLeft, boolean overshoot)
  {
    slideTopLeftWithDuration(view, targetTop, targetLeft, overshoot, 500);
  }
  
  static final void slideTopLeftWithDuration(View view, int targetTop, int targetLeft, boolean overshoot, int durationMs)
  {
    // The overshoot flag is also passed as keepVisible, so a top-left slide without overshoot
    // hides the view when it ends.
    SlideAnimation animation = new SlideAnimation(view, targetTop, targetLeft, overshoot);
    animation.setDuration(durationMs);
    if (overshoot) {
      animation.setInterpolator(new OvershootInterpolator(2.0F));
    }
    view.startAnimation(animation);
  }
  
  protected void applyTransformation(float interpolatedTime, Transformation transformation)
  {
    if (this.useTopLeft)
    {
      // At interpolatedTime 0 this gives target minus delta, which is the start. E.g. start 0 and
      // target -99 give delta -99, and at 0.5 top is -99 + 49.5 = -49.5, cast to -49. With
      // overshoot, time passes 1 briefly and the margin goes beyond the target.
      int top = (int)(this.targetTop - this.deltaTop * (1.0F - interpolatedTime));
      int left = (int)(this.targetLeft - this.deltaLeft * (1.0F - interpolatedTime));
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.target.getLayoutParams();
      // The right and bottom margins are zeroed here, just as the bottom branch zeroes top, left
      // and right.
      params.setMargins(left, top, 0, 0);
    }
    else
    {
      int bottom = (int)(this.targetBottom - this.deltaBottom * (1.0F - interpolatedTime));
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.target.getLayoutParams();
      params.setMargins(0, 0, 0, bottom);
    }
    // Only the final frame of a hiding slide skips requestLayout, and every other frame needs it
    // so the new margins take effect.
    if ((interpolatedTime == 1.0F) && (!this.keepVisible)) {
      this.target.setVisibility(View.INVISIBLE);
    } else {
      this.target.requestLayout();
    }
  }
  
  public void initialize(int width, int height, int parentWidth, int parentHeight)
  {
    super.initialize(width, height, parentWidth, parentHeight);
  }
}
