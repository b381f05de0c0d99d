/*
 * Two-level bitmap cache for Volley's ImageLoader: an in-memory LRU map weighed in kilobytes,
 * backed by a DiskLruCache of JPEG files. The constructor starts a background thread that opens
 * the disk cache. Every disk read or write first waits on diskCacheLock until diskCacheInitialized
 * is set, so callers block briefly rather than see a half-opened cache. Lookups try memory, then
 * disk, and copy disk hits back into memory; stores write to both. If the disk cache cannot be
 * opened, diskLruCache stays null and the disk steps are skipped.
 */
package com.fenbevex.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Entries are weighed by getBitmapSize, so the maxSize passed to super is a budget in kilobytes,
 * not an entry count.
 */
public class BitmapCache extends android.support.v4.util.LruCache implements ImageLoader.ImageCache {
	@Override
	protected int sizeOf(Object key, Object value) {
		return getBitmapSize((String)key, (Bitmap)value);
	}

	public BitmapCache(int maxSize, CacheParams cacheParams) {
		super(maxSize);
		this.cacheParams = cacheParams;
		// Opening the disk cache touches the file system, so it runs on its own thread; disk calls
		// wait until that thread sets diskCacheInitialized.
		InitDiskCacheThread initThread = new InitDiskCacheThread(this);
		initThread.start();
	}

	public static int defaultMemoryCacheSize() {
		// Example: a 64 MB heap gives 65536 KB here and a memory budget of 8192 KB, one eighth of
		// the heap.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		return maxMemory / 8;
	}

	public BitmapCache(Context context) {
		this(defaultMemoryCacheSize(), new CacheParams(context, "cached_images"));
	}

	/**
	 * Counted in bytes, unlike the memory cache, which counts kilobytes.
	 */
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB
    private static final int DISK_CACHE_INDEX = 0;
    private boolean diskCacheInitialized = false;
    private CacheParams cacheParams;

    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    private DiskLruCache diskLruCache;
    private Object diskCacheLock = new Object();

	/**
	 * Runs under diskCacheLock so waiting callers cannot touch diskLruCache mid-open. A cache is
	 * opened only when none is open and usable space is strictly greater than cacheParams.maxSize;
	 * otherwise diskLruCache stays null and only memory is used.
	 */
	public void initDiskCache() {
		synchronized (diskCacheLock) {
			diskCacheInitialized = false;
			if (diskLruCache == null || diskLruCache.isClosed()) {
				final File diskCacheDir = this.cacheParams.directory;
				if (diskCacheDir != null) {
					if (!diskCacheDir.exists()) {
						diskCacheDir.mkdirs();
					}
					if (FileUtils.getUsableSpace(diskCacheDir) > this.cacheParams.maxSize) {
						try {
							// App version 1 and one value per entry, which is why every stream
							// uses DISK_CACHE_INDEX 0.
							this.diskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, this.cacheParams.maxSize);
						} catch (final IOException e) {
							// With the directory cleared, later calls to this method skip opening
							// entirely.
							this.cacheParams.directory = null;
							Log.e("initDiskCache",(e != null ? e.toString() : "IOException" ));
						}
					}
				}
			}
			// Release waiting readers and writers even if no disk cache could be opened
			diskCacheInitialized = true;
			diskCacheLock.notifyAll( );
		}
	}

	/**
	 * Integer division rounds down: a 100x100 ARGB_8888 bitmap has 400 row bytes, 40000 bytes in
	 * all, counted as 39 KB.
	 */
	protected int getBitmapSize(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight() / 1024;
	}

	/**
	 * Get from memory cache, falling back to the disk cache.
	 */
	@Override
	public Bitmap getBitmap(String key) {
		Bitmap bitmap = (Bitmap) this.get(key);
		if (bitmap == null) {
			bitmap = this.getBitmapFromDiskCache(key);
		}
		return bitmap;
	}

	public Bitmap getBitmapFromDiskCache(String key) {
		Bitmap bitmap = null;
		synchronized (diskCacheLock) {
			// Wait while disk cache is started from background thread
			while (!diskCacheInitialized) {
				try {
					diskCacheLock.wait();
				} catch (final InterruptedException e) {
				}
			}

			if (this.diskLruCache != null) {
				InputStream inputStream = null;
				try {
					// Disk entry names are the hashed key, the same hash addBitmapToDiskCache
					// writes under.
					final DiskLruCache.Snapshot snapshot = this.diskLruCache.get(FileUtils.hashString(key));
					if (snapshot != null) {
						inputStream = snapshot.getInputStream(DISK_CACHE_INDEX);
						if (inputStream != null) {
							bitmap = BitmapFactory.decodeStream(inputStream);
						}
					}
				} catch (final OutOfMemoryError e) {
					Log.e("getBitmapFromDiskCache",(e != null ? e.toString() : "OutOfMemoryError" ));
				} catch (final IOException e) {
					Log.e("getBitmapFromDiskCache",(e != null ? e.toString() : "IOException" ));
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
					}
				}
			}
			// Copying the disk hit into memory lets the next getBitmap call skip the disk.
			if (bitmap != null) {
				put(key, bitmap);
			}
		}
		return bitmap;
	}
	@Override
	public void putBitmap(String key, Bitmap value) {
		// Memory goes first, so the bitmap is available from memory even while the disk write
		// below waits for initialization.
		this.put(key, value);
		this.addBitmapToDiskCache(key, value);
	}

	public void addBitmapToDiskCache(String key, Bitmap value) {
		if (key != null) {
			synchronized (diskCacheLock) {
				// Wait while disk cache is started from background thread
				while (!diskCacheInitialized) {
					try {
						diskCacheLock.wait();
					} catch (final InterruptedException e) {
					}
				}

				if (this.diskLruCache != null) {
					OutputStream out = null;
					try {
						final String hash = FileUtils.hashString(key);
						final DiskLruCache.Snapshot snapshot = this.diskLruCache.get(hash);
						// Existing entries are not overwritten; only a missing key gets an editor,
						// and edit returns null while the entry is being edited elsewhere.
						if (snapshot == null) {
							final DiskLruCache.Editor editor = this.diskLruCache.edit(hash);
							if (editor != null) {
								out = editor.newOutputStream(DISK_CACHE_INDEX);
								// Commit only when compression succeeds; a null bitmap or failed
								// compress aborts the edit so no partial entry remains.
								if (value != null && value.compress(COMPRESS_FORMAT, 100, out)) {
									editor.commit();
								} else {
									editor.abort();
								}
							}
						} else {
							// The entry already exists, so its snapshot stream is just closed to
							// release it.
							snapshot.getInputStream(DISK_CACHE_INDEX).close();
						}
					} catch (final IOException e) {
						Log.e("addBitmapToDiskCache",(e != null ? e.toString() : "IOException" ));
					} catch (final Exception e) {
						Log.e("addBitmapToDiskCache",(e != null ? e.toString() : "IOException" ));
					} finally {
						try {
							if (out != null) {
								out.close();
							}
						} catch (final IOException e) {
						}
					}
				}
			}
		}
	}

	public void flush() {
		synchronized (diskCacheLock) {
			if (this.diskLruCache != null) {
				try {
					this.diskLruCache.flush();
				} catch (final IOException e) {
					Log.e("flush",(e != null ? e.toString() : "IOException" ));
				}
			}
		}
	}

	/**
	 * Once closed, diskLruCache is null, so later disk reads and writes find no disk cache and use
	 * memory only.
	 */
	public void close2() {
		synchronized (diskCacheLock) {
			if (diskLruCache != null) {
				try {
					if (!diskLruCache.isClosed()) {
						diskLruCache.close();
						diskLruCache = null;
					}
				} catch (final IOException e) {
					Log.e("close",(e != null ? e.toString() : "IOException" ));
				}
			}
		}
	}

	/**
	 * Empties memory, then deletes the disk cache files and reopens an empty cache.
	 */
	public void clearCache() {
        // Clear memory cache
		evictAll( );
        synchronized (diskCacheLock) {
            if (diskLruCache != null && !diskLruCache.isClosed()) {
                try {
					diskLruCache.delete();
				} catch (final IOException e) {
					Log.e("clearCache",(e != null ? e.toString() : "IOException" ));
				}
                diskLruCache = null;
                // Runs on this thread while it already holds the re-entrant diskCacheLock; its
                // brief reset of diskCacheInitialized cannot be seen by waiting threads, which
                // must retake the lock first.
                initDiskCache();
            }
        }
    }

	/**
	 * A holder class that contains cache parameters.
	 */
	public static class CacheParams {
		/**
		 * Set to null when opening the disk cache fails.
		 */
		public File directory;
		/**
		 * Read by the background init thread right after construction, so it must be set before
		 * the BitmapCache is built.
		 */
		public int maxSize = DISK_CACHE_SIZE;

		public CacheParams(Context context, String uniqueName) {
			this.directory =FileUtils.getCacheFile(context, uniqueName);
		}
		public CacheParams(File diskCacheDir) {
			this.directory = diskCacheDir;
		}
	}
}
