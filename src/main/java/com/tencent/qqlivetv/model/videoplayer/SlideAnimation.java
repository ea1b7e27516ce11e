package com.tencent.qqlivetv.model.videoplayer;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * Animates a view's FrameLayout margins toward a target. The view's layout params must be
 * FrameLayout.LayoutParams, or the cast throws.
 */
class SlideAnimation
  extends Animation
{
  private int deltaBottom;
  private int deltaLeft;
  private int deltaTop;
  private boolean keepVisible;
  private View target;
  private int targetBottom;
  private int targetLeft;
  private int targetTop;
  private int startBottom;
  private int startLeft;
  private int startTop;
  private boolean useTopLeft;
  
  /**
   * Bottom-margin slide. It always keeps the view visible; the flag only chooses the overshoot
   * interpolator.
   */
  private SlideAnimation(View paramView, int paramInt, boolean paramBoolean)
  {
    this.target = paramView;
    this.targetBottom = paramInt;
    this.startBottom = ((FrameLayout.LayoutParams)this.target.getLayoutParams()).bottomMargin;
    this.deltaBottom = (this.targetBottom - this.startBottom);
    this.useTopLeft = false;
    this.target.setVisibility(0);
    this.keepVisible = true;
  }
  
  /**
   * Top/left slide. The flag chooses the interpolator, and false hides the view when the slide
   * ends.
   */
  private SlideAnimation(View paramView, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    this.target = paramView;
    this.targetTop = paramInt1;
    this.targetLeft = paramInt2;
    FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)this.target.getLayoutParams();
    this.startTop = localLayoutParams.topMargin;
    this.startLeft = localLayoutParams.leftMargin;
    this.deltaTop = (this.targetTop - this.startTop);
    this.deltaLeft = (this.targetLeft - this.startLeft);
    this.useTopLeft = true;
    // The view becomes visible as soon as a slide is created, so a hidden panel shows during the
    // slide.
    this.target.setVisibility(0);
    this.keepVisible = paramBoolean;
  }
  
  static void slideBottom(View paramView, int paramInt, boolean paramBoolean)
  {
    // Default duration is 500 ms.
    slideBottomWithDuration(paramView, paramInt, paramBoolean, 500);
  }
  
  static final void slideBottomWithDuration(View paramView, int paramInt1, boolean paramBoolean, int paramInt2)
  {
    SlideAnimation localSlideAnimation = new SlideAnimation(paramView, paramInt1, paramBoolean);
    localSlideAnimation.setDuration(paramInt2);
    if (paramBoolean) {
      localSlideAnimation.setInterpolator(new OvershootInterpolator(2.0F));
    }
    paramView.startAnimation(localSlideAnimation);
  }
  
  static void slideTopLeft(View paramView, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    slideTopLeftWithDuration(paramView, paramInt1, paramInt2, paramBoolean, 500);
  }
  
  static final void slideTopLeftWithDuration(View paramView, int paramInt1, int paramInt2, boolean paramBoolean, int paramInt3)
  {
    SlideAnimation localSlideAnimation = new SlideAnimation(paramView, paramInt1, paramInt2, paramBoolean);
    localSlideAnimation.setDuration(paramInt3);
    if (paramBoolean) {
      localSlideAnimation.setInterpolator(new OvershootInterpolator(2.0F));
    }
    paramView.startAnimation(localSlideAnimation);
  }
  
  protected void applyTransformation(float paramFloat, Transformation paramTransformation)
  {
    if (this.useTopLeft)
    {
      // The value goes from start at t=0 to target at t=1. For example, start 0, target -99 and
      // t=0.5 give -49.5, truncated to -49. The overshoot interpolator can push t past 1.
      int i = (int)(this.targetTop - this.deltaTop * (1.0F - paramFloat));
      int j = (int)(this.targetLeft - this.deltaLeft * (1.0F - paramFloat));
      FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)this.target.getLayoutParams();
      // setMargins also sets the right and bottom margins to zero.
      localLayoutParams.setMargins(j, i, 0, 0);
    }
    else
    {
      int i = (int)(this.targetBottom - this.deltaBottom * (1.0F - paramFloat));
      FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)this.target.getLayoutParams();
      // Left, top and right margins are set to zero.
      localLayoutParams.setMargins(0, 0, 0, i);
    }
    // The view is hidden only when t is exactly 1.0. Otherwise a relayout applies the new margins.
    if ((paramFloat == 1.0F) && (!this.keepVisible)) {
      this.target.setVisibility(4);
    } else {
      this.target.requestLayout();
    }
  }
  
  public void initialize(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.initialize(paramInt1, paramInt2, paramInt3, paramInt4);
  }
}
