/*
 * Plays the level-up or hatch animation for the current monster in a full-screen activity.
 * setupMessages loads the monster's level, type name and display name from game data and fills the
 * texts. onCreate then passes that name and the evolution stage to a libGDX LevelUpScreen. A
 * two-step delayed chain reveals the message and buttons about three seconds after setup.
 */
package com.fenbevex.android.animation;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.util.ActivityStyler;
import com.fenbevex.android.view.util.TypefaceHelper;

import app.di.GameDataFactory;
import app.di.PListNode;
import app.reward.LevelUpScreen;

public class LevelUpAnimation extends AndroidApplication {
    /**
     * Defaults used when no current monster exists; setupMessages overwrites them.
     */
    String monsterName = "pando";
    int level = 1;

    private int getEvolutionStage() {
        // Level 1 or lower is stage 1. Above that it is floor(level / levels per monster) + 2, so
        // with 100 levels per monster, level 250 gives 2 + 2 = 4.
        return level > 1 ? (int) Math.floor(((double) level) / (GameDataFactory.getInstance().getLevelsPerMonster())) + 2 : 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_animation_levelup);
        ActivityStyler.applyStyle(this);
        TypefaceHelper.setTextViewsTypeface(0, findTextView(R.id.monsterHasHatchedTextView));
        TypefaceHelper.setTextViewsTypeface(1, findTextView(R.id.okayTextView), findTextView(R.id.shareTextView));
        // Must precede the LevelUpScreen construction below, which reads the level and monsterName
        // set here.
        setupMessages();
        ViewGroup animationContainer = (ViewGroup) findViewById(R.id.animationContainer);
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.r = false;
        cfg.d = 8;
        cfg.c = 8;
        cfg.b = 8;
        cfg.a = 8;

        LevelUpScreen screen = new LevelUpScreen(monsterName, getEvolutionStage(), FenbevexApplicationContext.getInstance().getForegroundVolumeFactor());
        View hatchScreen = initializeForView(screen, cfg);

        animationContainer.addView(hatchScreen);

        // Draw the animation surface transparently above the layout
        if (hatchScreen instanceof SurfaceView) {
            SurfaceView view = (SurfaceView) hatchScreen;
            view.getHolder().setFormat(PixelFormat.TRANSPARENT);
            view.setZOrderOnTop(true);
        }
    }

    private void setupMessages() {
        String displayName = "pando";
        int nextLevel = 100;
        Monster currentMonster = GameDataFactory.getInstance().getCurrentWorld();

        // Without a current monster the defaults stay: display name pando, level 1, next level
        // 100.
        if (currentMonster != null) {
            String id = currentMonster.getId().toString();
            String nickname = currentMonster.getName();
            level = currentMonster.getCurrentLevel();
            PListNode node = GameDataFactory.getInstance().getMonsterById(id);

            // monsterName changes only when the monster's data node has a name child, whose value
            // is cast to String.
            if (node != null) {
                node = node.getChild("name");
                if (node != null) {
                    monsterName = (String) node.value;
                }
            }

            // An empty or null nickname falls back to the monster type name.
            displayName = TextUtils.isEmpty(nickname) ? monsterName : nickname;
            // Rounds up to the next multiple of 100 by integer division: level 57 gives 100, level
            // 250 gives 300, level 300 gives 400.
            nextLevel = (level / 100 + 1) * 100;
        }

        // Levels below 3 get the hatch message plus the okay text asking for a name. Levels 3 to
        // 399 get the level-up message. 400 and up get the max message, which omits the next
        // level.
        if(level < 3) {
            findTextView(R.id.monsterHasHatchedTextView).setText(getResources().getString(R.string.message_levelup_monster_has_hatched, displayName, nextLevel));
            findTextView(R.id.okayTextView).setText(R.string.message_give_it_a_name);
        } else if(level < 400) {
            findTextView(R.id.monsterHasHatchedTextView).setText(getResources().getString(R.string.message_levelup_monster_has_leveluped, displayName, nextLevel));
        }
        else {
            findTextView(R.id.monsterHasHatchedTextView).setText(getResources().getString(R.string.message_levelup_monster_has_leveluped_max, displayName));
        }

        findViewById(R.id.levelled_up_share_container).setOnClickListener(new LevelUpShareClickListener(this));
        findViewById(R.id.levelled_up_ok_container).setOnClickListener(new LevelUpOkClickListener(this));
        // Starts the reveal chain after two seconds; RevealAnimationRunnable shows the views a
        // second later.
        findViewById(R.id.monsterHasHatchedTextView).postDelayed(new DelayedRevealRunnable(this), 2000);
    }

    private TextView findTextView(int viewId) {
        return (TextView) findViewById(viewId);
    }
}
