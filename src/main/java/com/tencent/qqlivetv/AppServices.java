package com.tencent.qqlivetv;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.tencent.qqlive.cache.AppFilePaths;
import com.tencent.qqlive.cache.CacheType;
import com.tencent.qqlive.core.FeedLoader;

import java.io.File;
import java.util.HashMap;

/**
 * The app's shared services: the one FeedLoader that runs every CgiRequest, and Volley image
 * loaders. Each CacheType has its own RequestQueue over a disk cache in that type's directory
 * (AppFilePaths.getDirByType). QQLiveApplication builds it in onCreate.
 */
public final class AppServices {

    private static AppServices services;
    private final Context context;
    private final HashMap<CacheType, RequestQueue> queues = new HashMap<CacheType, RequestQueue>();
    private final HashMap<CacheType, ImageLoader> loaders = new HashMap<CacheType, ImageLoader>();
    private final FeedLoader appEngine;
    private final ImageLoader imageLoader;

    private AppServices(Context context) {
        this.context = context;
        services = this;
        appEngine = new FeedLoader(getRequestQueue(CacheType.CGI));
        imageLoader = createImageLoader(CacheType.IMAGES);
    }

    public static void init(Context context) {
        new AppServices(context);
    }

    public static FeedLoader getAppEngine() {
        return services.appEngine;
    }

    public static ImageLoader getImageLoader() {
        return services.imageLoader;
    }

    /**
     * The loader whose pictures are kept on disk in the directory of the given type, one per type,
     * so that its memory cache (isCached) holds what it loaded before.
     */
    public static ImageLoader createImageLoader(CacheType type) {
        synchronized (services) {
            ImageLoader loader = services.loaders.get(type);
            if (loader == null) {
                loader = new ImageLoader(services.getRequestQueue(type), new BitmapCache());
                services.loaders.put(type, loader);
            }
            return loader;
        }
    }

    private synchronized RequestQueue getRequestQueue(CacheType type) {
        RequestQueue queue = queues.get(type);
        if (queue == null) {
            File dir = new File(AppFilePaths.getDirByType(context, type));
            queue = new RequestQueue(new DiskBasedCache(dir), new BasicNetwork(new HurlStack()));
            queue.start();
            queues.put(type, queue);
        }
        return queue;
    }

    /** The memory level of an image loader, up to 4 MB of bitmaps. */
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        BitmapCache() {
            super(4 * 1024 * 1024);
        }

        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }

        public Bitmap getBitmap(String url) {
            return get(url);
        }

        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
