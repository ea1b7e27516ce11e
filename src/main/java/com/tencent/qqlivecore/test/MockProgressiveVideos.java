/*
 * Progressive video list for tests that passes its arguments to the parent and then fixes the
 * total page count at 20.
 */
package com.tencent.qqlivecore.test;

import com.tencent.qqlivecore.content.ProgressiveVideos;
import com.tencent.qqlivecore.loader.VideoItemLoader;

public class MockProgressiveVideos extends ProgressiveVideos {
	private static final String TAG = "MockProgressiveVideos";

	public MockProgressiveVideos(int pageSize, VideoItemLoader videoItemLoader, String keyword) {
		super(pageSize, videoItemLoader, keyword);
		setTotalPages(20);
	}

}
