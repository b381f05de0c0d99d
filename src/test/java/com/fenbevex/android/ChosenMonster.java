package com.fenbevex.android;

import app.di.GameDataFactory;

import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.Monster;

/** Test data: the monster picked on the home screen, left as HomeFragment.selectMonster leaves it. */
public final class ChosenMonster {
	public static Monster choose(String name) {
		adopt(1L, 1, 1, name);
		return GameDataFactory.getInstance().getCurrentWorld();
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
