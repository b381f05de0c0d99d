/*
 * Drives the player's Spine skeleton on the map. Whenever the spec's loaded flag is false, it
 * builds the skeleton and animation state, applies slot visibility and enters rest. Every update
 * then advances the player, the animation and the skeleton pose, and converts the touch point to
 * world units. playHappy and rest switch track 0 between the happy and rest loops; busy blocks a
 * new happy reaction until AnimationListener or rest clears it. wander nudges the camera focus
 * randomly.
 */
package app.crystal;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;

import java.util.Random;

/**
 * The Monster Actor represents the monster actor on the map.
 */
public class MonsterActor extends AnimationSync {

    /** The monster actor */
    Player player;

    /** The animation state data of the monster. */
    AnimationStateData skeleton2;

    /** Target touch position */
    Vector2 target = new Vector2();

    /** Whether the actor is busy. */
    boolean busy = false;

    MonsterActor(final GameWorld monster, final Player player) {
        super(monster);
        this.player = player;
    }

    /**
     * Update the assets and prepare any drawing data.
     */
    void update(float delta) {

        // Initialise the player object
        if (!player.monster.loaded) {
            // Runs again each time the spec's loaded flag is cleared, rebuilding the skeleton and
            // state from freshly loaded data.
            skeleton2 = monster.assets.loadMonster(player.monster.name, player.monster.level);

            this.skeleton = new Skeleton((skeleton2.getSkeletonData()));
            skeleton.setToSetupPose();
            // The skeleton is posed in setup, then copied, and the copy is placed at the player's
            // position.
            skeleton = new Skeleton(skeleton);
            skeleton.setX(player.position.x);
            skeleton.setY(player.position.y);

            // Initialize the animation state
            player.monster.loaded = true;
            // The new state has no track yet; rest() below sets track 0.
            animState = new AnimationState(skeleton2);

            // Set the add-ons
            for (Slot slot : skeleton.getSlots()) {

                String slotName = slot.getData().getName();

                // Only slots named in choiceFlags are touched: true shows the slot (alpha 1),
                // while false or null hides it (alpha 0); other slots keep their setup alpha.
                if (player.monster.choiceFlags != null && player.monster.choiceFlags.containsKey(slotName)) {
                    Boolean value = player.monster.choiceFlags.get(slotName);
                    if (value != null && value) {
                        slot.getColor().a = 1.0f;
                    } else {
                        slot.getColor().a = 0f;
                    }
                }
            }

            rest();
        }


        player.update(delta);

        // Order matters: advance the state, pose the skeleton from it, then compute world
        // transforms so drawing sees the current frame.
        animState.update(delta);
        animState.apply(skeleton);
        skeleton.updateWorldTransform();

        // Screen coordinates are converted to world units in place, inside the shared target
        // vector.
        Vector2 target = this.target.set(Gdx.input.getX(), Gdx.input.getY());
        monster.viewport.unproject(target);
    }

    void playHappy() {

        // While busy, taps are ignored, so a happy reaction cannot restart in the middle of the
        // animation.
        if (monster != null && monster.assets != null && !busy) {
            // nextInt(3) yields 0, 1 or 2, so each of the three sounds has an equal chance.
            switch(new Random().nextInt(3)) {
                case 0:
                    GameAssets.SoundEffect.fenbevexHappy.play();
                    break;
                case 1:
                    GameAssets.SoundEffect.fenbevexPurr.play();
                    break;
                default:
                    GameAssets.SoundEffect.fenbevexReaction.play();
                    break;
            }

            player.setHappyState();
            busy = true;

            // The listener returns the actor to rest after the happy loop's second completion.
            animState.setAnimation(0, monster.assets.animationStates.get(Level.AnimState.happy).animation, true).setListener(new AnimationListener(this));
        }
    }

    void rest() {
        if (monster != null && monster.assets != null) {
            player.setRestState();
            busy = false;

            // Rest is set only if its animation is loaded; otherwise the track keeps what it was
            // playing.
            if (monster.assets.animationStates.get(Level.AnimState.rest).animation != null) {
                animState.setAnimation(0, monster.assets.animationStates.get(Level.AnimState.rest).animation, true);
            }
        }
    }


    /**
     * Have the monster wander
     */
    void wander() {

        float x = this.skeleton.getX() + (Player.WORLD_WIDTH / 2f);
        float y = this.skeleton.getY() + (Player.WORLD_HEIGHT / 2f);

        // Touch point
        float touchX = Gdx.input.getX();
        float touchY = Gdx.input.getY();

        float distance = monster.viewport.unproject(target.set(touchX, touchY)).sub(x, y).len() + MathUtils.random(-1f, 1f);

        // Update the camera focus
        monster.camera.position.sub(monster.focusX, monster.focusY, 0f);
        monster.focusX += (MathUtils.randomBoolean() ? 1 : -1) * GameWorld.wanderSpeed;
        monster.focusY += (MathUtils.randomBoolean() ? 1 : -1) * GameWorld.wanderSpeed;
        monster.camera.position.add(monster.focusX, monster.focusY, 0f);
    }
}
