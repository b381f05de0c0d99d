/*
 * Runs each app download on a shared cached thread pool and keeps the task's Future under its URL
 * while it runs, which is what canDownload, isDownloading and cancelAll read. The listener is
 * called from the pool thread. The entry is removed before onSuccess or onFailure, so a listener
 * can start the same URL again.
 */
package app.download;

import app.image.DownloadManager2;
import app.image.DownloadRequest;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads apps to their request's file, one download per URL at a time.
 */
public class DownloadManager {

	private static DownloadManager instance;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, Future<?>> running = new ConcurrentHashMap<String, Future<?>>();

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public boolean canDownload(DownloadRequest request) {
		return !running.containsKey(request.getUrl());
	}

	public boolean isDownloading() {
		return !running.isEmpty();
	}

	public void download(final DownloadRequest request, final DownloadListener listener) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					// Progress arrives as whole percents from DownloadManager2.copy, which writes
					// straight to the request's file.
					DownloadManager2.copy(request.getUrl(), request.getFile(), new DownloadManager2.Progress() {
						@Override
						public void onProgress(int percent) {
							listener.onProgress(request, percent);
						}
					});
					done(request);
					listener.onSuccess(request);
				} catch (IOException e) {
					done(request);
					listener.onFailure(request);
				}
			}
		};
		synchronized (running) {
			running.put(request.getUrl(), executor.submit(task));
		}
	}

	private void done(DownloadRequest request) {
		synchronized (running) {
			running.remove(request.getUrl());
		}
	}

	/**
	 * cancel(true) interrupts tasks already running and stops queued ones from starting; the map
	 * is then emptied so every URL can be downloaded again.
	 */
	public void cancelAll() {
		for (Future<?> task : running.values()) {
			task.cancel(true);
		}
		running.clear();
	}
}
