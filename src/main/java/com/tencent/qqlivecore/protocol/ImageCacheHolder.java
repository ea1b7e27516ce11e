/*
 * Keeps images as compressed files in one directory so bitmaps outlast the process. put compresses
 * a Bitmap into a file named from the key's hash, and get or getRef decode that file back. A
 * single lazily built instance chooses external storage when it is mounted and writable, otherwise
 * an internal path, and creates the directory up front. The static helpers reuse that instance's
 * directory, either to delete its entries or to measure its size by running du or by summing file
 * lengths. get, getRef and put are synchronized on the one instance, so they never run at the same
 * time.
 */
package com.tencent.qqlivecore.protocol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class ImageCacheHolder {
	private static final String TAG = "ImageCacheHolder";
	private static ImageCacheHolder _instance;
	private static final String SysCacheDir = "/data/data";
	private static final String SUFFIX = "cache";
	private String secondLevelCacheDir;
	private Bitmap.CompressFormat compressedImageFormat = Bitmap.CompressFormat.JPEG;
	/**
	 * Passed straight to Bitmap.compress; no range check is made here.
	 */
	private int cachedImageQuality = 75;  // out of 100
	
	private ImageCacheHolder(boolean customizedCache) {
		// External storage needs both a mounted state and a writable root; if either fails, the
		// internal path below is used.
		if (isExtStorageAvailable()) {
			secondLevelCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.qqlive/files/.image";
		} else {
			secondLevelCacheDir = SysCacheDir + "/com.tencent.qqlive/files/.image";
		}
		
		createDirectories();
	}
	
	/**
	 * synchronized keeps two first callers from each building a holder.
	 */
	public static synchronized ImageCacheHolder getInstance() {
		if (_instance == null) {
			_instance = new ImageCacheHolder(false);
		}
		return _instance;
	}
	
	
	/**
	 * The mkdirs result is ignored, so repeating this has no effect once the directory exists.
	 */
	private void createDirectories() {
    	new File(secondLevelCacheDir).mkdirs();
	}

	/**
	 * set the compressed image format when calling put
	 * default is CompressFormat.JPEG
	 * @param compressedImageFormat
	 */
	public void setCompressedImageFormat(Bitmap.CompressFormat compressedImageFormat) {
		this.compressedImageFormat = compressedImageFormat;
	}
	
	public Bitmap.CompressFormat getCompressedImageFormat() {
		return this.compressedImageFormat;
	}

	/**
	 * set the cached image quality when calling put
	 * default is 75
	 * @param quality Hint to the compressor, 0-100. 0 meaning compress for
     * small size, 100 meaning compress for max quality. Some
     * formats, like PNG which is lossless, will ignore the
     * quality setting
	 */
	public void setCachedImageQuality(int quality) {
		this.cachedImageQuality = quality;
	}
	
	public int getCachedImageQuality() {
		return this.cachedImageQuality;
	} 
	
	/**
	 * Same decode as get, but wraps the result: a missing file yields a null reference, while an
	 * existing file that cannot be decoded yields a reference holding null.
	 */
	public synchronized SoftReference<Bitmap> getRef(String key) {
		try{
			File cachedImageFile = getImageFile(key);
			if (cachedImageFile.exists()) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// Scratch buffer for the decoder: 1024 × 16 = 16,384 bytes.
				opt.inTempStorage = new byte[1024*16];
				Bitmap bmp = BitmapFactory.decodeFile(cachedImageFile.getAbsolutePath(), opt);
				return new SoftReference<Bitmap>(bmp);
			}
		}catch(Exception e){
			QQLiveLog.d("ImageCacheHolder", "failed to get cache bitmap");
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * get image from cache
	 * @param key
	 * @return return the bitmap from cache, null if not found
	 */
	public synchronized Bitmap get(String key) {
		try{
			
			
			File cachedImageFile = getImageFile(key);
			if (cachedImageFile.exists()) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inTempStorage = new byte[1024*16];
				// Returns null if the file exists but cannot be decoded; exceptions are logged and
				// also end in null.
				return BitmapFactory.decodeFile(cachedImageFile.getAbsolutePath(), opt);
			}
		}catch(Exception e){
			QQLiveLog.d("ImageCacheHolder", "failed to get cache bitmap");
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * put a key value pair to cache
	 * @param key the key of image
	 * @param bitmap the bitmap content
	 */
	public synchronized void put(String key, Bitmap bitmap) {
		// Recreates the directory in case it was removed after construction, since opening the
		// output stream needs it to exist.
		createDirectories();
		File cachedImageFile = getImageFile(key);
		try {
			cachedImageFile.createNewFile();
			FileOutputStream ofos = new FileOutputStream(cachedImageFile);
			try {
				bitmap.compress(compressedImageFormat, cachedImageQuality, ofos);
			} finally {
				// Closing in finally releases the file handle even when compress throws.
				ofos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * clean external storage cache
	 * @return the number of files cleaned
	 */
	public int clearExternal() {
		// delete files within directory
		File dir = new File(secondLevelCacheDir);
		// Counts the entries listed, not those delete actually removed; a non-empty subdirectory
		// is counted but stays.
		int count = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			count = files.length;
			for ( File f : files ){
				f.delete();
			}
		}
		return count;
	}
	
	private File getImageFile(String key) {
		// Example: key "a" has hashCode 97, which is hex "61", giving file 61.cache. Keys with
		// equal hashCode map to one file, so a later put replaces the earlier image.
		String filename = Integer.toHexString(key.hashCode()) + "." + SUFFIX;
		return  new File(secondLevelCacheDir + "/" + filename);
	}
	
	private boolean isExtStorageAvailable() {
		boolean mExternalStorageWriteable = false;
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state) && Environment.getExternalStorageDirectory().canWrite()) {
	    	mExternalStorageWriteable = true;
	    } 
	    
	    return mExternalStorageWriteable;
	}
	
	/*
	 * 使用du命令得到指定文件夹的大小
	 */
	public static String getFolderSize(String path) {
		String size = null;
		Process process = null;
		DataInputStream dis = null;
		try {
			String command = "du -h " + path;
			process = Runtime.getRuntime().exec(command);
			dis = new DataInputStream(process.getInputStream());
			// Keeps only the first line of du output, a size such as "12M" followed by a tab and
			// the path.
			size = dis.readLine();
			process.waitFor();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
				process.destroy();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return size;
	}
	
	/*
	 * 图片缓存路径：/mnt/sdcard/Android/data/com.tencent.qqlive/files/image
	 */
	public static final String IMAGE_CACHE_PATH = "/mnt/sdcard/Android/data/com.tencent.qqlive/files/image";
	
	/**
	 * Same deletion as clearExternal, but static and through the singleton's directory; it does
	 * not take the instance lock used by put.
	 */
	public static int clearImageCache() {
		int count = 0;
		File dir = new File(getInstance().secondLevelCacheDir);
		File[] files = dir.listFiles();
		if (files != null) {
			count = files.length;
			for (File f : files) {
				f.delete();
			}
		}
		return count;
	}
	
	/*
	 * 得到图片缓存大小，返回MB单位
	 */
	public static float getImageCacheSize() {
		float imageCacheSize = 0;
		String size = getFolderSize(getInstance().secondLevelCacheDir);
		// Only megabyte output is parsed: "12M\t/path" yields the substring "12" and 12.0, while
		// "512K" has no M and leaves 0.
		if (size != null && size.contains("M")) {
			int index = size.indexOf("M");
			if (index > 0) {
				try {
					String num = size.substring(0, index);
					imageCacheSize = Float.valueOf(num);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return imageCacheSize;
	}
	
	public static float calculateCacheDirectorySize() {
		float size = 0;

		File cacheDir = new File(getInstance().secondLevelCacheDir);
		File[] files = cacheDir.listFiles();
		if (files != null) {			
			for (File file : files) {
				if (file.isFile()) {
					size += file.length();
				}
			}
		}

		// size is a float, so fractions survive: 3,145,728 bytes / 1024 / 1024 = 3.0 MB. Only
		// top-level regular files are summed.
		return size / 1024 / 1024;
	}
}
