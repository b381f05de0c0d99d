/*
 * Handles MiPush callbacks. A pass-through message with non-empty content becomes a system
 * notification, and every command result is logged as a short status string. A successful
 * registration also stores the returned registration id, submits it through CloudSyncHelper, and
 * subscribes to a general topic and to one that carries the app's version code. The provider name
 * set in the constructor goes with the registration id to both consumers. Every notification uses
 * one fixed id, so each new one replaces the last.
 */
package com.fenbevex.android.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.fenbevex.android.MainActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.util.CloudSyncHelper;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import app.push.PushManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushBroadcastReceiver extends PushMessageReceiver {

	public static final String TAG = "MiPushBroadcastReceiver";
	/**
	 * Set to "xiaomi" in the constructor and passed with every stored or submitted registration
	 * id.
	 */
	private String pushProvider;//推送服务提供商

	public MiPushBroadcastReceiver() {
		pushProvider = "xiaomi";
	}

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		Log.v(TAG, "onReceiveMessage is called. " + message.toString());

		// Only pass-through value 1 is handled; any other value, such as 0, is ignored.
		switch (message.getPassThrough()) {
		case 1:
			String messageContent = message.getContent();
			// This resource title is kept when the content is not valid JSON or has no "title".
			String title = context
					.getString(R.string.notification_title_broadcast);
			String msg = "";
			try {
				// If parsing fails, the resource title and an empty message are kept. For example,
				// content "hello" throws JSONException, but it still posts a notification below.
				if (!TextUtils.isEmpty(messageContent)) {
					JSONObject jsonObject = new JSONObject(messageContent);
					title = jsonObject.optString("title", title);
					msg = jsonObject.optString("message");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Null or empty content posts nothing. Content that is not JSON still posts, with the
			// default title and an empty body.
			if (!TextUtils.isEmpty(messageContent)) {
				sendNotification(context, title, msg);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		Log.v(TAG, "onCommandResult is called. " + message.toString());
		String msgContent;
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Missing or short argument lists give null instead of throwing. For "register", the first
		// argument is the registration id.
		String cmdArg1 = (arguments != null && arguments.size() > 0 ? arguments
				.get(0) : null);
		String cmdArg2 = (arguments != null && arguments.size() > 1 ? arguments
				.get(1) : null);

		if ("register".equals(command)) {
			// Only result code 0 counts as success. Storing, submitting and subscribing happen
			// only in that case.
			if (message.getResultCode() == 0) {
				msgContent = "register_success";
				// Store the registration id.
				PushManager.getInstance().storeRegistrationId(context, cmdArg1,
						pushProvider);
				CloudSyncHelper.submitDeviceToken(context, cmdArg1,
						pushProvider);

				// Subscribe to topic: android-fenbevex
				MiPushClient.subscribe(context, "android-fenbevex", null);
				// Subscribe to topic: android-fenbevex-{versionCode}
				MiPushClient.subscribe(
						context,
						"android-fenbevex-"
								+ CloudSyncHelper.getVersionCode(context), null);
			} else {
				msgContent = "register_fail";
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0) {
				msgContent = "set_alias_success, " + cmdArg1;
			} else {
				msgContent = "set_alias_fail, " + message.getReason();
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0) {
				msgContent = "unset_alias_success, " + cmdArg1;
			} else {
				msgContent = "unset_alias_fail, " + message.getReason();
			}
		} else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
			if (message.getResultCode() == 0) {
				msgContent = "subscribe_topic_success, " + cmdArg1;
			} else {
				msgContent = "subscribe_topic_fail, " + message.getReason();
			}
		} else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
			if (message.getResultCode() == 0) {
				msgContent = "unsubscribe_topic_success, " + cmdArg1;
			} else {
				msgContent = "unsubscribe_topic_fail, " + message.getReason();
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0) {
				msgContent = "set_accept_time_success, " + cmdArg1 + ", " + cmdArg2;
			} else {
				msgContent = "set_accept_time_fail, " + message.getReason();
			}
		} else {
			// Unrecognised commands log only the reason supplied by the SDK.
			msgContent = message.getReason();
		}

		// Every outcome, success included, is logged at error level.
		Log.e(TAG, "msg content is = " + msgContent);
	}

	private void sendNotification(Context context, String title, String message) {

		NotificationCompat.Builder mBuilder =

		new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(
						((BitmapDrawable) context.getResources().getDrawable(
								R.drawable.ic_launcher)).getBitmap())
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setAutoCancel(true).setTicker(message).setSound(
						RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setLights(Color.RED, 500, 500).setWhen(System.currentTimeMillis())
				.setContentText(message);

		// With every activity stopped, tapping the notification opens MainActivity. Otherwise it
		// carries an intent with no component or action.
		if (FenbevexApplicationContext.getInstance().areAllActivitiesStopped()) {
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					new Intent(context, MainActivity.class), 0);
			mBuilder.setContentIntent(pendingIntent);
		} else {
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					new Intent(), 0);
			mBuilder.setContentIntent(pendingIntent);
		}

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The fixed id 10000 matches GcmIntentService.NOTIFICATION_ID, so a broadcast from either
		// source replaces any earlier one still showing.
		mNotificationManager.notify(10000, mBuilder.build());
	}
}
