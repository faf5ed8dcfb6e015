/*
 * Gives Volley's ImageLoader an in-memory store of bitmaps keyed by url. The least recently used
 * bitmaps are dropped once the total size passes the limit.
 */
package cn.alvirex.cnd.wallet.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache for Volley's ImageLoader, bounded by the bitmaps' bytes.
 */
public class SuperImageCache implements ImageLoader.ImageCache {

    /**
     * Because sizeOf counts bytes, the limit is 4 * 1024 * 1024 = 4194304 bytes. A 500x500
     * ARGB_8888 bitmap takes 1,000,000 bytes, so four of them fit.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
