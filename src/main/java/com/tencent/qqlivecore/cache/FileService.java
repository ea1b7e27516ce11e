/*
 * getBitmap tags the view with its URL and serves from the static memory map on a hit. On a miss
 * it shows the default bitmap and queues a load on a three-thread pool, which tries the disk
 * cache, then the network, storing downloads on disk. A result goes into the memory map and is
 * posted to the main thread, where it is applied only if the view's tag still holds that URL. The
 * map is locked on every access because the pool threads and the callers share it, and only
 * clearCacheBitmaps ever empties it.
 */
package com.tencent.qqlivecore.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.tencent.qqlivecore.protocol.HttpApi;
import com.tencent.qqlivecore.protocol.ImageCacheHolder;
import com.tencent.qqlivecore.utils.QQLiveLog;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews: from memory, then the disk cache (ImageCacheHolder), then the
 * network (HttpApi). The view shows the default bitmap until its own URL's image arrives; a view
 * rebound to another URL meanwhile keeps the newer one.
 */
public class FileService {
	private static final String TAG = "FileService";
	private static final HashMap<String, Bitmap> sBitmaps = new HashMap<String, Bitmap>();
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
	private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

	public static void getBitmap(final String url, final ImageView view, Bitmap defaultBitmap, int flag) {
		if (view == null)
			return;
		// Tagging comes first, so a later call for another URL makes this request's result be
		// ignored for this view.
		view.setTag(url);
		Bitmap bitmap = null;
		if (url != null) {
			synchronized (sBitmaps) {
				bitmap = sBitmaps.get(url);
			}
		}
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageBitmap(defaultBitmap);
		// A null or empty URL leaves the default bitmap showing and starts no load.
		if (url == null || url.length() == 0)
			return;
		sExecutor.execute(new Runnable() {
			public void run() {
				Bitmap loaded = ImageCacheHolder.getInstance().get(url);
				try {
					if (loaded == null) {
						loaded = HttpApi.getInstance().downloadBitmap(url);
						if (loaded != null)
							ImageCacheHolder.getInstance().put(url, loaded);
					}
				} catch (Exception e) {
					// A failed download is only logged; loaded stays null and the view keeps its
					// default bitmap.
					QQLiveLog.e(TAG, "failed to load " + url + ": " + e);
				}
				if (loaded == null)
					return;
				final Bitmap result = loaded;
				synchronized (sBitmaps) {
					sBitmaps.put(url, result);
				}
				sUiHandler.post(new Runnable() {
					public void run() {
						// Skips the view if it was rebound to another URL, or to null, while
						// loading.
						if (url.equals(view.getTag()))
							view.setImageBitmap(result);
					}
				});
			}
		});
	}

	public static int getCurrentCacheBitmapNumbers() {
		synchronized (sBitmaps) {
			return sBitmaps.size();
		}
	}

	public static void clearCacheBitmaps() {
		synchronized (sBitmaps) {
			sBitmaps.clear();
		}
		// Also clears ImageCacheHolder's external cache, so the next miss has to download again.
		ImageCacheHolder.getInstance().clearExternal();
	}
}
