/*
 * Wraps a DiskLruCache that is opened once, at construction, from settings gathered in
 * DiskCacheBuilder. The static open methods fill a builder and build through it. Edit and get pass
 * straight to the library cache after a null check, so a failed open shows up as an IOException
 * when the cache is used, not when it is created.
 */
package app.disk;

import com.jakewharton.disklrucache.DiskLruCache;
import com.jakewharton.disklrucache.DiskLruCache.Editor;
import com.jakewharton.disklrucache.DiskLruCache.Snapshot;

import java.io.File;
import java.io.IOException;

public class DiskCache {
    private DiskLruCache cache;

    DiskCache(DiskCacheBuilder builder) {
        // If opening throws, the exception is only printed and cache stays null. Later edit or get
        // calls then throw IOException.
        try {
            cache = DiskLruCache.open(
                    builder.getDirectory(),
                    builder.getAppVersion().hashCode(),
                    builder.getValueCount(),
                    builder.getMaxSize());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static DiskCache openWithDefaults(File directory, String appVersion) {
        // Defaults are one value per entry and a 20 MB limit (20 × 1024 × 1024 = 20,971,520
        // bytes).
        return open(directory, appVersion, 1, 20 * 1024 * 1024);
    }

    public static DiskCache open(File directory, String appVersion, int valueCount, long maxSize) {
        DiskCacheBuilder builder = new DiskCacheBuilder()
                .setDirectory(directory)
                .setAppVersion(appVersion)
                .setValueCount(valueCount)
                .setMaxSize(maxSize);

        return builder.build();
    }

    public Editor edit(String fileName) throws IOException {
        return requireCache().edit(fileName);
    }

    public Snapshot get(String filName) throws IOException {
        return requireCache().get(filName);
    }

    private DiskLruCache requireCache() throws IOException {
        if (cache == null) {
            throw new IOException("Disk cache could not be opened");
        }
        return cache;
    }

}
