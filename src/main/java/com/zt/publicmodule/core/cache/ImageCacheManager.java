package com.zt.publicmodule.core.cache;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.zt.publicmodule.core.net.NetApi;

/**
 * The app's one in-memory image cache: Volley's ImageCache over an LRU cache of universal image
 * loader, holding up to an eighth of the heap. getImage loads through Volley with this cache.
 */
public class ImageCacheManager implements ImageLoader.ImageCache {
    private static ImageCacheManager instance;

    private LruMemoryCache memoryCache;
    private ImageLoader imageLoader;

    private ImageCacheManager() {
        memoryCache = new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return memoryCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        memoryCache.put(url, bitmap);
    }

    /**
     * Loads the image at url (from this cache when it holds it) and hands it to listener.
     */
    public ImageLoader.ImageContainer getImage(String url, ImageLoader.ImageListener listener) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(NetApi.getAdRequestQueue(), this);
        }
        return imageLoader.get(url, listener);
    }
}
