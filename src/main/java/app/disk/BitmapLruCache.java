/*
 * An LruCache of bitmaps whose capacity and entry sizes are both counted in bytes, kept with a
 * reference to its owning MemoryCache.
 */
package app.disk;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/** Bitmaps by key, sized in bytes. */
class BitmapLruCache extends LruCache<String, Bitmap> {
    final MemoryCache owner;

    BitmapLruCache(MemoryCache owner, int maxBytes) {
        super(maxBytes);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
