/*
 * Waits for the download-complete broadcast of one DownloadManager download and opens the package
 * installer on the file it produced.
 */
package com.fenbevex.android.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the installer for the new version's APK once its download (downloadId) is complete.
 */
public class InstallUpdateBroadcastReceiver extends BroadcastReceiver {

	private final long downloadId;

	public InstallUpdateBroadcastReceiver(long downloadId) {
		this.downloadId = downloadId;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts for other downloads, or ones without an id (read as -1), are ignored.
		if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
			Uri apk = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(downloadId);
			if (apk != null) {
				// The receiver's context need not be an activity, so a new task is required; the
				// read grant lets the installer open the content uri.
				context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, "application/vnd.android.package-archive")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
			}
		}
	}
}
