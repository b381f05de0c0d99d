/*
 * Runs LoginActivity against the test server for each sign-in service and checks what a sign-in
 * leaves behind: the member id, the per-member database file and the restored or carried-over
 * stats. createMember posts a member straight to the server's create endpoint under another device
 * id. login(Intent) builds the sign-in screen while holding the server's lock, then idles until
 * the screen finishes or the wait runs out; LaunchTest uses it too. The last test follows the
 * Me-page route through the settings and social screens up to the LoginActivity start.
 */
package com.fenbevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.NoConnectionError;
import com.facebook.FacebookStandIn;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.ProfileRecord;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StandInServer;

public class LoginTest extends ServerTest {
	private FenbevexApplicationContext app;

	@Before
	public void init() {
		// Media reports a 2 s length for every source, as in LaunchTest.prepareHost.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		app = FenbevexApplicationContext.getInstance();
		// Each test reads and writes the application's data, so it waits for the application's
		// setup first.
		app.waitUntilInitialized();
	}

	private static void idle(long millis) throws InterruptedException {
		TestScreens.idle(millis, 25);
	}

	/** A member that signed up on another phone with the given backup. */
	static JSONObject createMember(StandInServer server, String backup) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/v2/member/create").openConnection();
		http.setDoOutput(true);
		// The request claims a device id other than the app's own.
		http.setRequestProperty("DeviceId", "other-phone");
		try (OutputStream out = http.getOutputStream()) {
			out.write(backup.getBytes(StandardCharsets.UTF_8));
		}
		// The \A delimiter makes next() return the whole body as one token; the member fields sit
		// under "data", and an error status makes getInputStream throw an IOException.
		return new JSONObject(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
	}

	private ActivityController<LoginActivity> login(String service) throws InterruptedException {
		// The service name goes in the extra LoginActivity is started with; the Me-page test
		// checks the same extra.
		return login(new Intent(app, LoginActivity.class).putExtra(LoginActivity.INTENT_KEY_LOGIN_SERVICE, service));
	}

	/** Opens the sign-in screen and lets it run until it closes, for at most 6 s of its time. */
	static ActivityController<LoginActivity> login(Intent intent) throws InterruptedException {
		ActivityController<LoginActivity> controller;
		// The server answers once the screen has drawn, as over a real network.
		synchronized (server) {
			controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
			idle(100);
		}
		// Up to 60 more rounds of 100 ms; the controller is returned even if the screen is still
		// open, which the refused sign-in test depends on.
		for (int i = 0; i < 60 && !controller.get().isFinishing(); i++) {
			idle(100);
		}
		return controller;
	}

	@Test
	public void newFacebookMemberIsCreatedWithTheLocalData() throws Exception {
		FacebookStandIn.setUser("fb-new-1", "Ann", "Lee", "female", "01/01/1991");
		// Row 1 of the current stats gets 777 earned crystals before sign-in, so the later check
		// shows local progress carried into the new member's database.
		CurrentStats local = app.getDaoSession().getCurrentDao().load(1L);
		local.setCrystalEarned("777");
		app.getDaoSession().update(local);

		LoginActivity screen = login("facebook").get();

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		String id = app.getFenbevexUserId();
		assertNotNull(id);
		assertEquals("fb-new-1", app.getLoginServiceUid());
		// The database switches to a file named after the new member id.
		assertTrue(app.getDaoSession().getDatabase().getPath().endsWith("fenbevex-" + id + ".db"));
		assertEquals("777", app.getDaoSession().getCurrentDao().load(1L).getCrystalEarned());
		assertEquals("Ann Lee", ((ProfileRecord) app.getDaoSession().getBasicProfileDao().loadAll().get(0)).getName());
	}

	@Test
	public void existingWeiboMemberGetsItsBackupBack() throws Exception {
		// A Weibo member is created on the server with a backup of 4321 earned crystals and an
		// Android client; signing in with the same identifier must bring that member's id and
		// crystals back.
		ShareSDK.initSDK(app);
		ShareSDK.getPlatform(SinaWeibo.NAME).setUser("wb-old-1", "Wei", "http://avatar.example/wb.png");
		String id = createMember(server, "{\"Identifier\":\"wb-old-1\",\"LoginService\":\"sina-weibo\","
				+ "\"SensitiveProfile\":{\"client\":\"android\"},\"Current\":{\"crystalEarned\":\"4321\",\"worldId\":\"1\",\"monsterId\":\"1\"}}")
				.getString("FenbevexId");

		LoginActivity screen = login("sina-weibo").get();

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(id, app.getFenbevexUserId());
		assertTrue(app.getDaoSession().getDatabase().getPath().endsWith("fenbevex-" + id + ".db"));
		assertEquals("4321", app.getDaoSession().getCurrentDao().load(1L).getCrystalEarned());
	}

	@Test
	public void refusedSignInShowsTheMessageAndOkCloses() throws Exception {
		ShareSDK.initSDK(app);
		ShareSDK.getPlatform(Wechat.NAME).setUser("wx-ios-1", "Wen", null);
		// The member's sensitive profile names an iOS client, and for that case the test expects
		// the refusal message.
		createMember(server, "{\"Identifier\":\"wx-ios-1\",\"LoginService\":\"wechat\",\"SensitiveProfile\":{\"client\":\"ios\"}}");

		LoginActivity screen = login("wechat").get();

		// The refused screen stays open with the message, no member id is kept and the WeChat
		// platform is no longer valid, until OK closes it.
		assertFalse(screen.isFinishing());
		assertEquals(app.getString(R.string.message_not_allowed_transfer_data_between_ios_android),
				((TextView) screen.findViewById(R.id.contentTextView)).getText().toString());
		assertEquals(null, app.getFenbevexUserId());
		assertFalse(ShareSDK.getPlatform(Wechat.NAME).isValid());
		View ok = screen.findViewById(R.id.okButton);
		assertEquals(View.VISIBLE, ok.getVisibility());
		ok.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aFailedMemberSyncShowsCannotConnectAndOk() throws Exception {
		FacebookStandIn.setUser("fb-sync-1", "Sam", "Lee", "male", "01/01/1990");
		// The error listener is called directly with a NoConnectionError instead of waiting on a
		// network failure, with the server's lock held as during login's setup.
		synchronized (server) {
			LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
			new LoginMemberSyncErrorListener(screen).onErrorResponse(new NoConnectionError());
			assertEquals(app.getString(R.string.message_server_cannot_connect),
					((TextView) screen.findViewById(R.id.contentTextView)).getText().toString());
			assertEquals(View.VISIBLE, screen.findViewById(R.id.okButton).getVisibility());
		}
	}

	@Test
	public void signInFromTheMePageLeadsToTheSocialLoginScreenAndTheChosenSignIn() throws Exception {
		// The settings screen opened with fragment id 8 and direct_sns_login set must start, on
		// its own, a screen with fragment id 12 for a result.
		Intent me = new Intent(app, FragmentWrapperActivity.class).putExtra("fragmentId", 8).putExtra("direct_sns_login", true);
		FragmentWrapperActivity settings = Robolectric.buildActivity(FragmentWrapperActivity.class, me).setup().get();
		idle(200);
		Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(12, intent.getIntExtra("fragmentId", 0));

		FragmentWrapperActivity screen = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
		idle(200);
		screen.findViewById(R.id.weiboLoginServiceContainer).performClick();
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("sina-weibo", started.intent.getStringExtra(LoginActivity.INTENT_KEY_LOGIN_SERVICE));

		// A successful result from LoginActivity must make the social screen finish with RESULT_OK
		// in turn.
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}
}
