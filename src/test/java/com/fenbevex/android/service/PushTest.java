/*
 * Tests push handling under Robolectric against the test server inherited from ServerTest. It
 * covers three paths: a GCM message sent as a broadcast and handled by GcmIntentService, GCM
 * registration while Play services are available, and the MiPush path when Play services report a
 * missing service. GooglePlayServicesUtil.availability is static state shared by every test, so
 * the @After method puts it back to SUCCESS. Token checks poll the server through submitted, while
 * notification checks read the NotificationManager shadow through posted.
 */
package com.fenbevex.android.service;

import com.fenbevex.android.ServerTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.push.PushManager;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.MainActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.receiver.MiPushBroadcastReceiver;
import com.fenbevex.android.storage.SensitiveProfile;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;


public class PushTest extends ServerTest {
	private FenbevexApplicationContext app;

	@Before
	public void init() {
		app = FenbevexApplicationContext.getInstance();
		// The tests read the DAO session and send broadcasts right away, so they wait until the
		// application has finished starting.
		app.waitUntilInitialized();
	}

	@After
	public void playServicesBack() {
		// Without this reset, any test run after miPushRegistersSubscribesAndNotifies would still
		// see Play services as missing.
		GooglePlayServicesUtil.availability = ConnectionResult.SUCCESS;
	}

	private Notification posted() {
		// Gives null when nothing has been posted under this id; the MiPush test reads the same
		// id, so both push paths share one notification slot.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(GcmIntentService.NOTIFICATION_ID);
	}

	/** The token the server took for the provider, once it has come. */
	private static Object submitted(String provider) throws InterruptedException {
		// The server field is static and inherited from ServerTest. The loop tries up to 500
		// times, 10 ms apart, about 5 seconds in all, and returns the Identifier of the first
		// token whose PushProvider matches; on timeout it gives null and the caller's assertions
		// fail.
		for (int wait = 0; wait < 500; wait++) {
			for (Map<String, Object> token : server.pushTokens()) {
				if (provider.equals(token.get("PushProvider"))) {
					return token.get("Identifier");
				}
			}
			Thread.sleep(10);
		}
		return null;
	}

	/** A GCM message as Play services delivers it, through the manifest's receiver to the service. */
	private Notification gcm(Intent message) {
		// The receive action plus this app's package as category is what lets the manifest's GCM
		// receiver pick the broadcast up.
		app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
		// Runs the queued broadcast on the main looper so the receiver gets to start its service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// Skips any other services started before this one; if the queue runs out, started becomes
		// null and the loop ends in a NullPointerException.
		while (!GcmIntentService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(app).getNextStartedService();
		}
		// Robolectric only records started services, so the service is built from the recorded
		// intent and its handler is called directly.
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		return posted();
	}

	@Test
	public void gcmMessagesAreNotifiedUnlessUntitled() {
		// A message without a title posts nothing, so posted() gives null.
		assertNull(gcm(new Intent().putExtra("message", "Walk!")));
		Notification notification = gcm(new Intent().putExtra("title", "Hi").putExtra("message", "Walk!"));
		assertEquals("Hi", shadowOf(notification).getContentTitle());
		assertEquals("Walk!", shadowOf(notification).getContentText());
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void withPlayServicesTheGcmTokenIsKeptAndSubmitted() throws Exception {
		// Profile row 1 exists before registering, so the token has a row to land in and load(1L)
		// can read it back.
		app.getDaoSession().getSensitiveProfileDao().insertOrReplace(new SensitiveProfile(1L, "fb-1", null, null, null, "facebook", "android", "en"));
		PushManager.getInstance().register(app);
		Object token = submitted("gcm");
		assertTrue(token.toString().startsWith("gcm-"));
		assertEquals(token, app.getDaoSession().getSensitiveProfileDao().load(1L).getDeviceToken());
	}

	@Test
	public void miPushRegistersSubscribesAndNotifies() throws Exception {
		GooglePlayServicesUtil.availability = 1; // SERVICE_MISSING
		app.getDaoSession().getSensitiveProfileDao().insertOrReplace(new SensitiveProfile(1L, "fb-1", null, null, null, "facebook", "android", "en"));

		PushManager.getInstance().register(app);
		// Lets main-looper work queued by register finish before the profile is read.
		shadowOf(Looper.getMainLooper()).idle();

		SensitiveProfile profile = app.getDaoSession().getSensitiveProfileDao().load(1L);
		assertEquals("xiaomi", profile.getPushProvider());
		assertTrue(profile.getDeviceToken().startsWith("mipush-"));
		assertTrue(MiPushClient.getAllTopic(app).contains("android-fenbevex"));
		assertTrue(MiPushClient.getAllTopic(app).contains("android-fenbevex-1"));
		assertEquals(profile.getDeviceToken(), submitted("xiaomi"));

		MiPushMessage message = new MiPushMessage();
		// With pass-through set to 1, the receiver takes the notification text from the JSON
		// "message" field and the title from the notification_title_broadcast string.
		message.setPassThrough(1);
		message.setContent("{\"message\":\"Your monster misses you\"}");
		new MiPushBroadcastReceiver().onReceiveMessage(app, message);
		assertEquals(app.getString(R.string.notification_title_broadcast), shadowOf(posted()).getContentTitle());
		assertEquals("Your monster misses you", shadowOf(posted()).getContentText());
	}
}
