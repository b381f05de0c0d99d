/*
 * Exercises the main screen on the host from LaunchTest.prepareHost: page switching, the counters
 * in its action bar, hint overlays, back-to-exit, renaming the monster, the daily gift and the
 * forced logout. Each test seeds the stored progress or the application flags, then opens
 * MainActivity through open(), which keeps the controller and lets 1.5 s of looper time pass. It
 * then drives callbacks, clicks or back presses and checks views and stored data. The @After
 * method tears that controller down, so every test must call open().
 */
package com.fenbevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.di.GameDataFactory;

import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.Monster;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class MainActivityTest extends ServerTest {
	private FenbevexApplicationContext app;
	private ActivityController<MainActivity> controller;

	@Before
	public void init() {
		app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
		// Every test gets media with a 2 s length and a created pedometer service to bind to.
		LaunchTest.prepareHost();
	}

	/** Runs the main looper for that long, giving the server's replies time to come back. */
	private static void idle(long millis) throws InterruptedException {
		TestScreens.idle(millis, 5);
	}

	private MainActivity open() throws InterruptedException {
		// The controller is kept in a field for close(), which would fail if no screen had been
		// opened.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle(1500);
		return controller.get();
	}

	/** Closing the screen stops the home page's timer, which would otherwise post into later tests. */
	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	private static String text(MainActivity screen, int id) {
		// Title and counters live in the screen's action view, not in its content view.
		return ((TextView) screen.getActionView().findViewById(id)).getText().toString();
	}

	/** Whether a counter's switcher got that text (Robolectric does not track which of its two views shows). */
	private static boolean shows(MainActivity screen, int id, String text) {
		TextSwitcher switcher = (TextSwitcher) screen.getActionView().findViewById(id);
		// Child 0 is checked, then child 1; either one holding exactly the text counts as shown.
		return text.contentEquals(((TextView) switcher.getChildAt(0)).getText()) || text.contentEquals(((TextView) switcher.getChildAt(1)).getText());
	}

	/** Signs a member up on the server and keeps its id and token, as a login does. */
	private void signIn() throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/v2/member/create").openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			// A random identifier makes a fresh Facebook member on every call.
			out.write(("{\"LoginService\":\"facebook\",\"Identifier\":\"" + UUID.randomUUID() + "\"}").getBytes(StandardCharsets.UTF_8));
		}
		JSONObject data = new JSONObject(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
		// The id comes from FenbevexId in the create reply, and the token and its issue time from
		// its Token object.
		app.setUserId(data.getString("FenbevexId"));
		app.saveFenbevexAccessToken(data.getJSONObject("Token").getString("token"), data.getJSONObject("Token").getString("issued"));
	}

	@Test
	public void tabsAndSwipesSwitchPagesAndTitles() throws Exception {
		MainActivity screen = open();
		assertEquals(app.getString(R.string.title_home), text(screen, R.id.title_textView));

		screen.findViewById(R.id.shopTab).performClick();
		idle(200);
		// The shop tab moves the pager to page 1, and the title and tab selection follow.
		assertEquals(1, screen.mViewPager.getCurrentItem());
		assertEquals(app.getString(R.string.title_shop), text(screen, R.id.title_textView));
		assertTrue(screen.findViewById(R.id.shopTab).isSelected());

		// Setting the pager directly, as a swipe would, to page 3 must switch the title to Me and
		// move the selection from the shop tab to the Me tab.
		screen.mViewPager.setCurrentItem(3);
		idle(200);
		assertEquals(app.getString(R.string.title_me), text(screen, R.id.title_textView));
		assertTrue(screen.findViewById(R.id.meTab).isSelected());
		assertFalse(screen.findViewById(R.id.shopTab).isSelected());
	}

	@Test
	public void countersShowTheStoredBalancesAndFollowAReportedGain() throws Exception {
		CurrentStats stats = GameDataFactory.getInstance().getProgress();
		stats.setCrystalEarned("120");
		stats.setCrystalSpent("20");
		stats.setVoucherEarned("7");
		stats.setVoucherSpent("0");
		stats.setExpEarned("50");
		stats.setExpSpent("0");
		app.getDaoSession().update(stats);
		MainActivity screen = open();
		// The counters are expected to show earned less spent: crystals 120 − 20 = 100, vouchers 7
		// − 0 = 7, experience 50 − 0 = 50.
		assertTrue(shows(screen, R.id.actionbar_crystal_textView, "100"));
		assertTrue(shows(screen, R.id.actionbar_voucher_textView, "7"));
		assertTrue(shows(screen, R.id.actionbar_exp_textView, "50"));

		// After earned crystals rise to 150 and the screen gets callback 210, the crystal counter
		// must show 150 − 20 = 130.
		stats.setCrystalEarned("150");
		app.getDaoSession().update(stats);
		screen.onFragmentCallback(210, null);
		idle(500);
		assertTrue(shows(screen, R.id.actionbar_crystal_textView, "130"));
	}

	@Test
	public void hintsSlideUpAndGoAway() throws Exception {
		MainActivity screen = open();
		HashMap<String, Object> hint = new HashMap<String, Object>();
		hint.put("hintMessage", "Pat your monster");
		// Callback 400 with a hintMessage must make the overlay visible with that text.
		screen.onFragmentCallback(400, hint);
		idle(100);
		View tips = screen.findViewById(R.id.overlayContentContainer);
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals("Pat your monster", ((TextView) tips.findViewById(R.id.messageTextView)).getText().toString());

		hint = new HashMap<String, Object>();
		hint.put("hintMessage", "You earned 5 crystals");
		hint.put("hintMessageIconResId", R.drawable.ic_crystal);
		// Callback 401 with a message and an icon must replace the shown text; after 4 s more of
		// looper time the message is no longer on screen.
		screen.onFragmentCallback(401, hint);
		idle(100);
		View shown = tips.findViewById(R.id.messageTextView);
		assertEquals("You earned 5 crystals", ((TextView) shown).getText().toString());
		idle(4000);
		assertFalse(shown.isShown());
	}

	@Test
	public void backTwiceExits() throws Exception {
		MainActivity screen = open();
		// The first back press only warns with a toast; the second, straight after, finishes the
		// screen.
		screen.onBackPressed();
		idle(100);
		assertFalse(screen.isFinishing());
		assertEquals(app.getString(R.string.message_double_tab_to_exit), ShadowToast.getTextOfLatestToast());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void renamingThePetSavesTheNameButNotAnEmptyOne() throws Exception {
		MainActivity screen = open();
		// A monster row with id 1 is stored, the progress points at it and the current world is
		// reloaded before the title is clicked.
		app.getDaoSession().getMonsterDao().insertOrReplace(new Monster(1L, 0, 2, 0L, 0, null, 1));
		GameDataFactory.getInstance().getProgress().setMonsterId("1");
		GameDataFactory.getInstance().loadCurrentWorld(app.getDaoSession());
		screen.getActionView().findViewById(R.id.title_textView).performClick();
		// The rename dialog is found in the full-screen overlay by tag 10005; whether it is still
		// there after OK tells whether it closed.
		View dialog = screen.findViewById(R.id.fullscreenOverlayContainer).findViewWithTag(10005);
		EditText field = (EditText) dialog.findViewById(R.id.editText);
		// An empty name is refused: after OK the dialog must still be there.
		field.setText("");
		dialog.findViewById(R.id.okButton).performClick();
		assertNotNull(screen.findViewById(R.id.fullscreenOverlayContainer).findViewWithTag(10005));

		field.setText("Momo");
		dialog.findViewById(R.id.okButton).performClick();
		assertNull(screen.findViewById(R.id.fullscreenOverlayContainer).findViewWithTag(10005));
		// Clearing the session's cached entities makes the load read the saved row rather than an
		// object the session already holds.
		app.getDaoSession().clear();
		assertEquals("Momo", app.getDaoSession().getMonsterDao().load(1L).getName());
	}

	@Test
	public void dueDailyGiftShowsAndItsOkCreditsTheGift() throws Exception {
		signIn();
		// The guide and home tutorial are marked done before the screen opens.
		app.setUserGuideTutorialStep(8);
		app.setHomeTutorialShowed(true);
		// Earned crystals before the gift, for the +100 check after OK.
		long crystals = Long.parseLong(GameDataFactory.getInstance().getProgress().getCrystalEarned());
		MainActivity screen = open();
		idle(1500);
		// The gift sits in the fragment tagged overlay0, and its collected date is already set
		// while it shows.
		View gift = screen.getSupportFragmentManager().findFragmentByTag("overlay0").getView();
		assertTrue(gift.isShown());
		assertNotNull(GameDataFactory.getInstance().getProfile().getDailyGiftCollected());
		GridView days = (GridView) gift.findViewById(R.id.gridView);
		// Day 0's cell must not show the passed icon.
		assertEquals(View.GONE, days.getAdapter().getView(0, null, days).findViewById(R.id.passedIconImageView).getVisibility());

		idle(500);
		gift.findViewById(R.id.ok_button).performClick();
		idle(200);
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("overlay0"));
		// OK must add 100 earned crystals and store exactly one daily-gift record.
		assertEquals(crystals + 100, Long.parseLong(GameDataFactory.getInstance().getProgress().getCrystalEarned()));
		assertEquals(1, app.getDaoSession().getDailyGiftRecordDao().count());
	}

	@Test
	public void logoutFromTheConfirmDialogClearsTheUser() throws Exception {
		signIn();
		// The token is marked invalid with a message before opening; the screen must show that
		// message in a dialog whose OK clears the member id and finishes the screen.
		app.setServerTokenValid(false, "Invalid token");
		app.setUserGuideTutorialStep(8);
		app.setHomeTutorialShowed(true);
		MainActivity screen = open();
		idle(1500);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Invalid token", ((TextView) confirm.findViewById(R.id.contentTextView)).getText().toString());
		confirm.findViewById(R.id.okButton).performClick();
		assertNull(app.getFenbevexUserId());
		assertTrue(screen.isFinishing());
	}
}
