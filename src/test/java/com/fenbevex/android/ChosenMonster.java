package com.fenbevex.android;

import app.di.GameDataFactory;

import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.Monster;

/** Test data: the monster picked on the home screen, left as HomeFragment.selectMonster leaves it. */
public final class ChosenMonster {
	public static Monster choose(String name) {
		DaoSession session = FenbevexApplicationContext.getInstance().getDaoSession();
		session.getMonsterDao().insertOrReplace(new Monster(1L, 0, 1, 0L, 0, name, 1));
		CurrentStats progress = GameDataFactory.getInstance().getProgress();
		progress.setMonsterId("1");
		session.update(progress);
		GameDataFactory.getInstance().loadCurrentWorld(session);
		GameDataFactory.getInstance().refreshOwnedBonus();
		GameDataFactory.getInstance().refreshCrystalBonus();
		return GameDataFactory.getInstance().getCurrentWorld();
	}
}
