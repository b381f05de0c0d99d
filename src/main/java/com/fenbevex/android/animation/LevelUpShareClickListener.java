/*
 * Share button on the level-up screen: after the click sound it opens FragmentWrapperActivity with
 * fragment id 9 and share type 1 as extras. It then finishes the animation so the animation is not
 * returned to after sharing.
 */
package com.fenbevex.android.animation;

import android.content.Intent;
import android.view.View;

import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.FenbevexApplicationContext;

class LevelUpShareClickListener implements View.OnClickListener {
    final LevelUpAnimation animation;

    LevelUpShareClickListener(LevelUpAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void onClick(View v) {
        FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
        Intent intent = new Intent(animation, FragmentWrapperActivity.class);
        intent.putExtra("fragmentId", 9);
        intent.putExtra("intent_key_share_type", 1);
        animation.startActivity(intent);
        animation.finish();
    }
}
