package com.fenbevex.android;

import app.di.GameDataFactory;

import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.Monster;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Test data: the monster a fresh install starts with, and monsters bought into other slots. */
public final class ChosenMonster {
	/** The app's own first run: the player picks the phone's pedometer on the start screen and gets the first monster, the egg. */
	public static Monster first() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		start.get().findViewById(R.id.buildInPedometerContainer).performClick();
		start.pause().stop().destroy();
		return GameDataFactory.getInstance().getCurrentWorld();
	}

	/** The first monster, named as the rename dialog names it. */
	public static Monster choose(String name) {
		Monster monster = first();
		monster.setName(name);
		FenbevexApplicationContext.getInstance().getDaoSession().update(monster);
		return monster;
	}

	/** Stores a monster bought into the given slot and, for the first slot, makes it the current one. */
	public static void adopt(long id, int order, int level, String name) {
		DaoSession session = FenbevexApplicationContext.getInstance().getDaoSession();
		session.getMonsterDao().insertOrReplace(new Monster(id, 0, level, 0L, 0, name, order));
		if (order == 1) {
			CurrentStats progress = GameDataFactory.getInstance().getProgress();
			progress.setMonsterId(String.valueOf(id));
			session.update(progress);
			GameDataFactory.getInstance().loadCurrentWorld(session);
		}
		GameDataFactory.getInstance().loadWorldsByName();
		GameDataFactory.getInstance().refreshOwnedBonus();
		GameDataFactory.getInstance().refreshCrystalBonus();
	}
}
