/*
 * Declares a single callback that receives the chosen episode position.
 */
package com.tencent.qqlivetv.model.detail;

public interface EpisodeSelectListener {
	/**
	 * 选集按钮响应选集的回调
	 */
	void onEpisodeSelected(int pos);
}
