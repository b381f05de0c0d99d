/*
 * Okay button on the level-up screen: plays the menu click sound and closes the activity without
 * saving anything.
 */
package com.fenbevex.android.animation;

import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;

class LevelUpOkClickListener implements View.OnClickListener {
    final LevelUpAnimation animation;

    LevelUpOkClickListener(LevelUpAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void onClick(View v) {
        FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
        animation.finish();
    }
}
