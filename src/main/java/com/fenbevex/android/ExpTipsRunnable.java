/*
 * Shows a slide-up tip that announces experience gained, using the icon for the activity's current
 * sync source.
 */
package com.fenbevex.android;

import app.crystal.BigNumber;

import com.fenbevex.android.view.util.UITool;

class ExpTipsRunnable implements Runnable {
    final MainActivity activity;
    final long totalExp;
    final long previousExp;
    final BigNumber expInfo;

    ExpTipsRunnable(MainActivity activity, long totalExp, long previousExp, BigNumber expInfo) {
        this.activity = activity;
        this.totalExp = totalExp;
        this.previousExp = previousExp;
        this.expInfo = expInfo;
    }

    @Override
    public void run() {
        // The gained amount is totalExp minus previousExp, so 150 and 120 give 30.
        // expInfo.format() fills the second format argument, and true is passed as the third flag.
        activity.showSlideupTips(activity.getString(R.string.message_earned_exp, totalExp - previousExp, expInfo.format()), UITool.getSyncSourceIconResId(activity.mSyncSource), true);
    }
}
