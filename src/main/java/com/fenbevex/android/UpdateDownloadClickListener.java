/*
 * Click handler that queues the new version's download with the system DownloadManager, restricted
 * to Wi-Fi and with a notification that stays visible after completion. It then creates an
 * InstallUpdateBroadcastReceiver for that download id, stores it on the activity, registers it for
 * download-complete broadcasts and dismisses the dialog.
 */
package com.fenbevex.android;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import com.fenbevex.android.receiver.InstallUpdateBroadcastReceiver;

class UpdateDownloadClickListener implements View.OnClickListener
{
	final MainActivity activity;
	final String downloadUrl;
	final String versionName;
    final Dialog dialog;
	
	UpdateDownloadClickListener(MainActivity activity, String downloadUrl,
			String versionName, Dialog dialog)
	{
		this.activity = activity;
		this.downloadUrl = downloadUrl;
		this.versionName = versionName;
        this.dialog = dialog;
	}
	
	@Override
    public void onClick(View v)
    {
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(downloadUrl));
		downloadRequest.setTitle(activity.getString(R.string.notification_title_downloading_new_version, versionName));
		downloadRequest.setDescription(activity.getString(R.string.notification_description_downloading_new_version));
		downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		// The returned id is passed to the receiver because ACTION_DOWNLOAD_COMPLETE is broadcast
		// for every completed download, not only this one.
		long downloadId = manager.enqueue(downloadRequest);
        activity.newVersionDownloadReceiver = new InstallUpdateBroadcastReceiver(downloadId);
        activity.registerReceiver(activity.newVersionDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		dialog.dismiss();
    }
}
