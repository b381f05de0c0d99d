/*
 * Robolectric tests that run a LevelScreen inside an AndroidFragmentApplication attached to a
 * FragmentActivity. The tests drive it with synthetic touches and by idling the main looper in 16
 * ms steps. start() builds the host and the screen, runs 30 frames and returns the screen's
 * GameWorld. Rules supplies the level config, counts pats and records each credited reward for the
 * assertions. Touches are aimed at world points by projecting them through the world camera and
 * flipping y to the view's top-down axis.
 */
package app.crystal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.fenbevex.android.util.FenbevexConstants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The home game run by the libGDX host the way HomeFragment shows it: pats, items flying to their counter, boxes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the game world alone, without the app's start and its timers
public class GameWorldTest {

    /** Shows the game view of a LevelScreen, as HomeFragment does. */
    public static class Host extends AndroidFragmentApplication {
        LevelScreen screen;
        View view;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // initializeForView starts the libGDX backend with the screen as listener. The
            // returned view is kept so that tap() can send touch events to it.
            view = initializeForView(screen, new AndroidApplicationConfiguration());
            return view;
        }
    }

    /** The level's rules: a pat is worth 5 x 2, boxes are of the given tier and open into the given rewards. */
    static class Rules implements Level.LevelConfig {
        final List<String> credited = new ArrayList<String>();
        final HashMap<String, Object> rewards = new HashMap<String, Object>();
        Level.Tier tier = Level.Tier.NONE;
        int pats;

        public BigNumber getCurrentAmount() { return new BigNumber("5"); }
        public float getBonusMultiplier() { return 2f; }
        public HashMap<String, Object> buildPopupParams(Level.Tier tier) { return rewards; }
        public void onActionSelected(int value) { pats++; }
        /**
         * Each credit is recorded as the type name and the whole value; for example a crystal
         * worth 10 becomes "CRYSTAL 10".
         */
        public void onRewardCollected(Level.ItemType type, BigNumber value) { credited.add(type + " " + value.toLong()); }
        /**
         * Every item type is sent to the same point.
         */
        public int[] getTargetLocation(Level.ItemType type) { return new int[]{10, 10}; }
        public Level.Tier pickAnimationType() { return tier; }
    }

    final Rules rules = new Rules();
    Host host;
    ActivityController<FragmentActivity> activity;

    @Test
    public void aPatDropsACrystalThatATapSendsToItsCounterToBeCredited() {
        GameWorld world = start();
        // After start's 30 frames the screen reports progress 1.
        assertEquals(1f, host.screen.getProgress(), 0f);

        tapMonster(world);
        assertEquals(1, rules.pats);
        assertEquals(1, world.level.fruits.size);
        // Twenty frames pass before the crystal is tapped at its body position, which takes it out
        // of fruits. Sixty more frames let it reach its counter before the credit of 5 × 2 = 10 is
        // checked.
        frames(20);
        tapWorld(world, world.level.fruits.get(0).body.getPosition());
        assertEquals(0, world.level.fruits.size);
        frames(60);
        assertEquals(Arrays.asList("CRYSTAL 10"), rules.credited);
    }

    @Test
    public void aBoxDropsShakesAndATapOpensItIntoTheRewardsOfItsTier() {
        int dropTime = FenbevexConstants.boxDropTime;
        // boxDropTime is a static shared by every test in the run. It is set to 1 so the box drops
        // within the frames below, and restored in finally so later tests keep the usual value.
        FenbevexConstants.boxDropTime = 1;
        try {
            rules.tier = Level.Tier.GOLD;
            // The voucher reward's keys sit at the top level of the map, and an apple reward is
            // nested under GOOD_MULTIPLE_KEY + "_0". Opening the GOLD box yields two vouchers and
            // one apple.
            rules.rewards.putAll(reward(Level.ItemType.VOUCHER, 2));
            rules.rewards.put(Level.LevelConfig.GOOD_MULTIPLE_KEY + "_0", reward(Level.ItemType.APPLE, 1));
            GameWorld world = start();
            frames(70);
            assertEquals(Level.DropState.SHAKING, world.level.state);

            Rectangle box = world.level.sprite.getBoundingRectangle();
            // The bounding rectangle is y-up, while touch y counts from the top of the view, so
            // the centre's y is flipped against the screen height.
            tap(box.x + box.width / 2, Gdx.graphics.getHeight() - box.y - box.height / 2);
            frames(2);
            List<Level.ItemType> items = new ArrayList<Level.ItemType>();
            for (Level.Fruit fruit : world.level.fruits) items.add(fruit.type);
            // Sorting by enum order makes the check independent of the order in which the items
            // spawn.
            Collections.sort(items);
            assertEquals(Arrays.asList(Level.ItemType.APPLE, Level.ItemType.VOUCHER, Level.ItemType.VOUCHER), items);
            frames(10);
            assertEquals(Level.DropState.DISMISSED, world.level.state);
        } finally {
            FenbevexConstants.boxDropTime = dropTime;
        }
    }

    @Test
    public void whileTheMonsterDigestsAMultiCrystalFoodAPatGivesItsQuantity() {
        GameWorld world = start();
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(FoodFunction.FOOD_FUNCTION_QUANTITY_KEY, 3);
        // With quantity 3, one pat while the food is active drops three fruits instead of one. Two
        // frames pass after setListener before the pat.
        data.put(FoodFunction.FOOD_FUNCTION_LEVEL_KEY, 2);
        host.screen.setListener(new FoodFunction(30f, FoodFunction.CLICK_TO_GET_MULTIPLE_CRYSTAL, data));
        frames(2);
        tapMonster(world);
        assertEquals(3, world.level.fruits.size);
    }

    @Test
    public void closingTheGameReleasesItsShaders() {
        start();
        // Pausing, stopping and destroying the activity tears down the libGDX host, after which no
        // managed shader may remain.
        activity.pause().stop().destroy();
        assertEquals(0, ShaderProgram.getNumManagedShaderPrograms());
    }

    private GameWorld start() {
        host = new Host();
        host.screen = new LevelScreen(rules, new MapSpec("wokaland", 1, 0.5f),
                new MonsterSpec("burga", 3, new ArrayList<String>(), new HashMap<String, Boolean>()), new Speed(30));
        // setup() takes the activity to resumed. executePendingTransactions then adds the fragment
        // and creates its view at once rather than on a later loop pass.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commit();
        activity.get().getSupportFragmentManager().executePendingTransactions();
        frames(30);
        return host.screen.controller;
    }

    private static HashMap<String, Object> reward(Level.ItemType type, int amount) {
        HashMap<String, Object> reward = new HashMap<String, Object>();
        reward.put(Level.LevelConfig.GOOD_TYPE_KEY, type);
        reward.put(Level.LevelConfig.GOOD_AMOUNT_KEY, amount);
        reward.put(Level.LevelConfig.GOOD_BASE_RATE_KEY, new BigNumber("1"));
        return reward;
    }

    private void tapMonster(GameWorld world) {
        Vector2 offset = new Vector2(), size = new Vector2();
        // getBounds fills offset with the skeleton's lower-left corner and size with its extent.
        // mulAdd changes offset in place to offset + size × 0.5, the centre.
        world.actor.skeleton.getBounds(offset, size, new com.badlogic.gdx.utils.FloatArray());
        tapWorld(world, offset.mulAdd(size, 0.5f));
    }

    private void tapWorld(GameWorld world, Vector2 point) {
        // project maps world coordinates to screen pixels with y up, and tap() expects y down,
        // hence height − y.
        Vector3 screen = world.camera.project(new Vector3(point.x, point.y, 0));
        tap(screen.x, Gdx.graphics.getHeight() - screen.y);
    }

    private void tap(float x, float y) {
        // A down and an up at the same point, both at time 0, make one tap.
        host.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        host.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void frames(int count) {
        // Each step idles the main looper 16 ms, about one frame at 60 fps, so count is a number
        // of frames.
        for (int i = 0; i < count; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
}
