/*
 * Runnable posted by SessionHistoryActivity to refresh the crystal balance in its action bar. It
 * reads the current stats, subtracts crystals spent from crystals earned as BigNumbers, and shows
 * the display string in the action bar's TextSwitcher.
 */
package com.fenbevex.android.history;

import android.widget.TextSwitcher;

import com.fenbevex.android.R;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.view.util.UITool;

import app.crystal.BigNumber;
import app.di.GameDataFactory;

class ActionBarUpdater implements Runnable {

    final SessionHistoryActivity owner;

    ActionBarUpdater(SessionHistoryActivity sessionhistoryactivity) {
        owner = sessionhistoryactivity;
    }

    @Override
    public void run() {
        CurrentStats curStat = GameDataFactory.getInstance().getProgress();
        // With no stats loaded, the switcher keeps its previous text.
        if (curStat != null) {
            BigNumber earned = new BigNumber(curStat.getCrystalEarned());
            BigNumber spent = new BigNumber(curStat.getCrystalSpent());
            TextSwitcher ts = UITool.findTextSwitcherById(owner.actionBarContainer, R.id.actionbar_crystal_textView);
            // The switcher's factory is set in onCreate before this runnable is posted; setText
            // needs those factory-made views.
            ts.setText(earned.subtract(spent).toDisplayString());
        }
    }
}
