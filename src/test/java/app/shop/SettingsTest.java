/*
 * Robolectric tests of the settings page, which is opened inside FragmentWrapperActivity against
 * the test server that ServerTest exposes through server.url(). Each test builds the page with
 * open(), clicks its containers, and checks labels, stored records, started intents and dialogs.
 * The height and weight picker screens are built from the intent the page started for a result.
 * Their outcome goes back through receiveResult, so the page re-reads what the picker stored.
 * Backup and logout tests first create a real member on the server with signInBackedUpElsewhere,
 * so the app holds a valid id and token whose cloud backup names a different device.
 */
package app.shop;

import com.fenbevex.android.ServerTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.crystal.BigNumber;
import app.di.GameDataFactory;

import com.fenbevex.android.ChosenMonster;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.IntroVideoActivity;
import com.fenbevex.android.LaunchTest;
import com.fenbevex.android.MainActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.TestScreens;
import com.fenbevex.android.TutorialActivity;
import com.fenbevex.android.animation.DailyGiftAnimation;
import com.fenbevex.android.service.PedometerService;
import com.fenbevex.android.settings.HeightSettingActivity;
import com.fenbevex.android.settings.WeightSettingActivity;
import com.fenbevex.android.storage.LocationRecord;
import com.uservoice.uservoicesdk.UserVoice;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;


public class SettingsTest extends ServerTest {
	/**
	 * Application singleton, fetched again in each init, so all tests work on the same database
	 * and preferences.
	 */
	private FenbevexApplicationContext app;

	@Before
	public void init() {
		// Every media source reports a 2000 ms duration and no preparation delay, so sounds and
		// videos the screens play can prepare without real media files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		app = FenbevexApplicationContext.getInstance();
		// Blocks until the app's data layer is ready, so the DAO and game-data reads in the tests
		// never see a half-built state.
		app.waitUntilInitialized();
	}

	/**
	 * Lets queued main-thread and background work run for about the given time through the shared
	 * TestScreens helper.
	 */
	private static void idle(long millis) throws InterruptedException {
		TestScreens.idle(millis, 5);
	}

	private FragmentWrapperActivity open() throws InterruptedException {
		// The wrapper picks its page from the "fragmentId" extra; 8 is the value every test here
		// uses to reach the settings page.
		Intent intent = new Intent(app, FragmentWrapperActivity.class).putExtra("fragmentId", 8);
		// setup() drives the activity through create, start and resume, and the following 300 ms
		// idle lets the page finish loading its values.
		FragmentWrapperActivity screen = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
		idle(300);
		return screen;
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
	 * is not in the current layout.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A member signed up from another phone, with its backup (crystals 5555, distance in km, male), whose id and token this app keeps, as a login does. */
	private void signInBackedUpElsewhere() throws Exception {
		// Creating the member straight on the server with its own DeviceId and DeviceName makes
		// its stored backup belong to another device than this app's.
		HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/v2/member/create").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("DeviceId", "other-phone");
		http.setRequestProperty("DeviceName", "Other Phone");
		try (OutputStream out = http.getOutputStream()) {
			// System.nanoTime() in the Identifier makes each call create a fresh member, so tests
			// never find one left by an earlier run.
			out.write(("{\"LoginService\":\"facebook\",\"Identifier\":\"fb-" + System.nanoTime() + "\",\"Current\":{\"crystalEarned\":\"5555\","
					+ "\"crystalSpent\":\"0\",\"expEarned\":\"0\",\"expSpent\":\"0\",\"voucherEarned\":\"0\",\"voucherSpent\":\"0\",\"syncId\":\"0\",\"worldId\":\"0\","
					+ "\"monsterId\":\"8\"},\"Monster\":[{\"id\":\"8\",\"order\":1,\"currentLevel\":1}],\"Setting\":{\"distanceUnit\":\"km\",\"gender\":\"male\"}}").getBytes(StandardCharsets.UTF_8));
		}
		// The "\\A" delimiter makes next() return the whole response body, which is parsed for its
		// "data" object.
		JSONObject data = new JSONObject(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
		app.setUserId(data.getString("FenbevexId"));
		app.saveFenbevexAccessToken(data.getJSONObject("Token").getString("token"), data.getJSONObject("Token").getString("issued"));
		// Recording a login-service auth is what switches the page's logout cell from the sign-in
		// title to the logout label.
		app.saveLoginServiceAuth("facebook", "fb-1", "Me");
	}

	/**
	 * NumberPicker.setValue does not notify its OnValueChangeListener, so the listener is called
	 * by hand with the old and new values, as a user scroll would. The screen passed must be the
	 * listener that owns the picker.
	 */
	private static void pick(NumberPicker.OnValueChangeListener screen, NumberPicker picker, int value) {
		int old = picker.getValue();
		picker.setValue(value);
		screen.onValueChange(picker, old, value);
	}

	@Test
	public void heightTypedInInchesIsReadBackInCmAndWeightSavesOnBack() throws Exception {
		FragmentWrapperActivity screen = open();
		screen.findViewById(R.id.heightSettingContainer).performClick();
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		HeightSettingActivity height = Robolectric.buildActivity(HeightSettingActivity.class, request.intent).setup().get();
		// Picker 3 selects the unit; 1 switches to inches, which the unit label confirms before
		// the height is entered in picker 1.
		pick(height, (NumberPicker) height.findViewById(R.id.numberPicker3), 1);
		pick(height, (NumberPicker) height.findViewById(R.id.numberPicker1), 70);
		assertEquals("inches", text(height, R.id.heightUnitTextView));
		height.onBackPressed();
		// The result is CANCELED and carries no data, yet the page shows the new height, so the
		// picker saved it itself and the page reloads from storage.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals("70.0 inches", text(screen, R.id.heightValueTextView));

		// Rebuilding from the same request intent shows the stored value is read back: picker 1
		// starts at 70.
		height = Robolectric.buildActivity(HeightSettingActivity.class, request.intent).setup().get();
		assertEquals(70, ((NumberPicker) height.findViewById(R.id.numberPicker1)).getValue());
		// Switching picker 3 back to 0 converts the stored 70 inches, which the screen shows as
		// 177.0 in cm.
		pick(height, (NumberPicker) height.findViewById(R.id.numberPicker3), 0);
		assertEquals("177.0", text(height, R.id.heightValueTextView));
		height.onBackPressed();
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals("177.0 cm", text(screen, R.id.heightValueTextView));

		screen.findViewById(R.id.weightSettingContainer).performClick();
		request = shadowOf(screen).getNextStartedActivityForResult();
		WeightSettingActivity weight = Robolectric.buildActivity(WeightSettingActivity.class, request.intent).setup().get();
		pick(weight, (NumberPicker) weight.findViewById(R.id.numberPicker2), 0);
		pick(weight, (NumberPicker) weight.findViewById(R.id.numberPicker1), 70);
		// The kg entry of 70 is converted when picker 3 switches to pounds, and the label shows
		// 154.0.
		pick(weight, (NumberPicker) weight.findViewById(R.id.numberPicker3), 1);
		assertEquals("154.0", text(weight, R.id.weightValueTextView));
		// The drawer-menu button finishes the weight screen the way back does, and the value is
		// still saved.
		weight.findViewById(R.id.drawerMenu).performClick();
		assertTrue(weight.isFinishing());
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals("154.0 lbs", text(screen, R.id.weightValueTextView));
	}

	@Test
	public void togglesAndVolumesSaveAndRewardsComeOnce() throws Exception {
		// Forces a known start of male and km, so one click on each toggle must give female and
		// mi.
		LocationRecord player = GameDataFactory.getInstance().getPlayer();
		player.setGender("male");
		player.setDistanceUnit("km");
		app.getDaoSession().update(player);
		// A null rated version leaves the rate-us reward unclaimed, so the first rating must grant
		// it.
		GameDataFactory.getInstance().getProfile().setRatedVersion(null);
		app.setSoundBackgroundVolume(0);
		FragmentWrapperActivity screen = open();
		screen.findViewById(R.id.genderSettingContainer).performClick();
		screen.findViewById(R.id.distanceMeasurementSettingContainer).performClick();
		assertEquals(app.getString(R.string.label_female), text(screen, R.id.genderValueTextView));
		assertEquals(app.getString(R.string.label_mi), text(screen, R.id.distanceMeasurementValueTextView));
		// Clearing the session cache makes loadAll read from the database, proving the toggles
		// were written and not only held in memory.
		app.getDaoSession().clear();
		player = app.getDaoSession().getLocationRecordDao().loadAll().get(0);
		assertEquals("female", player.getGender());
		assertEquals("mi", player.getDistanceUnit());
		// With volume level 0 the label reads "low"; one click moves the level to 1, which the
		// page labels "off".
		assertEquals(app.getString(R.string.label_volumn_low), text(screen, R.id.backgroundMusicValueTextView));
		screen.findViewById(R.id.backgroundMusicSettingContainer).performClick();
		assertEquals(1, app.getSoundBackgroundVolume());
		assertEquals(app.getString(R.string.label_volumn_off), text(screen, R.id.backgroundMusicValueTextView));

		screen.findViewById(R.id.rateUsContainer).performClick();
		IntentForResult rate = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_VIEW, rate.intent.getAction());
		// Returning OK from the store view starts the daily-gift animation with 200 gifts; a
		// second OK return starts nothing, so the reward is paid once.
		shadowOf(screen).receiveResult(rate.intent, Activity.RESULT_OK, null);
		Intent gift = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(DailyGiftAnimation.class.getName(), gift.getComponent().getClassName());
		assertEquals("200", gift.getStringExtra("numberOfGifts"));
		shadowOf(screen).receiveResult(rate.intent, Activity.RESULT_OK, null);
		assertNull(shadowOf(screen).getNextStartedActivityForResult());

		// The follow cell works the same way: one reward on the first return, none after.
		screen.findViewById(R.id.followUsOnTwitterLikeView).performClick();
		IntentForResult follow = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("https://twitter.com/exampleapp", follow.intent.getDataString());
		shadowOf(screen).receiveResult(follow.intent, Activity.RESULT_OK, null);
		assertEquals(DailyGiftAnimation.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
		shadowOf(screen).receiveResult(follow.intent, Activity.RESULT_OK, null);
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
	}

	/**
	 * The zh-rTW qualifier loads the Traditional Chinese resources, where the follow-us container
	 * must be visible.
	 */
	@Test
	@Config(qualifiers = "zh-rTW")
	public void traditionalChineseSettingsOfferTwitterAndInstagram() throws Exception {
		FragmentWrapperActivity screen = open();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.followUsOnTwitterContainer).getVisibility());
	}

	@Test
	public void cellsOpenTutorialHelpIntroAndSignIn() throws Exception {
		FragmentWrapperActivity screen = open();
		screen.findViewById(R.id.viewTutorialContainer).performClick();
		Intent tutorial = shadowOf(screen).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		// Under the default locale the tutorial is started with the English tutorial array as its
		// "mResourceId" extra.
		assertEquals(R.array.tutorial_en, tutorial.getIntExtra("mResourceId", 0));

		screen.findViewById(R.id.faqsContainer).performClick();
		screen.findViewById(R.id.feedbackContainer).performClick();
		// Only the last two launches are compared, because the recorded list may hold entries from
		// earlier tests.
		List<String> launches = UserVoice.getLaunches();
		assertEquals("[UserVoice, Forum]", launches.subList(launches.size() - 2, launches.size()).toString());

		screen.findViewById(R.id.replayIntroVideoContainer).performClick();
		assertEquals(IntroVideoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// With no login recorded, the logout cell shows the social-login title and opens the
		// wrapper on fragment 12 in place of logging out.
		assertEquals(app.getString(R.string.title_social_login), text(screen, R.id.logoutTextView));
		screen.findViewById(R.id.logoutContainer).performClick();
		Intent signIn = shadowOf(screen).getNextStartedActivity();
		assertEquals(FragmentWrapperActivity.class.getName(), signIn.getComponent().getClassName());
		assertEquals(12, signIn.getIntExtra("fragmentId", 0));
	}

	@Test
	public void backupMadeOnAnotherPhoneIsOverwrittenOnlyAfterAsking() throws Exception {
		signInBackedUpElsewhere();
		FragmentWrapperActivity screen = open();
		assertEquals(app.getString(R.string.label_logout), text(screen, R.id.logoutTextView));
		// The server already holds a backup from "Other Phone", so backing up first raises a
		// conflict dialog naming that device and sets the app's conflict flag.
		screen.findViewById(R.id.backupDataContainer).performClick();
		idle(1500);
		Dialog conflict = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) conflict.findViewById(R.id.contentTextView)).getText().toString().contains("Other Phone"));
		assertTrue(app.isBackupDeviceConflict());

		// OK on the conflict asks once more with the reset-from-cloud message; only the second OK
		// overwrites the cloud copy, clears the flag and shows the last-backup time.
		conflict.findViewById(R.id.okButton).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dialog_message_reset_backup_from_cloud),
				((TextView) confirm.findViewById(R.id.contentTextView)).getText().toString());
		confirm.findViewById(R.id.okButton).performClick();
		idle(1500);
		assertFalse(app.isBackupDeviceConflict());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lastBackupDataTextView).getVisibility());

		// Once the cloud backup is this device's own, a new backup opens the plain backup dialog
		// with no conflict.
		screen.findViewById(R.id.backupDataContainer).performClick();
		idle(1500);
		assertEquals(app.getString(R.string.label_backup_data),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleTextView)).getText().toString());
		assertFalse(app.isBackupDeviceConflict());
	}

	@Test
	public void aRestoredBackupReachesTheMainScreenAndTheSettingsAndALaterSaveKeepsIt() throws Exception {
		ChosenMonster.first();
		LocationRecord player = GameDataFactory.getInstance().getPlayer();
		player.setDistanceUnit("mi");
		player.setGender("female");
		app.getDaoSession().update(player);
		signInBackedUpElsewhere();
		LaunchTest.prepareHost();
		// Main is started and then paused so it can be resumed after the restore and must redraw
		// its crystal counter from the restored data.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.pause();
		FragmentWrapperActivity screen = open();
		screen.findViewById(R.id.backupDataContainer).performClick();
		idle(1500);
		// Cancel on the conflict dialog, then OK on the next one, restores the cloud backup in
		// place of overwriting it.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		idle(1500);

		assertEquals(app.getString(R.string.label_km), text(screen, R.id.distanceMeasurementValueTextView));
		assertEquals(app.getString(R.string.label_male), text(screen, R.id.genderValueTextView));
		main.resume();
		TextSwitcher crystals = (TextSwitcher) main.get().getActionView().findViewById(R.id.actionbar_crystal_textView);
		// The counter keeps its BigNumber in the view tag; 5555 is the crystalEarned value sent in
		// signInBackedUpElsewhere.
		assertEquals(5555L, ((BigNumber) crystals.getTag()).toLong());
		// A later gender click saves the settings again; after the cache is cleared, the distance
		// unit must still be the restored km and not the earlier local mi.
		screen.findViewById(R.id.genderSettingContainer).performClick();
		app.getDaoSession().update(GameDataFactory.getInstance().getProgress());
		app.getDaoSession().clear();
		assertEquals("km", app.getDaoSession().getSettingDao().load(1L).getDistanceUnit());
		assertEquals("5555", app.getDaoSession().getCurrentDao().load(1L).getCrystalEarned());
		main.pause().stop().destroy();
	}

	@Test
	public void logoutBacksUpThenWipesTheUserEndsItsSessionAndStopsThePedometer() throws Exception {
		signInBackedUpElsewhere();
		String token = app.getFenbevexAccessToken();
		FragmentWrapperActivity screen = open();
		screen.findViewById(R.id.logoutContainer).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		// The backup's reply starts the logout; the network sends the logout's request only after the wipe, as a slow one does.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// Stopping the queue for 300 ms holds back the logout request while the local wipe runs;
		// starting it again lets the request go out after the wipe.
		app.getRequestQueue().stop();
		idle(300);
		app.getRequestQueue().start();
		idle(1500);

		// The server answers the saved token with "Invalid token", which shows the logout ended
		// the server session.
		HttpURLConnection status = (HttpURLConnection) new URL(server.url() + "/v3/status/get").openConnection();
		status.setRequestProperty("Token", token);
		assertEquals("Invalid token", new JSONObject(new Scanner(status.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("errorMessage"));

		assertNull(app.getFenbevexUserId());
		assertTrue(screen.isFinishing());
		// The page finishes with an "exit_app" result, and the pedometer service is the next
		// service stopped.
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("exit_app", false));
		assertEquals(PedometerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
