/*
 * Toggles a player's controller bar and info bar between shown and hidden, using ViewFlipper
 * transitions. Both overloads branch on the controller flipper's visibility. When it is INVISIBLE,
 * they make both flippers visible and flip to the next child with the enter animation. When it is
 * VISIBLE, they flip with the exit animation and hide both flippers only once the controller's
 * exit animation ends. Any other visibility, such as GONE, leaves both flippers untouched.
 */
package com.tencent.qqlivehd;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.tencent.qqlivehd.controller.LiveCtrlPad;
import com.tencent.qqlivehd.controller.VODCtrlPad;

public class PlayerActivityUtils {

	public void showController(Context context,VODCtrlPad ctrlPad, ViewFlipper vfController, ViewFlipper vfInfo) {
		if (vfController.getVisibility() == View.INVISIBLE) {
			// Only the VOD overload moves focus to the control pad, so key input reaches it as
			// soon as it appears.
			ctrlPad.requestFocus();
			vfController.setVisibility(View.VISIBLE);
			vfController.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.controller_enter));
			vfController.showNext();
			vfInfo.setVisibility(View.VISIBLE);
			vfInfo.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.controller_enter));
			vfInfo.showNext();
		}
		else if (vfController.getVisibility() == View.VISIBLE) {
			// 退出动画结束后隐藏控制条和信息栏
			Animation aniExit = AnimationUtils.loadAnimation(context, R.anim.controller_exit);
			// Hiding is deferred to the end of the animation because setting INVISIBLE right away
			// would cut the exit animation off.
			aniExit.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Only the controller's animation carries this listener, so both flippers are
					// hidden together when that one animation ends.
					vfController.setVisibility(View.INVISIBLE);
					vfInfo.setVisibility(View.INVISIBLE);							
				}
			});
			vfController.setInAnimation(aniExit);
			vfController.showNext();
			vfInfo.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.controller_exit));
			vfInfo.showNext();
		}
	}

	/**
	 * Same toggle as the VOD overload, except that focus is not requested on the control pad.
	 */
	public void showController(Context context,LiveCtrlPad ctrlPad, ViewFlipper vfController, ViewFlipper vfInfo) {
		if (vfController.getVisibility() == View.INVISIBLE) {
			vfController.setVisibility(View.VISIBLE);
			vfController.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.controller_enter));
			vfController.showNext();
			vfInfo.setVisibility(View.VISIBLE);
			vfInfo.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.controller_enter));
			vfInfo.showNext();
		}
		else if (vfController.getVisibility() == View.VISIBLE) {
			// 退出动画结束后隐藏控制条和信息栏
			Animation aniExit = AnimationUtils.loadAnimation(context, R.anim.controller_exit);
			aniExit.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					vfController.setVisibility(View.INVISIBLE);
					vfInfo.setVisibility(View.INVISIBLE);							
				}
			});
			vfController.setInAnimation(aniExit);
			vfController.showNext();
			vfInfo.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.controller_exit));
			vfInfo.showNext();
		}	
	}

	

}
