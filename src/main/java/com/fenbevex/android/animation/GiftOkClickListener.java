package com.fenbevex.android.animation;

import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;

import app.crystal.BigNumber;
import app.di.GameDataFactory;

/**
 * Adds the gift to the stored progress, saves it, and closes the gift screen.
 */
class GiftOkClickListener implements View.OnClickListener {
    final DailyGiftAnimation animation;
    final int boxType;
    final String numberOfGifts;

    GiftOkClickListener(DailyGiftAnimation animation, int boxType, String numberOfGifts) {
        this.animation = animation;
        this.boxType = boxType;
        this.numberOfGifts = numberOfGifts;
    }

    @Override
    public void onClick(View v) {
        CurrentStats progress = GameDataFactory.getInstance().getProgress();
        // Totals are stored as BigNumber storage strings, so they are parsed into BigNumber, added
        // and written back in storage form. Other box types change nothing but are still saved.
        switch (boxType) {
            case 0:
                progress.setCrystalEarned(new BigNumber(progress.getCrystalEarned()).add(BigNumber.parse(numberOfGifts)).toStorageString());
                break;
            case 1:
                progress.setVoucherEarned(new BigNumber(progress.getVoucherEarned()).add(BigNumber.parse(numberOfGifts)).toStorageString());
                break;
        }
        // Saved before finish(), so the credit is persisted when the screen closes.
        FenbevexApplicationContext.getInstance().getDaoSession().update(progress);

        animation.finish();
    }
}
