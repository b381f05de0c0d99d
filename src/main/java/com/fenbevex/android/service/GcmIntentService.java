package com.fenbevex.android.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fenbevex.android.MainActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.receiver.GcmBroadcastReceiver;

/**
 * This {@code IntentService} handles incoming GCM messages and shows them as
 * notifications.
 */
public class GcmIntentService extends IntentService {
	/**
	 * Shared with the Xiaomi push receiver, so both push channels overwrite one notification slot.
	 */
	public static final int NOTIFICATION_ID = 10000;
	public static final String TAG = "GcmIntentService";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type and ignore any message
			 * types that are not handled here.
			 */
			if ("send_error".equals(messageType)) {
				// Send errors are ignored.
			} else if ("deleted_messages".equals(messageType)) {
				// Deleted messages are ignored.
			} else if ("gcm".equals(messageType)) {
				// Post notification of received message.
				Log.i(TAG, "Received: " + extras.toString());

				String title = extras.getString("title");
				String message = extras.getString("message");

				// A message with no title is dropped even if it has a body. The message itself may
				// be null.
				if (!TextUtils.isEmpty(title)) {
					showNotification(this, title, message);
				}
			}
		}
		// Release the wake lock held for this intent.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void showNotification(Context context, String title, String message) {
		NotificationCompat.Builder mBuilder =

		new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap())
				.setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setAutoCancel(true).setTicker(message)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setLights(Color.RED, 500, 500)
				.setWhen(System.currentTimeMillis()).setContentText(message);

		if (FenbevexApplicationContext.getInstance().areAllActivitiesStopped()) {
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
			mBuilder.setContentIntent(pendingIntent);
		} else {
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
			mBuilder.setContentIntent(pendingIntent);
		}

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
