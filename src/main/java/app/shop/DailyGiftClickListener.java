/*
 * Handles the collect button of the daily gift dialog. On a click while not loading, it plays a
 * sound, logs an analytics event with the day, and passes the current day's gift to the dialog's
 * callback under code 302.
 */
package app.shop;

import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.util.UITool;

import java.util.HashMap;

import app.di.PListNode;

class DailyGiftClickListener implements View.OnClickListener {

    final DailyGiftFragment dialog;

    DailyGiftClickListener(DailyGiftFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // loading is set to true after every click, so only a click made while it is false reports
        // the gift. Later clicks do nothing unless something else resets loading.
        if (!dialog.loading) {
            FenbevexApplicationContext.getInstance().playMenuClickSound();
            PListNode todayGift = null;
            // currentDay is 1-based, so day 3 reads index 2. A day past the end of the list leaves
            // todayGift null, and the null gift is still sent.
            if (dialog.gifts != null && dialog.currentDay - 1 < dialog.gifts.size()) {
                todayGift = dialog.gifts.get((int) dialog.currentDay - 1);
            }

            UITool.fireFlurryEvent("Daily_Gift_Collected", new String[][]{{"Day", String.valueOf(dialog.currentDay)}});

            if (dialog.callback != null) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("dailyGift", todayGift);
                data.put("fragmentId", 0);
                dialog.callback.onFragmentCallback(302, data);
            }
        }
        dialog.loading = true;
    }
}
