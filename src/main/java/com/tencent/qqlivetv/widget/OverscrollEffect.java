/*
 * Animates an overscroll glow and edge line as a small state machine. A host calls pull(delta)
 * while dragging, absorb(velocity) to start a burst sized by speed, release() when the drag ends,
 * and draw(canvas) every frame. Each entry point stores start and end alpha and scale values with
 * a start time and duration. advance(), run from draw, interpolates between them on a decelerate
 * curve; when a span ends it moves absorb to release, pull to pull decay, pull decay to release
 * and release to idle. draw returns true while frames are still needed.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.tencent.qqlivehd.R;

public class OverscrollEffect {

	private final Drawable edgeDrawable;
	private final Drawable glowDrawable;

	private static final int STATE_IDLE = 0; // 无操作无动画
	private static final int STATE_PULL = 1; // 手在滑动
	private static final int STATE_ABSORB = 2; // 手放开
	private static final int STATE_RELEASE = 3; // 动画阶段
	private static final int STATE_PULL_DECAY = 4; // 手放开，迟滞

	// Time it will take the effect to fully recede in ms
	private static final int RELEASE_DURATION = 1000;

	// Time it will take before a pulled glow begins receding in ms
	private static final int PULL_TIME = 167;

	// Time it will take in ms for a pulled glow to decay before release
	private static final int PULL_DECAY_TIME = 1000;

	private static final float MAX_ALPHA = 1.f;
	private static final float GLOW_ALPHA_START = .5f;
	private static final float MAX_GLOW_SCALE = 4.f;

	private static final float PULL_GLOW_BEGIN = 1.f;
	// Minimum velocity that will be absorbed
	private static final int MIN_VELOCITY = 100;

	private static final float EPSILON = 0.001f;

	private static final float MAX_DIMENSION_RATIO = 0.6f;

	private int state = STATE_IDLE;

	/**
	 * Signed sum of pull deltas since the last release(), which resets it to zero.
	 */
	private float pullDistance;

	private final Rect bounds = new Rect();
	private final int maxPullDistance;

	private final int glowHeight;
	private final int glowWidth;
	private final int edgeHeight;
	private final int maxGlowHeight;
	
	private final int side;

	private final Interpolator interpolator;

	private long startTime;
	private float duration;

	private float edgeAlpha;
	private float edgeScale;

	private float glowAlpha;
	private float glowScale;
	
	private float startEdgeAlpha;
	private float startEdgeScale;
	private float startGlowAlpha;
	private float startGlowScale;
	
	private float endEdgeAlpha;
	private float endEdgeScale;
	private float endGlowAlpha;
	private float endGlowScale;
	
	private int width;
	private int height;
	
	private int offsetX;
	private int offsetY;
	
	public OverscrollEffect(Context context, int side) {
		final Resources res = context.getResources();
		
		edgeDrawable = res.getDrawable(R.drawable.hlv_overscroll_edge);
		glowDrawable = res.getDrawable(R.drawable.hlv_overscroll_glow);
		this.side = side;

		edgeHeight = edgeDrawable.getIntrinsicHeight();
		glowHeight = glowDrawable.getIntrinsicHeight();
		glowWidth = glowDrawable.getIntrinsicWidth();

		// Tallest glow area is glowHeight×4×glowHeight/glowWidth×0.6, capped at glowHeight×4 and
		// rounded; a glow 576 wide and 64 high gives 17.07, so 17.
		maxGlowHeight = (int) ((Math.min(glowHeight * MAX_GLOW_SCALE * glowHeight / glowWidth * MAX_DIMENSION_RATIO, glowHeight * MAX_GLOW_SCALE)) + .5f);
		final DisplayMetrics dm = res.getDisplayMetrics();
		final float density = dm.density;

		
		maxPullDistance = (int) (300 * density + 0.5f);
		interpolator = new DecelerateInterpolator();
	}

	private void advance() {
		long time = AnimationUtils.currentAnimationTimeMillis();
		// Elapsed fraction of the phase, capped at 1; 50 ms into a 167 ms pull phase gives about
		// 0.3.
		final float t = Math.min((time - startTime) / duration, 1.f);

		final float interp = interpolator.getInterpolation(t);

		edgeAlpha = startEdgeAlpha + (endEdgeAlpha - startEdgeAlpha) * interp;
		edgeScale = startEdgeScale + (endEdgeScale - startEdgeScale) * interp;

		glowAlpha = startGlowAlpha + (endGlowAlpha - startGlowAlpha) * interp;
		glowScale = startGlowScale + (endGlowScale - startGlowScale) * interp;
		if (t >= 1.f - EPSILON) {
			switch (state) {
			case STATE_ABSORB:
				state = STATE_RELEASE;
				startTime = AnimationUtils.currentAnimationTimeMillis();
				duration = RELEASE_DURATION;

				startEdgeAlpha = edgeAlpha;
				startEdgeScale = edgeScale;
				startGlowAlpha = glowAlpha;
				startGlowScale = glowScale;

				endEdgeAlpha = 0.f;
				endEdgeScale = 0.f;
				endGlowAlpha = 0.f;
				endGlowScale = 0.f;
				break;
			// No new pull() came within PULL_TIME, so the held values start fading to zero over
			// PULL_DECAY_TIME.
			case STATE_PULL:
				state = STATE_PULL_DECAY;
				startTime = AnimationUtils.currentAnimationTimeMillis();
				duration = PULL_DECAY_TIME;

				startEdgeAlpha = edgeAlpha;
				startEdgeScale = edgeScale;
				startGlowAlpha = glowAlpha;
				startGlowScale = glowScale;

				// After pull, the glow should fade out.
				endEdgeAlpha = 0.f;
				endEdgeScale = 0.f;
				endGlowAlpha = 0.f;
				endGlowScale = 0.f;
				break;
			// startTime is not reset here, so the next advance sees t capped at 1, sets every
			// value to its end value of zero and moves to idle.
			case STATE_PULL_DECAY: {
				final float scale = endGlowScale != 0 ? 1 / (endGlowScale * endGlowScale) : Float.MAX_VALUE;
				edgeScale = startEdgeScale + interp * (endEdgeScale - startEdgeScale) * scale;
				state = STATE_RELEASE;
				break;
			}

			case STATE_RELEASE:
				state = STATE_IDLE;
				break;
			}
		}
	}
	
	/**
	 * 
	 * @param flipped 为true时向上偏移一个光晕高度
	 * @return 光晕区域
	 */
	public Rect getGlowBounds(boolean flipped) {
		// The same Rect instance is returned on every call, so a caller that keeps it will see
		// later changes.
		bounds.set(0, 0, width, maxGlowHeight);
		bounds.offset(offsetX, offsetY - (flipped ? maxGlowHeight : 0));
		return bounds;
	}
	
	public void reset() {
		state = STATE_IDLE;
	}
	
	public void  pull(float deltaPull) {
		long time = AnimationUtils.currentAnimationTimeMillis();

		if (state == STATE_PULL_DECAY && time - startTime < duration) {
			return;
		}

		if (state != STATE_PULL) {
			glowScale = PULL_GLOW_BEGIN;
		}

		state = STATE_PULL;

		// Every pull restarts the PULL_TIME timer, so decay begins only after pulls have stopped
		// for that long.
		startTime = time;
		duration = PULL_TIME;

		pullDistance += deltaPull;

		final float absdd = Math.abs(pullDistance);
		
		// Edge alpha tracks the accumulated distance within [0.6, 1] and edge scale tracks seven
		// times it within [0.5, 1]; pullDistance 0.1 gives alpha 0.6 and scale 0.7.
		edgeAlpha = startEdgeAlpha = Math.max(0.6f, Math.min(absdd, 1));
		edgeScale = startEdgeScale = Math.max(0.5f, Math.min(absdd * 7, 1));
		glowAlpha = startGlowAlpha = Math.min(MAX_ALPHA, glowAlpha + Math.abs(deltaPull)* 1.1f);
		float dist2 = Math.abs(deltaPull);
		// A positive delta while the net pull is still negative shrinks the glow instead of
		// growing it.
		if (deltaPull > 0 && pullDistance < 0) {
			dist2 = -dist2;
		}
		if (pullDistance == 0) {
			glowScale = 0;
		}
		// Glow scale moves by seven times the delta, kept within [0, MAX_GLOW_SCALE]; starting
		// from 1, a delta of 0.1 gives 1.7.
		glowScale = startGlowScale = Math.min(MAX_GLOW_SCALE, Math.max(0, glowScale + dist2 * 7));
		endEdgeAlpha = edgeAlpha;
		endEdgeScale = edgeScale;
		endGlowAlpha = glowAlpha;
		endGlowScale = glowScale;
	}
	
	public void absorb(int velocity) {
		state = STATE_ABSORB;
		velocity = Math.max(MIN_VELOCITY, Math.abs(velocity));

		startTime = AnimationUtils.currentAnimationTimeMillis();
		// The absorb span in ms grows linearly with speed: velocity 100 gives 3.1 and 2000 gives
		// 60.1.
		duration = .1f + (velocity * (.03f));

		// The edge should always be at this alpha to start.
		startEdgeAlpha = 0.f;
		startEdgeScale = 0.f;
		edgeScale = 0;

		startGlowAlpha = GLOW_ALPHA_START;
		startGlowScale = 0.f;

		// Velocity is at least 100 here, so velocity*8 exceeds 1 (short of int overflow) and both
		// clamps give 1: the edge grows to full alpha and scale.
		endEdgeAlpha = Math.max(0, Math.min(velocity * 8, 1)); 
		endEdgeScale = Math.max(0.5f, Math.min(velocity * 8, 1));

		// Velocity 1000 gives 0.16, which is raised to the 0.5 start; 10000 gives 1.6, which is
		// capped at 1.
		endGlowAlpha = Math.max(startGlowAlpha, Math.min(velocity * 16 * 0.00001f, MAX_ALPHA));
		// velocity/100 is integer division; 1000 gives 0.025+10×1000×0.00015 = 1.525, while 2000
		// reaches 6.025 and is capped at 1.75.
		endGlowScale = Math.min(0.025f + (velocity/100)*velocity * 0.00015f, 1.75f);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public boolean isFinished() {
		return state == STATE_IDLE;
	}

	public boolean draw(Canvas canvas) {
		boolean result = false;
		
		advance();
		
		glowDrawable.setAlpha((int) (0xff * Math.max(0, Math.min(glowAlpha, MAX_ALPHA))));
		
		// Glow height scales with glowScale and the glow's aspect, capped at glowHeight×4; a glow
		// 64 high and 576 wide at scale 1 gives 4.27 and is drawn 4 px high.
		final float strength = glowScale*glowHeight*glowHeight/glowWidth*MAX_DIMENSION_RATIO;
		final int gHeight = (int) Math.min(strength, glowHeight*MAX_GLOW_SCALE);
		if (side == 0) {
			// Both drawables start at the canvas origin whatever the side, so placement comes from
			// the canvas the caller passes; offsetX and offsetY only affect getGlowBounds.
			glowDrawable.setBounds(0, 0, width, gHeight); 
		} else {
			glowDrawable.setBounds(0, 0, width, gHeight);
		}
		glowDrawable.draw(canvas);
		
		edgeDrawable.setAlpha((int) (0xff * Math.max(0, Math.min(edgeAlpha, MAX_ALPHA))));
		final int edgeBottom = (int) (edgeHeight * edgeScale);
		
		if (side == 0) {
			edgeDrawable.setBounds(0, 0, width, edgeBottom);
		} else {
			edgeDrawable.setBounds(0, 0, width, edgeBottom);
		}
		edgeDrawable.draw(canvas);
		
		if (state == STATE_RELEASE && gHeight == 0 && edgeBottom == 0) {
			state = STATE_IDLE;
		}
		
		result = state != STATE_IDLE;
		return result;
	}
	
	public void release() {
		pullDistance = 0;
		// Only a pull or a decaying pull starts fading here; absorb and release runs are left to
		// finish.
		if (state == STATE_PULL || state == STATE_PULL_DECAY) {
			state = STATE_RELEASE;

			startEdgeAlpha = edgeAlpha;
			startEdgeScale = edgeScale;
			startGlowAlpha = glowAlpha;
			startGlowScale = glowScale;

			endEdgeAlpha = 0.f;
			endEdgeScale = 0.f;
			endGlowAlpha = 0.f;
			endGlowScale = 0.f;

			startTime = AnimationUtils.currentAnimationTimeMillis();
			duration = RELEASE_DURATION;
		}
	}
	
	public void setPosition(int x, int y) {
		offsetX = x;
		offsetY = y;
	}
}
