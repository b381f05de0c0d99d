/*
 * Posts local reminder notifications from an IntentService. Each of the three static helpers
 * starts the service with its own action, and onHandleIntent picks the matching notice on the
 * service's worker thread. The 24-hour notice finds the current world's monster name, falling back
 * to game data looked up by id. It also estimates an offline crystal bonus from the time since the
 * treasure-box timestamp kept in FenbevexApplicationContext. All notices go through
 * postNotification with one shared id, so a newer notice replaces an older one.
 */
package com.fenbevex.android.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.fenbevex.android.MainActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.util.FenbevexConstants;

import app.di.GameDataFactory;
import app.di.PListNode;
import app.crystal.BigNumber;

import java.math.BigDecimal;

public class LocalPushNotificationIntentServcie extends IntentService {

	/**
	 * Shared by all three notice kinds, and distinct from the 10000 used by the push receivers.
	 */
	public static final int NOTIFICATION_ID = 100011;
	
	public static final String ACTION_NOTIFY_24HOURS = "com.fenbevex.android.service.action.notification.24hours";
	private static final String ACTION_SERVICE_DOWN = "com.fenbevex.android.service.action.notification.servicedown";
	private static final String ACTION_ENOUGH_EXP = "com.fenbevex.android.service.action.notification.enoughexp";
	private static final String EXTRA_PARAM1 = "com.fenbevex.android.service.extra.PARAM1";
	private static final String EXTRA_PARAM2 = "com.fenbevex.android.service.extra.PARAM2";


	public static void notifyServiceDown(Context context) {
		Intent intent = new Intent(context, LocalPushNotificationIntentServcie.class);
		intent.setAction(ACTION_SERVICE_DOWN);
		context.startService(intent);
	}

	public static void notify24Hours(Context context, String param1, String param2) {
		Intent intent = new Intent(context, LocalPushNotificationIntentServcie.class);
		intent.setAction(ACTION_NOTIFY_24HOURS);
		intent.putExtra(EXTRA_PARAM1, param1);
		intent.putExtra(EXTRA_PARAM2, param2);
		context.startService(intent);
	}
	
	public static void notifyEnoughExp(Context context) {
		Intent intent = new Intent(context, LocalPushNotificationIntentServcie.class);
		intent.setAction(ACTION_ENOUGH_EXP);
		context.startService(intent);
	}


	public LocalPushNotificationIntentServcie() {
		super("LocalPushNotificationIntentServcie");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			// Unknown actions and a null intent post nothing.
			if (ACTION_NOTIFY_24HOURS.equals(action)) {
				Monster world = GameDataFactory.getInstance().getCurrentWorld();
				// Without a current world no 24-hour notice is posted.
				if(world != null) {
					String monsterName = world.getName();
					String monsterId = world.getId().toString();
					// If neither the world nor the game data supplies a name, the empty string is
					// used in the message.
					if(monsterName == null) {
						monsterName = "";
						PListNode node = GameDataFactory.getInstance().getMonsterById(monsterId);
						if(node != null) {
							// Retrieve name of monster
							PListNode nameNode = node.getChild("name");
							if(nameNode != null) {
								monsterName = (String) nameNode.value;
							}
						}
					}

					// Retrieve bonus value
					BigNumber bonus = GameDataFactory.getInstance().getCrystalBonus();

					// The divisor 10 * 600 is 6000 ms. For example, 60000 ms since the timestamp
					// gives 10, and anything under 6000 ms gives 0, which makes the bonus zero.
					long readyIntervalMinutes = (System.currentTimeMillis() - FenbevexApplicationContext.getInstance().getWaitTreasureBoxFallingTimestamp()) / (10 * 600);

					// The bonus is crystal bonus × SCALE_FACTOR_B × readyIntervalMinutes, each
					// factor wrapped as BigDecimal for BigNumber.multiply.
					BigNumber offlineBonus = bonus.multiply(new BigDecimal(FenbevexConstants.SCALE_FACTOR_B)).multiply(new BigDecimal(readyIntervalMinutes));

					show24HoursNotice(monsterName, offlineBonus.toDisplayString());
				}
			} else if(ACTION_SERVICE_DOWN.equals(action)) {
				showServiceDownNotice();
			} else if(ACTION_ENOUGH_EXP.equals(action)) {
				showEnoughExpNotice();
			}
		}
	}

	private void showServiceDownNotice() {
		postNotification(this, getString(R.string.notification_exit_fenbevex_still_counting_steps_title), getString(R.string.notification_exit_fenbevex_still_counting_steps));
	}
	
	private void show24HoursNotice(String monsterName, String bonus) {
		// The message format gets the monster name twice, as its first and third arguments, with
		// the bonus string between them.
		postNotification(this, getString(R.string.notification_collect_lots_of_crystals_when_you_are_away_title),
				getString(R.string.notification_collect_lots_of_crystals_when_you_are_away, monsterName, bonus, monsterName));
	}
	
	private void showEnoughExpNotice() {
		postNotification(this, getString(R.string.notification_earned_lots_of_exp_already_title),
				getString(R.string.notification_earned_lots_of_exp_already));
	}

	private void postNotification(Context context, String title, String message) {
		NotificationCompat.Builder builder = 
				new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.ic_launcher)
		.setLargeIcon(((BitmapDrawable)context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap())
		.setContentTitle(title)
		.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
		.setAutoCancel(true)
		.setTicker(message)
		.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
		.setLights(Color.RED, 500, 500)
		.setWhen(System.currentTimeMillis())
		.setContentText(message);

		// With every activity stopped, the tap opens MainActivity. Otherwise the PendingIntent
		// wraps an intent with no component or action.
		if(FenbevexApplicationContext.getInstance().areAllActivitiesStopped()) {
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
			builder.setContentIntent(pendingIntent);
		} else {
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
			builder.setContentIntent(pendingIntent);
		}

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}
	
	/**
	 * Cancels every notification this app has posted, including the push ones with id 10000, not
	 * just NOTIFICATION_ID.
	 */
	public static void cancelAllNotifications(Context context) {
		((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
