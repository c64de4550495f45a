/*
 * Keeps decoded bitmaps in memory in an LruCache whose limit is about a tenth of the app's heap
 * memory class, measured in kilobytes. The cache is created lazily, under a lock, on the first get
 * or put. Each entry weighs its bitmap's byte count in KB, so the least recently used bitmaps are
 * evicted once the total passes the limit. Every hit, miss, put and removal is logged verbosely.
 */
package com.dorritor.ja.catalogue.managers.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.common.AppLog;

class BitmapLruCache {
    private LruCache<Object, Bitmap> cache;

    private int calculateCacheSize() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(info);

        // get size of the app's heap memory and capacity 10% of it.
        int memoryClass = am.getMemoryClass();  // unit is MB
        // This is integer math in KB: a memory class of 256 MB gives 256 / 10 = 25, times 1024 =
        // 25600 KB. Dividing first drops the remainder, so 192 MB gives 19 * 1024 = 19456 KB.
        int preferableSize = memoryClass / 10 * 1024;  // unit is KB

        AppLog.logVerbose("ImageCache", String.format(
                CatalogueConfig.getInstance().getLocale(),
                "totalMem=%dKB, availMem=%dKB, preferable size=%dKB, memory class=%dKB",
                (info.totalMem / 1024), (info.availMem / 1024), preferableSize, memoryClass * 1024));

        return preferableSize;
    }

    /**
     * Synchronized so that two threads cannot each create a separate cache.
     */
    private synchronized LruCache<Object, Bitmap> getCache() {
        if (this.cache == null) {
            final int cacheSize = this.calculateCacheSize();

            this.cache = new LruCache<Object, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(Object key, Bitmap bitmap) {
                    // The weight must use the same unit as the KB limit; a 1080x1920 ARGB_8888
                    // bitmap is 8294400 bytes, which weighs 8100.
                    return bitmap.getByteCount() / 1024;
                }

                @Override
                protected void entryRemoved(boolean evicted, Object key, Bitmap oldValue, Bitmap newValue) {
                    // Called for LRU evictions and also when a put replaces an existing key.
                    AppLog.logVerbose("ImageCache", String.format("An entry was evicted or removed, %s", key));
                }
            };
        }

        return this.cache;
    }

    public Bitmap getBitmap(@NonNull Object key) {
        Bitmap bitmap = getCache().get(key);

        AppLog.logVerbose("ImageCache", bitmap != null ? String.format(
                CatalogueConfig.getInstance().getLocale(),
                "Cache hit image(%dKB), %s",
                bitmap.getByteCount() / 1024,
                key) : String.format("Cache miss, %s", key));

        return bitmap;
    }

    @Nullable
    public Bitmap putBitmap(@NonNull Object key, @Nullable Bitmap bitmap) {
        // LruCache does not accept null values, so a null bitmap is not stored.
        if (bitmap == null) {
            return null;
        }

        AppLog.logVerbose("ImageCache", String.format(
                CatalogueConfig.getInstance().getLocale(),
                "Put image(%dKB) into LruCache, %s",
                bitmap.getByteCount() / 1024,
                key));

        // Returns the bitmap previously stored under this key, or null if there was none.
        return getCache().put(key, bitmap);
    }
}
