/*
 * Adds two crystals on click. It parses the stored crystalEarned string into a BigNumber, adds 2,
 * writes back the plain string form, persists the stats row and refreshes the crystal view.
 */
package com.fenbevex.android;

import android.view.View;

import app.crystal.BigNumber;
import app.di.GameDataFactory;

import com.fenbevex.android.storage.CurrentStats;

class TrickCrystalClickListener implements View.OnClickListener {
    final PedometerServiceConnection connection;

    TrickCrystalClickListener(PedometerServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onClick(View view) {
        CurrentStats stats = GameDataFactory.getInstance().getProgress();
        BigNumber earned = new BigNumber(stats.getCrystalEarned());
        // For example, a stored "98" becomes "100" once toPlainString writes it back.
        earned = earned.add(new BigNumber("2"));
        stats.setCrystalEarned(earned.toPlainString());
        FenbevexApplicationContext.getInstance().getDaoSession().update(stats);
        connection.activity.updateCrystalView();
    }
}
