package app.disk;

import android.graphics.Bitmap;

import android.support.v4.util.LruCache;

public class MemoryCache{
	private LruCache<String,Bitmap> memoryCache;

	public MemoryCache(){
		// The cast happens before the division. For example, 268,435,456 / 8 = 33,554,432.
		int maxMemory = (int) Runtime.getRuntime().maxMemory() / 8;
		// Use 1/8th of the available memory for this memory cache.
		memoryCache = new BitmapLruCache(this,maxMemory);
	}

	public Bitmap get(String key){
		return memoryCache.get(key);
	}

	public void put(String key,Bitmap bitmap){
		// The first bitmap stored under a key is kept, and later puts for that key are ignored.
		if (get(key) == null) {
			memoryCache.put(key,bitmap);
		}
	}
}
