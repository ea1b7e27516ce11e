/*
 * Draws an edge line and a glow for overscroll at one edge, animating both through a small state
 * machine: 0 idle, 1 pulling, 3 fading out, 4 a fade entered when a pull's hold ends, and 2
 * leading to 3 when its animation ends. onPull sets the sizes and alphas from the pull distance
 * and holds them for 167 ms, releaseEdge starts a 1000 ms fade to zero, and each draw call
 * advances the animation by elapsed time and paints both drawables from the canvas origin. The
 * caller keeps drawing while draw returns true; setSize fixes the width, and setOffset moves only
 * the rectangle that getBounds reports.
 */
package com.tencent.qqlivetv.model.channel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.tencent.qqlivehd.R;

public class OverscrollEffect {
    /**
     * While this state's 1000 ms fade is still running, onPull ignores new pulls.
     */
    private static final int STATE_ABSORB = 4;
    private float duration;
    private float edgeAlpha;
    private final Drawable edgeDrawable;
    private final int edgeDrawableHeight;
    private float edgeScale;
    private float glowAlpha;
    private final Drawable glowDrawable;
    private final int glowDrawableHeight;
    private final int glowDrawableWidth;
    private final int glowMaxHeight;
    private float glowScale;
    private final Interpolator interpolator;
    private final int maxWidth;
    private int offsetX;
    private int offsetY;
    /**
     * Pull distance summed over onPull calls since the last release; its sign shows which way the
     * pull has moved.
     */
    private float overscrollDistance;
    private int width;
    private int height;
    private int state = 0;
    private float startEdgeAlpha;
    private float startEdgeScale;
    private float startGlowAlpha;
    private float startGlowScale;
    private long startTime;
    private float targetEdgeAlpha;
    private float targetEdgeScale;
    private float targetGlowAlpha;
    private float targetGlowScale;
    private final Rect bounds = new Rect();

    public OverscrollEffect(Context context) {
        Resources r = context.getResources();
        this.edgeDrawable = r.getDrawable(R.drawable.overscroll_edge);
        this.glowDrawable = r.getDrawable(R.drawable.overscroll_glow);
        this.edgeDrawableHeight = this.edgeDrawable.getIntrinsicHeight();
        this.glowDrawableHeight = this.glowDrawable.getIntrinsicHeight();
        this.glowDrawableWidth = this.glowDrawable.getIntrinsicWidth();
        // Tallest glow, used only by getBounds: min(h*4*h/w*0.6, 4h), rounded; e.g. a glow 100
        // high and 200 wide gives min(120, 400) = 120.
        this.glowMaxHeight = (int) (Math.min(((float) this.glowDrawableHeight) * 4.0f * ((float) this.glowDrawableHeight) / ((float) this.glowDrawableWidth) * 0.6f, ((float) this.glowDrawableHeight) * 4.0f) + 0.5f);
        // 300 dp in pixels, rounded; at density 2 this is 600.
        this.maxWidth = (int) (0.5f + (300.0f * r.getDisplayMetrics().density));
        this.interpolator = new DecelerateInterpolator();
    }

    private void updateAnimation() {
        // Progress runs from 0 to 1 over elapsed time divided by duration, clamped at 1, and the
        // decelerating interpolator eases the blend from start to target values.
        float t = Math.min((AnimationUtils.currentAnimationTimeMillis() - startTime) / duration, 1.0f);
        float interp = this.interpolator.getInterpolation(t);
        this.edgeAlpha = this.startEdgeAlpha + ((this.targetEdgeAlpha - this.startEdgeAlpha) * interp);
        this.edgeScale = this.startEdgeScale + ((this.targetEdgeScale - this.startEdgeScale) * interp);
        this.glowAlpha = this.startGlowAlpha + ((this.targetGlowAlpha - this.startGlowAlpha) * interp);
        this.glowScale = this.startGlowScale + ((this.targetGlowScale - this.startGlowScale) * interp);
        // Near the end of a phase the state advances; each fade phase restarts the clock and aims
        // all four values at zero over 1000 ms.
        if (t >= 0.999f) {
            switch (this.state) {
                case 1:
                    this.state = STATE_ABSORB;
                    this.startTime = AnimationUtils.currentAnimationTimeMillis();
                    this.duration = 1000.0f;
                    this.startEdgeAlpha = this.edgeAlpha;
                    this.startEdgeScale = this.edgeScale;
                    this.startGlowAlpha = this.glowAlpha;
                    this.startGlowScale = this.glowScale;
                    this.targetEdgeAlpha = 0.0f;
                    this.targetEdgeScale = 0.0f;
                    this.targetGlowAlpha = 0.0f;
                    this.targetGlowScale = 0.0f;
                    break;
                case 2:
                    this.state = 3;
                    this.startTime = AnimationUtils.currentAnimationTimeMillis();
                    this.duration = 1000.0f;
                    this.startEdgeAlpha = this.edgeAlpha;
                    this.startEdgeScale = this.edgeScale;
                    this.startGlowAlpha = this.glowAlpha;
                    this.startGlowScale = this.glowScale;
                    this.targetEdgeAlpha = 0.0f;
                    this.targetEdgeScale = 0.0f;
                    this.targetGlowAlpha = 0.0f;
                    this.targetGlowScale = 0.0f;
                    break;
                case 3:
                    this.state = 0;
                    break;
                case STATE_ABSORB:
                    float velocity;
                    // Scales the edge span by the inverse square of the target glow scale, or by
                    // Float.MAX_VALUE when that target is zero, then moves to the fade-out state.
                    if (this.targetGlowScale != 0.0f) {
                        velocity = 1.0f / (this.targetGlowScale * this.targetGlowScale);
                    } else {
                        velocity = Float.MAX_VALUE;
                    }
                    this.edgeScale = velocity * (interp * (this.targetEdgeScale - this.startEdgeScale)) + this.startEdgeScale;
                    this.state = 3;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the shared bounds Rect, overwritten on each call: width by glowMaxHeight placed at
     * the offset, shifted up by glowMaxHeight when top is true so that it ends at offsetY.
     */
    public Rect getBounds(boolean top) {
        this.bounds.set(0, 0, this.width, this.glowMaxHeight);
        this.bounds.offset(this.offsetX, this.offsetY - (top ? this.glowMaxHeight : 0));
        return this.bounds;
    }

    public void releaseEdge() {
        this.overscrollDistance = 0.0f;
        // Only a pull or the state-4 fade starts a new fade-out; an idle or already fading effect
        // only loses its pull distance.
        if (this.state == 1 || this.state == STATE_ABSORB) {
            this.state = 3;
            this.startEdgeAlpha = this.edgeAlpha;
            this.startEdgeScale = this.edgeScale;
            this.startGlowAlpha = this.glowAlpha;
            this.startGlowScale = this.glowScale;
            this.targetEdgeAlpha = 0.0f;
            this.targetEdgeScale = 0.0f;
            this.targetGlowAlpha = 0.0f;
            this.targetGlowScale = 0.0f;
            this.startTime = AnimationUtils.currentAnimationTimeMillis();
            this.duration = 1000.0f;
        }
    }

    public void onPull(float deltaDistance) {
        long now = AnimationUtils.currentAnimationTimeMillis();
        // During an unfinished state-4 fade the pull is dropped, and its distance is not added.
        if (this.state == STATE_ABSORB && ((float) (now - this.startTime)) < this.duration) {
            return;
        }
        // A new pull, as opposed to a continuing one, starts the glow from scale 1.
        if (this.state != 1) {
            this.glowScale = 1.0f;
        }
        this.state = 1;
        this.startTime = now;
        this.duration = 167.0f;
        this.overscrollDistance += deltaDistance;
        float distance = Math.abs(this.overscrollDistance);
        // Edge alpha is the distance clamped to 0.6..1 and edge scale is 7*distance clamped to
        // 0.5..1; e.g. distance 0.05 gives alpha 0.6 and scale 0.5, since 7*0.05 = 0.35 is below
        // 0.5.
        this.startEdgeAlpha = Math.max(0.6f, Math.min(distance, 1.0f));
        this.edgeAlpha = this.startEdgeAlpha;
        this.startEdgeScale = Math.max(0.5f, Math.min(7.0f * distance, 1.0f));
        this.edgeScale = this.startEdgeScale;
        // Glow alpha adds 1.1 times each delta, capped at 1.
        this.startGlowAlpha = Math.min(1.0f, Math.abs(deltaDistance) * 1.1f + this.glowAlpha);
        this.glowAlpha = this.startGlowAlpha;
        // the glow shrinks when pulling back towards the edge
        float glowDelta = Math.abs(deltaDistance);
        if (deltaDistance > 0.0f && this.overscrollDistance < 0.0f) {
            glowDelta = -glowDelta;
        }
        if (this.overscrollDistance == 0.0f) {
            this.glowScale = 0.0f;
        }
        // Glow scale moves by 7*delta, clamped to 0..4; a first pull of 0.05 gives 1 + 0.35 =
        // 1.35.
        this.startGlowScale = Math.min(4.0f, Math.max(0.0f, glowDelta * 7.0f + this.glowScale));
        this.glowScale = this.startGlowScale;
        // Targets equal the start values, so the 167 ms hold keeps the look still until
        // updateAnimation moves to state 4.
        this.targetEdgeAlpha = this.edgeAlpha;
        this.targetEdgeScale = this.edgeScale;
        this.targetGlowAlpha = this.glowAlpha;
        this.targetGlowScale = this.glowScale;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isFinished() {
        return this.state == 0;
    }

    public boolean draw(Canvas canvas) {
        updateAnimation();
        int edgeBottom = 0;
        // Alphas are clamped to 0..1 and scaled to 0..255 for the drawable.
        this.glowDrawable.setAlpha((int) (Math.max(0.0f, Math.min(this.glowAlpha, 1.0f)) * 255.0f));
        // Glow height grows with glowScale as h*scale*h/w*0.6, capped at 4h.
        int glowBottom = (int) Math.min(((float) this.glowDrawableHeight) * this.glowScale * ((float) this.glowDrawableHeight) / ((float) this.glowDrawableWidth) * 0.6f, ((float) this.glowDrawableHeight) * 4.0f);
        if (this.width < this.maxWidth) {
            // When the width is below maxWidth, pad is negative, so the drawable spans maxWidth
            // centred; e.g. width 400 and maxWidth 600 give pad -100 and bounds -100..500.
            int pad = (this.width - this.maxWidth) / 2;
            this.glowDrawable.setBounds(pad, 0, this.width - pad, glowBottom);
        } else {
            this.glowDrawable.setBounds(0, 0, this.width, glowBottom);
        }
        this.glowDrawable.draw(canvas);
        this.edgeDrawable.setAlpha((int) (Math.max(0.0f, Math.min(this.edgeAlpha, 1.0f)) * 255.0f));
        edgeBottom = (int) (((float) this.edgeDrawableHeight) * this.edgeScale);
        if (this.width < this.maxWidth) {
            int pad = (this.width - this.maxWidth) / 2;
            this.edgeDrawable.setBounds(pad, 0, this.width - pad, edgeBottom);
        } else {
            this.edgeDrawable.setBounds(0, 0, this.width, edgeBottom);
        }
        this.edgeDrawable.draw(canvas);
        // A fade ends early once both drawables have collapsed to zero height.
        if (this.state == 3 && glowBottom == 0 && edgeBottom == 0) {
            this.state = 0;
        }
        // True means more frames are needed, so the caller should keep redrawing.
        if (this.state != 0) {
            return true;
        }
        return false;
    }

    void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }
}
