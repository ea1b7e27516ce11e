package lib.tencent.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.tencent.qqlivehd.S;

/**
 * Reads the CGI and JSON files and the images of the old UI over HTTP.
 */
public class IOUtils {

	private static final int TIMEOUT = 15000;

	/** The body of url; the caller closes it. */
	public static InputStream getInputStreamForStaticFile(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		return conn.getInputStream();
	}

	public static String convertStreamToString(InputStream in, String charset) throws IOException {
		return new String(readAll(in), charset);
	}

	/** The CGI's answer as UTF-8 text, or null when it cannot be read. */
	public static String getStringForDynamicFile(String url) {
		try {
			InputStream in = getInputStreamForStaticFile(url);
			try {
				return convertStreamToString(in, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			L.E("IOUtils", url + ": " + e);
			return null;
		}
	}

	/**
	 * The image at url, read from the image cache dir when it is there, else fetched and kept
	 * there.
	 */
	public static SoftReference<Bitmap> getBitmapByUrl(String url) throws IOException {
		File dir = new File(S.getImageCacheDir());
		File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
		byte[] data;
		if (file.isFile()) {
			data = readAll(new FileInputStream(file));
		} else {
			data = readAll(getInputStreamForStaticFile(url));
			if (dir.isDirectory() || dir.mkdirs()) {
				FileOutputStream out = new FileOutputStream(file);
				boolean written = false;
				try {
					out.write(data);
					out.close();
					written = true;
				} finally {
					if (!written) {
						file.delete();
						out.close();
					}
				}
			}
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			throw new IOException("no image at " + url);
		}
		return new SoftReference<Bitmap>(bitmap);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
