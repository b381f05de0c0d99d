/*
 * Runs the application's init task and checks what it leaves behind: a database file, default
 * progress and loaded game data. It then writes rows through the DAO session, reruns init with a
 * given user id, and checks that the rows reload from the right per-user database. Every check
 * first waits for init to end.
 */
package com.fenbevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.Food;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.storage.LimitedOffer;
import com.fenbevex.android.storage.Message2;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.storage.MonsterCustomization;
import com.fenbevex.android.storage.WorldRecord;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.crystal.BigNumber;
import app.di.GameDataFactory;

@RunWith(RobolectricTestRunner.class)
public class FenbevexApplicationContextTest {

	private FenbevexApplicationContext app;

	@Before
	public void start() throws InterruptedException {
		app = (FenbevexApplicationContext) RuntimeEnvironment.getApplication();
		awaitInitialization();
	}

	/**
	 * waitUntilInitialized blocks, so it runs on its own thread, and join(60000) bounds the wait.
	 * A thread still alive after 60 s fails the test instead of hanging it.
	 */
	private void awaitInitialization() throws InterruptedException {
		Thread waiter = new Thread(app::waitUntilInitialized);
		waiter.start();
		waiter.join(60000);
		assertFalse("initialization did not finish", waiter.isAlive());
	}

	/**
	 * The user id is set before the init task starts because it picks the database file. After
	 * setUserId("u42"), fenbevex-u42.db exists.
	 */
	private void reopen(String userId) throws InterruptedException {
		app.setUserId(userId);
		app.startInitTask();
		awaitInitialization();
	}

	@Test
	public void startLoadsGameDataAndWritesDefaultProgress() {
		// Without a user id the data goes to fenbevex-local.db. A fresh start writes one progress
		// row with 150 crystals and zero vouchers and experience.
		assertTrue(app.getDatabasePath("fenbevex-local.db").exists());
		assertEquals(1, app.getDaoSession().getCurrentDao().count());
		CurrentStats progress = GameDataFactory.getInstance().getProgress();
		assertEquals("150", progress.getCrystalEarned());
		assertEquals("0", progress.getVoucherEarned());
		assertEquals("0", progress.getExpEarned());
		assertNotNull(GameDataFactory.getInstance().getProfile());
		assertEquals("lele", GameDataFactory.getInstance().getMonsterById("8").getChild("name").value);
		assertEquals("wokaland", GameDataFactory.getInstance().getWorldById("0").getChild("name").value);
	}

	@Test
	public void gameStateWrittenThroughTheSessionIsThereAfterReopening() throws InterruptedException {
		DaoSession session = app.getDaoSession();
		CurrentStats progress = GameDataFactory.getInstance().getProgress();
		// Adding "10B" to the default "150" must be stored as "10000000150", that is
		// 10,000,000,000 + 150.
		progress.setCrystalEarned(new BigNumber(progress.getCrystalEarned()).add("10B").toStorageString());
		progress.setVoucherEarned("25");
		// "1.5AA" must come back from its storage string and format to the same text after
		// reloading.
		progress.setExpEarned(new BigNumber("1.5AA").toStorageString());
		progress.setTodaySteps(4321L);
		// Monster id "5" matches the Monster inserted next, named "Momo", so after reloading the
		// current world carries that name.
		progress.setMonsterId("5");
		session.update(progress);
		// The monster, world and customization rows are saved with null orders. After reopening
		// they read 2, 2 and 5.
		session.getMonsterDao().insert(new Monster(5L, 0, 3, 7L, 0, "Momo", null));
		session.getWorldDao().insertOrReplace(new WorldRecord(2L, 4, null));
		session.getFoodDao().insert(new Food(1L, 6L, 2L, 6L, 4L));
		session.getMonsterCustomizationDao().insert(new MonsterCustomization(2005L, 2, null, 5L, 5L));
		session.getLimitedOfferDao().insert(new LimitedOffer("offer-1", 100L, 20L, "More crystals", "Offer", null, "crystal", true, new Date(), 6.0, null, new Date()));
		session.getMessageDao().insert(new Message2(1L, "Hello", "Welcome", "text", new Date(), false, null, 1L));
		session.getHistoryDao().insert(new History(null, 12.5, new Date(), new Date(), 800.0, 60000L, "150", "0", false, "sensor", 0.7, 1000L, true, "walking", "2026-12-16", 1L));

		reopen(null);

		DaoSession reopened = app.getDaoSession();
		// Reopening builds a new DaoSession, so the reads below come from the database and not
		// from cached objects.
		assertNotSame(session, reopened);
		CurrentStats reloaded = GameDataFactory.getInstance().getProgress();
		assertEquals("10000000150", reloaded.getCrystalEarned());
		assertEquals("25", reloaded.getVoucherEarned());
		assertEquals("1.5AA", new BigNumber(reloaded.getExpEarned()).format());
		assertEquals(Long.valueOf(4321L), reloaded.getTodaySteps());
		assertEquals("Momo", GameDataFactory.getInstance().getCurrentWorld().getName());
		// rows saved without an order get the default one when the database is opened
		assertEquals(Integer.valueOf(2), reopened.getMonsterDao().load(5L).getOrder());
		assertEquals(Integer.valueOf(2), reopened.getWorldDao().load(2L).getOrder());
		assertEquals(Integer.valueOf(5), reopened.getMonsterCustomizationDao().load(2005L).getOrder());
		assertEquals(Long.valueOf(4L), reopened.getFoodDao().load(1L).getQuantityOwned());
		assertEquals("More crystals", reopened.getLimitedOfferDao().load("offer-1").getDescription());
		assertEquals("Welcome", reopened.getMessageDao().load(1L).getTitle());
		assertEquals(Long.valueOf(1000L), reopened.getHistoryDao().loadAll().get(0).getSteps());
	}

	@Test
	public void signedInUserHasOwnDatabase() throws InterruptedException {
		// 999 is written to the local database before switching. u42 then gets its own fresh file
		// with the default 150, and switching back to no user shows 999 again.
		CurrentStats progress = GameDataFactory.getInstance().getProgress();
		progress.setCrystalEarned("999");
		app.getDaoSession().update(progress);

		reopen("u42");
		assertTrue(app.getDatabasePath("fenbevex-u42.db").exists());
		assertEquals("150", GameDataFactory.getInstance().getProgress().getCrystalEarned());

		reopen(null);
		assertEquals("999", GameDataFactory.getInstance().getProgress().getCrystalEarned());
	}
}
