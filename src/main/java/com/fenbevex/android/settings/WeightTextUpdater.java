/*
 * Refreshes the action bar's crystal count from the stored game progress, showing crystals earned
 * minus crystals spent, whenever a caller runs it.
 */
package com.fenbevex.android.settings;

import android.widget.TextSwitcher;

import com.fenbevex.android.R;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.view.util.UITool;

import app.crystal.BigNumber;
import app.di.GameDataFactory;

class WeightTextUpdater implements Runnable {
    final WeightSettingActivity activity;

    WeightTextUpdater(final WeightSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final CurrentStats current = GameDataFactory.getInstance().getProgress();
        // With no progress stored, the switcher keeps its current text. Otherwise, for example,
        // 500 earned and 120 spent gives 380, which is shown as BigNumber formats it.
        if (current != null) {
            final BigNumber earned = new BigNumber(current.getCrystalEarned());
            final BigNumber spent = new BigNumber(current.getCrystalSpent());
            final TextSwitcher crystalText = UITool
                    .findTextSwitcherById(activity.actionBarContainer, R.id.actionbar_crystal_textView);
            crystalText.setText(earned.subtract(spent).format());
        }
    }
}
