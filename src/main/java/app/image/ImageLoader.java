/*
 * Serves bitmaps for views by URL. display answers from the memory cache at once; otherwise load
 * starts a BitmapLoadTask, which calls back into download, writeToStream, notifyCallback and
 * onTaskFinished. The tasks map holds one task per URL until it finishes or pause cancels it.
 * download reads imageSize when decoding, so setImageSize should be called before images load.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import app.disk.DiskCache;
import app.disk.ImageSize;
import app.disk.MemoryCache;
import app.disk.SampleSize;
import app.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads images by URL through a memory cache and a disk cache (an "images" folder in cacheDir),
 * one task per URL at a time.
 */
public class ImageLoader<T extends View> {

	DiskCache diskCache;
	MemoryCache memoryCache = new MemoryCache();
	private ImageSize imageSize;
	private final Map<String, BitmapLoadTask> tasks = new HashMap<String, BitmapLoadTask>();

	public ImageLoader(File cacheDir, String appVersion) {
		diskCache = DiskCache.openWithDefaults(new File(cacheDir, "images"), appVersion);
	}

	public void setImageSize(ImageSize imageSize) {
		this.imageSize = imageSize;
	}

	public void display(T view, String url, BitmapCallback<T> callback) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			// A memory hit calls back synchronously on the caller's thread.
			callback.onImageLoaded(view, url, bitmap);
		} else {
			load(view, url, callback);
		}
	}

	/** Loads the images of positions first to last (exclusive) that are not in memory yet. */
	public void preload(int first, int last, List<String> urls, BitmapCallback<T> callback) {
		// first is clamped to 0 and last to the list size: first -2 and last 10 on 6 URLs load
		// positions 0 to 5.
		for (int i = Math.max(first, 0); i < last && i < urls.size(); i++) {
			if (memoryCache.get(urls.get(i)) == null) {
				// Preloads have no view, so the callback receives null for it.
				load(null, urls.get(i), callback);
			}
		}
	}

	private void load(View view, String url, BitmapCallback<T> callback) {
		if (!tasks.containsKey(url)) {
			BitmapLoadTask task = new BitmapLoadTask(this, view, url, callback);
			tasks.put(url, task);
			task.execute(url);
		}
	}

	/** Cancels the loads under way; later display or preload calls start them again. */
	public void pause() {
		for (BitmapLoadTask task : tasks.values()) {
			// cancel(false) does not interrupt a task that is already running; clearing the map
			// lets the same URLs start fresh tasks.
			task.cancel(false);
		}
		tasks.clear();
	}

	Bitmap download(BitmapLoadTask task, String url) {
		InputStream in = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			byte[] data = bytes.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the bounds, so the sample size is chosen before any
			// pixels are allocated; the second decodes the whole byte array again with it.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = SampleSize.calculateInSampleSize(options, imageSize);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			IoUtils.closeQuietly(in);
		}
	}

	boolean writeToStream(OutputStream out, String fileName, String url, Bitmap bitmap) {
		try {
			// PNG is lossless, so the quality of 100 has no effect; the stream is closed even if
			// compress throws.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			IoUtils.closeQuietly(out);
		}
	}

	@SuppressWarnings("unchecked")
	void notifyCallback(View view, String key, Bitmap bitmap, BitmapCallback callback) {
		callback.onImageLoaded(view, key, bitmap);
	}

	void onTaskFinished(BitmapLoadTask task) {
		// Removing by value means a task cancelled by pause that finishes later cannot remove a
		// newer task for the same URL.
		tasks.values().remove(task);
	}
}
