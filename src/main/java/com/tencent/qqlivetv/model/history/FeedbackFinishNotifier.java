/*
 * Shows the feedback-finished toast through UserDataManager, and does nothing once the fragment
 * has no activity.
 */
package com.tencent.qqlivetv.model.history;

import com.tencent.qqlivehd.R;

class FeedbackFinishNotifier implements Runnable {
	final UserInfoFragment fragment;
	FeedbackFinishNotifier(UserInfoFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		if (fragment.getActivity() != null) {
			UserDataManager.getInstance().showToast(fragment.getActivity().getString(R.string.feedback_finish));
		}
	}
}
