/*
 * Keeps bitmaps in an androidx LruCache behind the IconCache interface, weighing each entry by its
 * pixel bytes, so the constructor's capacity is a byte budget. Put, get and remove all synchronize
 * on this instance. Explicit removal recycles the bitmap it takes out, and get reports a recycled
 * entry as absent.
 */
package notification.icon;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapLruCache implements IconCache<String, Bitmap> {
    public LruCache<String, Bitmap> lruCache;

    public BitmapLruCache(int cacheSize) {
        lruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                if (value != null) {
                    // Row bytes times height is the size of the pixel buffer; e.g. a 100x100
                    // ARGB_8888 bitmap has 400 row bytes and weighs 40,000 against the budget.
                    return value.getRowBytes() * value.getHeight();
                }

                return 0;
            }
        };
    }

    @Override
    public synchronized boolean put(String key, Bitmap value) {
        lruCache.put(key, value);
        return true;
    }

    @Override
    public synchronized void remove(String key) {
        Bitmap old = lruCache.remove(key);
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
    }

    @Override
    public String toString() {
        return lruCache != null? lruCache.toString() : "Cache is empty";
    }

    @Override
    public synchronized Bitmap get(String key) {
        Bitmap bitmap = lruCache.get(key);
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        return bitmap;
    }
}
