/*
 * Caches videos on a cached thread pool. cacheVideo downloads a URL into cacheDir under its hashed
 * name, through a ".part" file, and deliver posts start, progress, completion or error to the main
 * thread for the URL's current DownloadProgressListener. setCacheDir must be called before
 * cacheVideo. The running map allows one task per URL. release stops the pool and drops the
 * singleton, so the next getInstance builds a fresh manager whose cache folder must be set again.
 */
package app.image;

import android.os.Handler;
import android.os.Looper;

import app.util.IoUtils;
import app.util.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches videos into the cache folder, one file per URL (named by its hash), and reports to the
 * progress listener set for that URL. A file already in the cache completes at once.
 */
public class DownloadManager2 {

	public interface Progress {
		void onProgress(int percent);
	}

	private static DownloadManager2 instance;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, DownloadStartListener> startListeners = new ConcurrentHashMap<String, DownloadStartListener>();
	private final Map<String, DownloadProgressListener> progressListeners = new ConcurrentHashMap<String, DownloadProgressListener>();
	private final ConcurrentHashMap<String, Boolean> running = new ConcurrentHashMap<String, Boolean>();
	private String cacheDir;

	public static synchronized DownloadManager2 getInstance() {
		if (instance == null) {
			instance = new DownloadManager2();
		}
		return instance;
	}

	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * A null listener detaches the URL: its events are dropped from then on.
	 */
	public void setStartListener(String url, DownloadStartListener listener) {
		if (listener == null) {
			startListeners.remove(url);
			// Detaching removes the progress listener too, since deliver looks only at
			// progressListeners.
			progressListeners.remove(url);
		} else {
			startListeners.put(url, listener);
		}
	}

	public void setProgressListener(String url, DownloadProgressListener listener) {
		progressListeners.put(url, listener);
	}

	public void prepareDownload(String url, DownloadStartListener listener) {
		setStartListener(url, listener);
		// onReady is called right away, before the download is queued or checked against the
		// cache.
		listener.onReady();
		cacheVideo(url);
	}

	public void cacheVideo(final String url) {
		final File file = new File(cacheDir, StorageHelper.getHashedName(url));
		// putIfAbsent claims the URL atomically, so a second call while one runs returns without
		// starting another download; the finally block frees the URL.
		if (running.putIfAbsent(url, Boolean.TRUE) != null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (!file.exists()) {
						deliver(url, 0, 0, null, file);
						// The copy goes to a ".part" file and is renamed only when complete, so
						// exists() never mistakes a partly downloaded file for a cached one.
						File part = new File(file.getPath() + ".part");
						copy(url, part, new Progress() {
							@Override
							public void onProgress(int percent) {
								deliver(url, 1, percent, null, file);
							}
						});
						if (!part.renameTo(file)) {
							throw new IOException("cannot store " + file);
						}
					}
					// A file already cached skips straight to completion at 100, without a start
					// event.
					deliver(url, 2, 100, null, file);
				} catch (IOException e) {
					deliver(url, 3, 0, e, file);
				} finally {
					running.remove(url);
				}
			}
		});
	}

	private void deliver(final String url, final int event, final int percent, final Exception error, final File file) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is looked up when the runnable runs on the main thread, not when it
				// was posted.
				DownloadProgressListener l = progressListeners.get(url);
				if (l == null) {
					return;
				}
				// Event codes: 0 is start, 1 progress and 2 complete; anything else, with 3 the
				// one used, is an error.
				switch (event) {
				case 0: l.onStart(); break;
				case 1: l.onProgress(percent); break;
				case 2: l.onComplete(url, file, true); break;
				default: l.onError(error);
				}
			}
		});
	}

	public void release() {
		executor.shutdownNow();
		startListeners.clear();
		progressListeners.clear();
		instance = null;
	}

	/**
	 * Copies the body of a GET to file, telling progress each whole percent when the length is known.
	 */
	public static void copy(String url, File file, Progress progress) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = null;
		OutputStream out = null;
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			// getContentLength gives -1 when the length is unknown; percent then stays equal to
			// reported, and no progress is sent.
			long length = conn.getContentLength(), done = 0;
			int reported = -1;
			file.getParentFile().mkdirs();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
				done += n;
				// Integer division floors: 512 of 1000 bytes gives 51, and progress is sent only
				// when the whole percent changes.
				int percent = length > 0 ? (int) (done * 100 / length) : reported;
				if (percent != reported) {
					progress.onProgress(reported = percent);
				}
			}
		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
			conn.disconnect();
		}
	}
}
