/*
 * Keeps splash state in one SharedPreferences file. It stores the display order as an int, the
 * current image's name, and the covers as a JSON array of each cover's toString text, which
 * getCovers turns back into SplashCover objects through SplashCover.parse. It also deletes cached
 * image files under the SPLASH cache directory, either one at a time or all at once. The instance
 * is created lazily, and each method that touches the preferences reopens them if they were not
 * available at construction.
 */
package com.tencent.qqlivetv.model.splash;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.toolbox.DiskBasedCache;
import com.tencent.qqlive.cache.AppFilePaths;
import com.tencent.qqlive.cache.CacheType;
import com.tencent.qqlive.core.model.SplashCover;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlive.util.QQLiveUtils;
import com.tencent.qqlivetv.QQLiveApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;

public class SplashStore {

	/**
	 * These names are the stored keys; changing them orphans data saved earlier.
	 */
	public final String prefsName = "shanping_config";
	public final String coversKey = "covers";
	public final String currentImageKey = "currentshowimage";
	public final String displayOrderKey = "displayoder";

	private static SplashStore instance;
	private Context context;
	private SharedPreferences prefs = null;
	public String cacheDir;

	/**
	 * prefs stays null when no application context exists yet; each accessor tries again.
	 */
	private SplashStore() {
		context = QQLiveApplication.getAppContext();
		cacheDir = AppFilePaths.getDirByType(context, CacheType.SPLASH);
		context = QQLiveApplication.getAppContext();

		if (context != null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
	}

	public static SplashStore getInstance() {
		if (instance == null) {
			instance = new SplashStore();
		}

		return instance;
	}

	public int getDisplayOrder() {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		// 0 when never set, which turns splash display off.
		return prefs.getInt(displayOrderKey, 0);
	}

	public String getCurrentImage() {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		// null when unset or when cleared by setCurrentImage.
		return prefs.getString(currentImageKey, null);
	}

	/**
	 * Get stored splash covers information, this will also delete expired
	 * covers and their cached images.
	 * 
	 * @return a ArrayList formed by SplashCover objects. NULL if no cover
	 *         is stored.
	 */
	public ArrayList getCovers() {
		ArrayList list = new ArrayList();

		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}

		String coverString = prefs.getString(coversKey, null);

		if (coverString != null) {
			try {
				JSONArray jsonArray = new JSONArray(coverString);
				for (int i = 0; i < jsonArray.length(); ++i) {
					list.add(jsonArray.getString(i));
				}

			}
			catch (JSONException e) {
				e.printStackTrace();
				Logger.logInfo("exception", "JSONException: " + e);
			}
		}

		ArrayList covers = null;

		// With no stored elements the result stays null. Otherwise a list is returned, which may
		// be empty when every entry expires or fails to parse.
		if (list.size() > 0) {
			covers = new ArrayList();
			boolean hasdeleted = false;
			for (Iterator it = list.iterator(); it.hasNext();) {
				String coverEntry = (String) it.next();
				// Entries that SplashCover.parse returns as null are skipped. They stay stored
				// unless an expiry triggers the rewrite below.
				SplashCover cover = SplashCover.parse(coverEntry);

				if (cover != null) {
					if (cover.isExpired()) {
						hasdeleted = true;

						// An expired cover's cached image is deleted as soon as it is read.
						deleteCacheFile(cover.getImageUrl());
					}
					else {
						covers.add(cover);
					}
				}
			}

			if (hasdeleted) {
				saveCovers(covers);
			}

		}

		return covers;
	}

	/**
	 * Returns a new list of the non-null covers whose isAvailable is true; null input gives null,
	 * and an empty list gives an empty list.
	 */
	public ArrayList filterActiveCovers(ArrayList covers) {
		ArrayList activeCovers = null;
		if (covers != null && covers.size() >= 0) {
			activeCovers = new ArrayList();
			for (ListIterator iter = covers.listIterator(); iter.hasNext();) {
				SplashCover cover = (SplashCover) iter.next();
				if (cover != null && cover.isAvailable()) {
					activeCovers.add(cover);
				}
			}
		}

		return activeCovers;
	}

	public void clearCache() {
		// Clears the stored covers and turns display off before deleting files.
		saveCovers(null);
		setDisplayOrder(0);

		File folder = new File(cacheDir);
		int fileCount = 0;
		if (folder != null && folder.exists()) {
			// A plain file at the cache path is deleted directly.
			if (!folder.isDirectory()) {
				folder.delete();
				return;
			}
			else {
				// Only direct children are deleted. File.delete fails on a subdirectory that still
				// has contents, and then on the folder itself.
				File tmpSubFiles[] = folder.listFiles();

				if (tmpSubFiles != null && tmpSubFiles.length > 0) {

					fileCount = tmpSubFiles.length;
					for (int j = 0; j < fileCount; j++) {
						File subFile = tmpSubFiles[j];
						if (subFile.exists()) {
							subFile.delete();
						}
					}
				}
				folder.delete();
				return;
			}
		}
	}

	public void setDisplayOrder(int displayOrder) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		final SharedPreferences.Editor editor = prefs.edit();

		if (editor != null) {
			editor.remove(displayOrderKey);

			editor.putInt(displayOrderKey, displayOrder);
			// commit writes synchronously, so the new order is saved before this returns.
			editor.commit();
		}
	}

	public void setCurrentImage(SplashCover cover) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		final SharedPreferences.Editor editor = prefs.edit();

		// A null cover, or a cover without a name, leaves the key removed.
		editor.remove(currentImageKey);
		if (cover != null && cover.getName() != null) {
			editor.putString(currentImageKey, cover.getName());
		}
		editor.commit();
	}

	public void deleteCacheFile(String imageUrl) {
		// The splash image loader's disk cache keeps the image under its Volley key (method:URL).
		File file = new DiskBasedCache(new File(cacheDir)).getFileForKey(Request.Method.GET + ":" + imageUrl);
		// Deletes only when the resolved file lies inside cacheDir and exists.
		if (isInCacheDir(file) && file.exists()) {
			file.delete();
		}
	}

	private boolean isInCacheDir(File file) {
		try {
			// The canonical base gets a trailing separator, so a sibling directory whose name only
			// begins with the cache directory's name does not count as inside it.
			String base = new File(cacheDir + "/").getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException e) {
			Logger.logInfo("exception", "IOException: " + e);
			// A path that cannot be resolved counts as outside, so nothing is deleted.
			return false;
		}
	}

	/**
	 * Null or empty covers removes the key. Otherwise each cover's toString text is stored, and
	 * SplashCover.parse must be able to read that text back in getCovers.
	 */
	public void saveCovers(ArrayList covers) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		final SharedPreferences.Editor editor = prefs.edit();

		if (editor != null) {
			if (prefs.getString(coversKey, null) != null) {
				editor.remove(coversKey);
			}

			if (!QQLiveUtils.isEmptyList(covers)) {
				JSONArray jsonArray = new JSONArray();
				for (Iterator it = covers.iterator(); it.hasNext();) {
					SplashCover cover = (SplashCover) it.next();
					jsonArray.put(cover.toString());
				}

				editor.putString(coversKey, jsonArray.toString());
			}

			editor.commit();
		}
	}

}
