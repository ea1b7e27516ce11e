/*
 * Fetches CGI text, raw bytes and bitmaps over HttpURLConnection, with a single shared instance.
 * Text requests with a positive expiry are served from FsCache while valid and stored after a
 * network fetch. Each fetch that completes reports its connect and total times in milliseconds to
 * Statistic.
 */
package com.tencent.qqlivecore.protocol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The CGI transport of VideoManager. Text replies are kept in FsCache for the expiry the caller
 * gives (0: always fetched); each fetch reports its connect and total times to Statistic.
 * Failures surface as the IOExceptions that VideoManager sorts into error codes.
 */
public class HttpApi {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;
	private static HttpApi _instance = null;

	/**
	 * Lazy and synchronized, so concurrent first callers share one instance.
	 */
	public static synchronized HttpApi getInstance() {
		if (_instance == null)
			_instance = new HttpApi();
		return _instance;
	}

	public String fetchTextFromUrl(int moduleId, String url, long cacheExpireMs) throws IOException {
		FsCache cache = FsCache.getInstance();
		if (cacheExpireMs > 0 && cache.hasValidCache(url, cacheExpireMs)) {
			String cached = cache.get(url);
			// A valid entry that reads back null falls through to a network fetch.
			if (cached != null)
				return cached;
		}
		// Cached replies are always decoded as UTF-8; the charset overload lets callers choose
		// another.
		String text = fetchTextFromUrl(moduleId, url, "UTF-8");
		// An expiry of 0 or less neither reads nor writes the cache.
		if (cacheExpireMs > 0)
			cache.put(url, text);
		return text;
	}

	public String fetchTextFromUrl(int moduleId, String url, String charset) throws IOException {
		return new String(fetch(moduleId, url), charset);
	}

	public Bitmap downloadBitmap(String url) throws IOException {
		byte[] data = fetch(0, url);
		// decodeByteArray returns null for bytes it cannot decode, so callers can get a null
		// bitmap without an exception.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private byte[] fetch(int moduleId, String url) throws IOException {
		long start = System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		try {
			conn.connect();
			long connected = System.currentTimeMillis();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// Only a fetch that read the whole reply is reported; a failure throws before this
			// point.
			if (Statistic.getInstance() != null) {
				Statistic.getInstance().reportDuration(moduleId, url, (int) (connected - start),
						(int) (System.currentTimeMillis() - start));
			}
			return out.toByteArray();
		} finally {
			// The connection is disconnected on success and on failure alike.
			conn.disconnect();
		}
	}
}
