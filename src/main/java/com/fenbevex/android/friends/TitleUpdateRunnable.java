/*
 * Shows the available crystal count in the activity's action bar. It reads the current progress,
 * subtracts crystals spent from crystals earned with BigNumber arithmetic, and sets the display
 * string on the action bar's TextSwitcher, which fades to the new text. When no progress is
 * stored, it does nothing. Example: 1500 earned and 300 spent display as 1200, in
 * toDisplayString's format.
 */
package com.fenbevex.android.friends;

import android.widget.TextSwitcher;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import com.fenbevex.android.R;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.view.util.UITool;

class TitleUpdateRunnable implements Runnable {
    final AddFenbevexFriendsActivity activity;

    TitleUpdateRunnable(AddFenbevexFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CurrentStats currentProgress = GameDataFactory.getInstance().getProgress();
        if (currentProgress != null) {
            BigNumber earned = new BigNumber(currentProgress.getCrystalEarned());
            BigNumber spent = new BigNumber(currentProgress.getCrystalSpent());
            BigNumber availableCrystal = earned.subtract(spent);
            TextSwitcher crystalTextSwitcher = UITool.findTextSwitcherById(activity.actionBarContainer, R.id.actionbar_crystal_textView);
            crystalTextSwitcher.setText(availableCrystal.toDisplayString());
        }
    }
}
