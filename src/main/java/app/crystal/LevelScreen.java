package app.crystal;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ApplicationAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Responsible for setting up and managing a single level
 */
public class LevelScreen extends ApplicationAdapter {

    /** Level configuration */
    Level level;

    /** The controller for the level */
    GameWorld controller;

    /** Configuration for level rules */
    Level.LevelConfig config;

    /** Configuration for the map */
    MapSpec mapSpec;

    /** Configuration for player monster */
    MonsterSpec monsterSpec;

    /** Speed configuration */
    Speed speed;

    /** Steps whose hint the home screen has shown */
    int stepHintCount;

    /**
     * The specs are kept by reference; later setters change the same objects the level reads.
     */
    public LevelScreen(Level.LevelConfig config, MapSpec mapSpec, MonsterSpec monsterSpec, Speed speed) {
        this.config = config;
        this.mapSpec = mapSpec;
        this.monsterSpec = monsterSpec;
        this.speed = speed;
    }

    @Override
    public void create() {

        // Initialise the level / controllers.
        level = new Level(config, mapSpec, monsterSpec, speed);
        // The controller is built from the level, so the level must exist first.
        controller = new GameWorld(level);

        // Perform a reset
        reset();

    }

    @Override
    public void render() {
        // Get delta
        float dt = Math.min(Gdx.graphics.getDeltaTime(), 1/30f);
        // A scale of 0 gives a zero step, which stops the model while rendering continues.
        float scaledDt = dt * level.getScale();

        // Update model
        if (scaledDt > 0) {
            level.update(scaledDt);
            controller.update(scaledDt);
        }

        // Update animations / Render
        controller.render();
    }

    @Override
    public void dispose() {
        super.dispose();
        controller.batch.dispose();
        controller.widget.dispose();
        controller.assets.dispose();
    }

    @Override
    public void resize(int width, int height) {
        controller.resize(width, height);
    }

    /* Level specification functions */

    /**
     * Set the player monster, level, choices and choice flags.
     */
    public void setMonster(String name, int level, ArrayList<String> choices, HashMap<String, Boolean> choiceFlags) {
        monsterSpec.name = name;
        monsterSpec.level = level;
        monsterSpec.choices = choices;
        monsterSpec.choiceFlags = choiceFlags;
        // Clearing loaded makes MonsterActor rebuild the skeleton on its next update.
        monsterSpec.loaded = false;
    }

    /**
     * Set or update the monster's choices.
     */
    public void setChoices(ArrayList<String> choices, HashMap<String, Boolean> choiceFlags) {
        monsterSpec.choices = choices;
        monsterSpec.choiceFlags = choiceFlags;
        monsterSpec.loaded = false;
    }

    /**
     * Set the environment.
     */
    public void setMap(String name, int level) {
        mapSpec.name = name;
        mapSpec.level = level;
        mapSpec.dirty = false;
    }

    /**
     * Starts the level.
     */
    public void startLevel() {
        if (controller != null) {
            controller.start();
        }
    }

    /**
     * Like the other controller calls, this does nothing before create().
     */
    public void setListener(final FoodFunction listener) {
        if (controller != null) {
            controller.setListener(listener);
        }
    }


    /**
     * Stops the level.
     */
    public void stopLevel() {
        if (controller != null) {
            controller.stop();
        }
    }

    public void resetTouch() {
        if (controller != null) {
            // A down followed by an up at the origin hands the controller a finished touch.
            controller.touchDown(0, 0, 0, 0);
            controller.touchUp(0, 0, 0, 0);
        }
    }

    public void setScale(final float scale) {
        // The value is stored even before create(), and is also pushed to the assets when they
        // exist.
        mapSpec.scale = scale;
        if (controller != null && controller.assets != null) {
            controller.assets.setSoundVolume(scale);
        }
    }


    public void setSpeed(final float value) {
        speed.speed = value;
        if (level != null) {
            level.speed = this.speed;
        }
    }


    public void addItem(Level.ItemType type, int count, BigNumber value) {
        if (controller != null) {
            controller.addItem(type, count, value);
        }
    }

    public int getStepHintCount() {
        return stepHintCount;
    }

    public void incrementStepHintCount() {
        stepHintCount++;
    }

    public int getLevel() {
        return monsterSpec.level;
    }

    /**
     * Returns 0 until create() has built a controller with assets.
     */
    public float getProgress() {
        if (controller != null) {
            if (controller.assets != null) {
                return controller.assets.getProgress();
            } else {
                return 0f;
            }
        }

        return 0f;
    }

    /**
     * Perform the reset of the level
     */
    public void reset() {
        /* Smaller player scales for screens taller than 2000 pixels */
        if (Gdx.graphics.getHeight() > Level.HD_HEIGHT) {
            // These are statics, so the reduced sizes (0.49 and 0.84) stay in effect for every
            // later player; nothing shown restores them.
            Player.smallScale = Player.SCALE_MIN * 0.7f;
            Player.bigScale = Player.SCALE_MAX * 0.7f;
        }
        if (level != null) level.reset();
        if (controller != null) controller.reset();
    }
}
