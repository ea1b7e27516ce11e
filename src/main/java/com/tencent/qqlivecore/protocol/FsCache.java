/*
 * Keeps text responses on disk, one file per request URL, under the hidden .info folder of the
 * cache path, and judges freshness by file modification time. A lazily created singleton owns the
 * directory. put writes a response, hasValidCache compares its age with an expiry chosen by the
 * caller, get reads it back, and remove or clearInfoCache delete it. Each file name comes from the
 * URL's hash code, so every operation on one URL resolves to the same file through getInfoFile.
 * get, put and remove are synchronized on the instance, so those three never overlap.
 */
package com.tencent.qqlivecore.protocol;

import android.os.Environment;

import com.tencent.qqlivecore.cache.CacheManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

public class FsCache {
    private static final String SUFFIX = "cache";

    private static final String TAG = "ImageCacheHolder";

    /**
     * Created by the first getInstance call and kept from then on.
     */
    private static FsCache _instance = null;
    /**
     * Expiry windows in milliseconds for hasValidCache; for example, 10 minutes is 1000 × 60 × 10
     * = 600,000.
     */
    public static final long CACHE_EXPIRE_TIME_NONE = 0;
    public static final long CACHE_EXPIRE_TIME_10MINUTE = 1000 * 60 * 10;
    public static final long CACHE_EXPIRE_TIME_30MINUTE = 1000 * 60 * 30;
    public static final long CACHE_EXPIRE_TIME_1HOUR = 1000 * 60 * 60;
    public static final long CACHE_EXPIRE_TIME_2HOUR = 1000 * 60 * 60 * 2;

    private static final String SysCacheDir = "/data/data";
    private String secondLevelCacheDir = CacheManager.getCachedPath() + "/.info";

    /**
     * Creates the cache directory as soon as the instance exists.
     */
    private FsCache(boolean useSysCache) {
        createDirectories();
    }

    /**
     * Synchronized so that concurrent first calls construct only one instance.
     */
    public static synchronized FsCache getInstance() {
        if (_instance == null)
            _instance = new FsCache(false);
        return _instance;
    }

    private void createDirectories() {
        new File(secondLevelCacheDir).mkdirs();
    }

    /**
     * Check cache file validation using file modify time
     * 
     * @param requestUrl
     * @param expireTime
     * @return
     */
    public boolean hasValidCache(String requestUrl, long expireTime) {
        boolean ret = false;
        File infoFile = getInfoFile(requestUrl);
        if (infoFile == null) return ret;
        if (infoFile.exists()) {
            long lastModified = infoFile.lastModified();
            long lDateTime = new Date().getTime();
            // The absolute difference also accepts a file stamped in the future by the same
            // margin; with CACHE_EXPIRE_TIME_NONE only an age of exactly zero milliseconds passes.
            if (Math.abs(lDateTime - lastModified) <= expireTime) ret = true;
        }
        return ret;
    }

    public synchronized void remove(String requestUrl) {
        File infoFile = getInfoFile(requestUrl);
        if (infoFile != null && infoFile.exists()) {
            infoFile.delete();
        }
    }

    public synchronized String get(String requestUrl) {
        String ret = null;
        InputStream instream = null;
        try {
            File infoFile = getInfoFile(requestUrl);
            // A missing file yields null, as does any read failure caught below.
            if (infoFile.exists()) {
                instream = new FileInputStream(infoFile);
                ret = convertStreamToString(instream);
            }
        } catch (Exception e) {
            QQLiveLog.d(TAG, "failed to get cache info");
            e.printStackTrace();
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Stores info only when it has more than CACHE_MIN_SIZE characters. Storing replaces any
     * earlier content for the URL and refreshes its modification time, which restarts the
     * hasValidCache window.
     */
    public synchronized void put(String requestUrl, String info) {
        if (isValidString(info)) {
            // Recreates the directory in case it was removed after construction.
            createDirectories();
            File infoFile = getInfoFile(requestUrl);
            FileOutputStream ostream = null;
            try {
                infoFile.createNewFile();
                ostream = new FileOutputStream(infoFile);
                // Encodes with the platform default charset, the same one the reader in
                // convertStreamToString decodes with.
                ostream.write(info.getBytes());
            } catch (Exception e) {
                QQLiveLog.d(TAG, "failed to save cache info");
                e.printStackTrace();
            } finally {
                if (ostream != null) {
                    try {
                        ostream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Delete files
     * 
     * @return number of files found in the cache directory
     */
    public int clearInfoCache() {
        // Counts every entry listed, whether or not its delete succeeds; a missing directory gives
        // 0.
        int length = 0;
        File directory = new File(secondLevelCacheDir);
        File[] files = directory.listFiles();
        if (files != null) {
            length = files.length;
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
        return length;
    }

    private File getInfoFile(String requestUrl) {
        // Names the file after the hex form of the URL's hash code, e.g. a hash of 255 gives
        // "ff.cache"; URLs with equal hash codes therefore share one file.
        String fileName = Integer.toHexString(requestUrl.hashCode()) + "." + SUFFIX;
        return new File(secondLevelCacheDir + "/" + fileName);
    }

    private boolean isExtStorageAvailable() {
        boolean ret = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            ret = Environment.getExternalStorageDirectory().canWrite();
        }
        return ret;
    }

    /**
     * Sums the lengths of the plain files directly in the cache folder; subfolders are not
     * counted, and an unlistable folder gives 0.
     */
    public long calculateCacheDirectorySize() {
        long directorySize = 0;

        File dir = new File(secondLevelCacheDir);
        File[] files = dir.listFiles();
        if (files == null) return directorySize;
        for (File file : files) {
            if (file.isFile()) directorySize += file.length();
        }
        return directorySize;
    }

    private String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine strips each line terminator and a newline is appended back, so CRLF becomes LF
        // and any non-empty result ends with a newline.
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
        return sb.toString();
    }

    public static final int CACHE_MIN_SIZE = 15;

    public static boolean isValidString(String data) {
        boolean isValid = false;
        // Null and strings of 15 characters or fewer are rejected, so put ignores them.
        if (data != null && data.length() > CACHE_MIN_SIZE) {
            isValid = true;
        }

        return isValid;
    }
}
