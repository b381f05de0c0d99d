/*
 * Shows the player's crystal balance in the HeightSettingActivity action bar. run reads the
 * current progress, subtracts crystals spent from crystals earned as BigNumber values, and sets
 * the formatted result on the crystal text switcher.
 */
package com.fenbevex.android.settings;

import com.fenbevex.android.R;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.view.util.UITool;

import app.crystal.BigNumber;
import app.di.GameDataFactory;

class HeightTextUpdater implements Runnable {

    final HeightSettingActivity activity;

    HeightTextUpdater(final HeightSettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        CurrentStats dplayer = GameDataFactory.getInstance().getProgress();
        // With no progress loaded, run does nothing and the switcher keeps its previous text.
        if (null != dplayer) {
            BigNumber crystalEarned = new BigNumber(dplayer.getCrystalEarned());
            BigNumber crystalSpent = new BigNumber(dplayer.getCrystalSpent());
            UITool.findTextSwitcherById(activity.actionBarContainer, R.id.actionbar_crystal_textView).setText(
                    crystalEarned.subtract(crystalSpent).format());
        }
    }

}
