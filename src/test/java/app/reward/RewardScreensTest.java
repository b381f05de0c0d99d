/*
 * Robolectric tests that run LotteryScreen and LevelUpScreen inside an AndroidApplication host,
 * stepping the main looper in 16 ms frames. Robolectric creates Host itself, so show() hands the
 * screen over through the static Host.next before it builds the activity. The lottery test records
 * listener calls in one list to check their order over two draws on the same screen. The level-up
 * test checks the egg sprite after the first frame and that destroying the activity frees every
 * managed texture.
 */
package app.reward;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.junit.Before;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.Texture;

import app.crystal.MapSpec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The reward screens run by the libGDX host the way the gift box shows it. */
@RunWith(RobolectricTestRunner.class)
public class RewardScreensTest {

    @Before
    public void music() {
        // Gives every media data source a 2000 ms duration and no preparation delay, so the
        // players the screens create can be prepared in the shadowed environment.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** Shows the game view of the next listener, as the animation activities do. */
    public static class Host extends AndroidApplication {
        /**
         * Static because Robolectric builds Host with no arguments; it must be set before each
         * build.
         */
        static ApplicationListener next;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(initializeForView(next, new AndroidApplicationConfiguration()));
        }
    }

    @Test
    public void theLotteryBoxOpensOnTheDrawnItemAndFinishes() {
        final List<Object> events = new ArrayList<Object>();
        LotteryScreen screen = new LotteryScreen(new MapSpec(0.5f), new LotteryScreen.LotteryListener() {
            public void onReady() { events.add("ready"); }
            public void onItemSpawned(LotteryScreen.LotteryItem item) { events.add(item); }
            public void onFinished() { events.add("finished"); }
        });
        show(screen);
        LotteryScreen.LotteryItem apple = new LotteryScreen.LotteryItem("1", 0, LotteryScreen.LotteryItem.ItemType.FOOD, "Apple", "apple.png", null, null, null);
        screen.setItem(apple);
        // Frames run one at a time until "finished" arrives, capped at 1000 frames (16 s of looper
        // time). A stuck animation then fails the assertion instead of hanging the test.
        for (int i = 0; i < 1000 && !events.contains("finished"); i++) frames(1);
        assertEquals(Arrays.asList("ready", apple, "finished"), events);

        // a second draw of another item with the same picture
        LotteryScreen.LotteryItem apples = new LotteryScreen.LotteryItem("2", 3, LotteryScreen.LotteryItem.ItemType.FOOD, "Apples", "apple.png", null, null, null);
        // The second draw reuses the screen with a different item that has the same picture. The
        // loop waits for six events, which repeats the ready, item, finished order.
        screen.setItem(apples);
        for (int i = 0; i < 1000 && events.size() < 6; i++) frames(1);
        assertEquals(Arrays.asList("ready", apple, "finished", "ready", apples, "finished"), events);
    }

    @Test
    public void theHatchShowsTheEggBeforeTheNewFormAndReleasesItsArtWhenClosed() {
        LevelUpScreen screen = new LevelUpScreen("pando", 2, 0.5f);
        ActivityController<Host> host = show(screen);
        // One frame after setup, the egg sprite is already in place.
        assertNotNull(screen.currentSprite);
        host.pause().stop().destroy();
        assertEquals(0, Texture.getNumManagedTextures());
    }

    private static ActivityController<Host> show(ApplicationListener screen) {
        Host.next = screen;
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        // One frame runs the first create and render pass before the test goes on.
        frames(1);
        return host;
    }

    private static void frames(int count) {
        for (int i = 0; i < count; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
}
