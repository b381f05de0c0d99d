/*
 * Shows the daily gift reward in a full-screen activity. It reads the box type and gift amount
 * from the launching intent and embeds a libGDX DailyGiftScreen view that renders the box. It then
 * fills the description text to match. Box type 0 means crystals and 1 means vouchers. The OK
 * button's GiftOkClickListener credits the amount to saved progress and closes the screen.
 */
package com.fenbevex.android.animation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.fenbevex.android.R;
import com.fenbevex.android.util.ActivityStyler;
import com.fenbevex.android.view.util.TypefaceHelper;

import app.reward.DailyGiftScreen;

public class DailyGiftAnimation extends AndroidApplication {

    /**
     * Intent extra names; onCreate reads the same string values as literals.
     */
    public static final String BOX_TYPE_KEY = "boxType";
    public static final String NUMBER_OF_GIFTS_KEY = "numberOfGifts";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_animation_dailygift);
        ActivityStyler.applyStyle(this);

        // A missing box type falls back to 0, the crystal case.
        int boxType = getIntent().getIntExtra("boxType", 0);
        final String numberOfGifts = getIntent().getStringExtra("numberOfGifts");
        findViewById(R.id.okButton).setOnClickListener(new GiftOkClickListener(this, boxType, numberOfGifts));

        ViewGroup animationContainer = (ViewGroup) findViewById(R.id.animationContainer);
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.r = false;
        View giftBoxScreen = initializeForView(new DailyGiftScreen(boxType, numberOfGifts), cfg);
        animationContainer.addView(giftBoxScreen);


        // Any other box type leaves the description as the layout defines it.
        switch (boxType) {
            case 0:
                findTextView(R.id.descTextView).setText(getResources().getString(R.string.message_received_crystals, numberOfGifts));
                break;
            case 1:
                findTextView(R.id.descTextView).setText(getResources().getString(R.string.message_received_vouchers, numberOfGifts));
                break;
        }

        TypefaceHelper.setTextViewsTypeface(0, findTextView(R.id.descTextView));
        TypefaceHelper.setTextViewsTypeface(1, findTextView(R.id.titleTextView), findTextView(R.id.okButton));
    }

    private TextView findTextView(int viewId) {
        return (TextView) findViewById(viewId);
    }

    /**
     * Back does nothing, so the screen is left through the OK button, which saves the gift before
     * finishing.
     */
    @Override
    public void onBackPressed() {
    }
}
