/*
 * Updates the status-bar entry for a download from messages sent by DownloadListener2, using the
 * request's id as the notification id so each download keeps its own entry. Failure and progress
 * only change the text. Success also launches the package installer for the file and stops the
 * service once no download is left running. It reads the notification, manager and pending intent
 * that the service set up in showNotification.
 */
package com.pc.android.core.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import app.download.DownloadManager;
import app.image.DownloadRequest;

import app.util.StringResources;

class NotificationHandler extends Handler {
	
	final PingCooService service;
	
	NotificationHandler(PingCooService service) {
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		DownloadRequest request = (DownloadRequest) msg.obj;
		switch (msg.what) {
		//下载出现错误
		case 19:
			service.notification.setLatestEventInfo(service,
					request.getFile().getName(), StringResources.getDownFailedMsg(service),
					service.pendingIntent);
			service.notification.flags = Notification.FLAG_AUTO_CANCEL;
			service.notificationManager.notify(request.getId(),
					service.notification);
			break;
		//下载成功
		case 18:
			Intent downIntent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(request.getFile());
			downIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			downIntent.setDataAndType(uri, "application/vnd.android.package-archive");
			service.startActivity(downIntent);
			// Replaces the empty pending intent, so tapping the finished notification opens the
			// installer again.
			service.pendingIntent = PendingIntent.getActivity(service, 0, downIntent, 0);
			// 更新状态
			service.notification.defaults = Notification.DEFAULT_SOUND;
			service.notification.setLatestEventInfo(service, request.getFile().getName(), StringResources.getDownFinishedMsg(service), service.pendingIntent);
			service.notification.flags = Notification.FLAG_AUTO_CANCEL;
			service.notificationManager.notify(request.getId(), service.notification);
			// While other downloads are still active, the service keeps running to receive their
			// callbacks.
			if (!DownloadManager.getInstance().isDownloading()) {
				DownloadManager.getInstance().cancelAll();
				service.stopSelf();
			}
			break;
		//下载进度(显示进度百分比)
		case 17:
			// For example, an arg1 of 42 appends "42%" to the progress text.
			service.notification.setLatestEventInfo(service, request.getFile().getName(), StringResources.getDownProgressMsg(service) + msg.arg1 + "%", service.pendingIntent);
			service.notificationManager.notify(request.getId(), service.notification);
			break;
		default:
			break;
		}
		
	}
	
}
