/*
 * Background thread that opens a BitmapCache's disk cache via initDiskCache.
 */
package com.fenbevex.android.util;

class InitDiskCacheThread extends Thread {
	final BitmapCache cache;

	InitDiskCacheThread(final BitmapCache cache) {
		this.cache = cache;
	}

	@Override
	public void run() {
		this.cache.initDiskCache();
	}
}
