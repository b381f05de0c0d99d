/*
 * Background service that downloads a requested file and reports on it in the status bar.
 * onStartCommand accepts one action carrying a DownloadRequest under "info". It shows an ongoing
 * notification and hands the request to DownloadManager with a DownloadListener2, whose messages
 * reach NotificationHandler. The package-private fields below are shared with that handler.
 */
package com.pc.android.core.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import app.download.DownloadManager;
import app.image.DownloadManager2;
import app.image.DownloadRequest;
import app.util.StringResources;
import app.util.ServiceUtil;

public class PingCooService extends Service {
	
	
	/**
	 * Static so that getClient can return it without a service instance; onDestroy releases it and
	 * sets it to null, and the next getClient fetches it again.
	 */
	private static DownloadManager2 client;
	
	private Intent intent;
	PendingIntent pendingIntent;
	NotificationManager notificationManager = null;
	Notification notification = null;
	Handler handler = new NotificationHandler(this);
	
	
	public static DownloadManager2 getClient(Context context) {
		// Starts the service only when it is not already running; the intent it sends carries no
		// request.
		if (!ServiceUtil.isServiceRunning(context, PingCooService.class)) {
			Intent intent = new Intent();
			intent.setAction("pingcoo.service.action");
			intent.setPackage("com.pingcoo.sdk");
			context.startService(intent);
		}
		if (client == null) {
			client = DownloadManager2.getInstance();
		}
		return client;
	}
	
	
	private void showNotification(int icon, int id, String fileName) {
		intent = new Intent();
		pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notification = new Notification();
		// Stays ongoing until NotificationHandler switches the flags to auto-cancel on success or
		// failure.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.icon = icon;
		notification.tickerText = fileName;
		//下载中提示
		notification.setLatestEventInfo(getApplicationContext(), fileName, StringResources.getDownLoadingMsg(this), pendingIntent);
		// Assigned only here, so the handler can use it only after a notification has been shown.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(id, notification);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	@Override
	public void onDestroy() {
		if (client != null) {
			client.release();
			client = null;
		}
		super.onDestroy();
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent != null) {
				String action = intent.getAction();
				if (!TextUtils.isEmpty(action) && action.equals("pingcoo.app.service.action")) {
					int icon = getApplicationInfo().icon;
					// Notifications need an icon, so with a zero app icon nothing is downloaded.
					if (icon != 0) {
						DownloadRequest request = (DownloadRequest) intent.getSerializableExtra("info");
						if (request != null && DownloadManager.getInstance().canDownload(request)) {
							showNotification(icon, request.getId(), request.getFile().getName());
							DownloadManager.getInstance().download(request, new DownloadListener2(this));
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a bad extra, is printed and the command still returns normally.
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	
}
