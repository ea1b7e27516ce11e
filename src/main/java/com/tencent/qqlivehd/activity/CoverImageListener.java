/*
 * Image listener for the splash cover of MainActivity. A bitmap that arrives is shown on the
 * activity's splashCover view, and a failed fetch is reported through BossReporter.
 */
package com.tencent.qqlivehd.activity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tencent.qqlivetv.report.BossReporter;

/**
 * Puts the fetched splash cover on the home screen's cover view.
 */
class CoverImageListener implements ImageLoader.ImageListener
{
	CoverImageListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
	{
		// A response can come with no bitmap, as Volley's immediate call before the fetch does;
		// the view is then left unchanged.
		if(response.getBitmap() != null)
		{
			activity.splashCover.setImageBitmap(response.getBitmap());
		}
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		// The reason is the HTTP status as text, or null when the failure had no network response,
		// such as a timeout.
		String reason = error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : null;
		BossReporter.reportSplashCoverImageError(activity.getApplicationContext(), reason);
	}

	final MainActivity activity;
}
