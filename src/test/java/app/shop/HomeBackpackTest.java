/*
 * Runs the main screen's home page under Robolectric and checks its monster panel and backpack.
 * The tests cover levelling through the exp bar, renaming, feeding by tap and by drag, wearing an
 * accessory, choosing a world or monster, patting, and the ad, rate-us and like-us reward dialogs.
 * init clears tutorials and voucher balances. Each test writes its own rows through the DAO
 * session before open builds MainActivity, since the home page reads them as it starts. Game-world
 * input goes through reflection: field reaches private controller, camera, skeleton and level
 * fields, and tapWorld turns a world point into touch events on the game view.
 */
package app.shop;

import com.fenbevex.android.ChosenMonster;
import com.fenbevex.android.TestScreens;
import org.junit.After;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.crystal.BigNumber;
import app.crystal.Level;
import app.di.GameDataFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.facebook.FacebookStandIn;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.LaunchTest;
import com.fenbevex.android.MainActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.Food;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.storage.MonsterCustomization;
import com.fenbevex.android.storage.WorldRecord;
import com.fenbevex.android.util.AdManager;
import com.fenbevex.android.util.FenbevexConstants;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The home page's monster and backpack, on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeBackpackTest {

	@After
	public void closeScreens() {
		// Closes every screen opened through TestScreens, so the next test starts without leftover
		// activities.
		TestScreens.closeAll();
	}

	private FenbevexApplicationContext app;
	private CurrentStats stats;
	private MainActivity screen;
	private HomeFragment home;

	@Before
	public void init() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		FacebookStandIn.reset();
		app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
		// Marks the tutorials as passed before any screen opens.
		app.setUserGuideTutorialStep(8);
		app.setHomeTutorialShowed(true);
		stats = GameDataFactory.getInstance().getProgress();
		// Zeroing both voucher balances lets the reward tests compare absolute totals such as 200.
		stats.setVoucherEarned("0");
		stats.setVoucherSpent("0");
		app.getDaoSession().update(stats);
		ChosenMonster.first();
	}

	static void idle(long millis) throws InterruptedException {
		// Advances the main looper in 16 ms steps, about one frame each: 1500 ms runs 94 steps.
		// The 1 ms sleep between steps gives other threads a moment to run.
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(1);
		}
	}

	private void open() throws InterruptedException {
		LaunchTest.prepareHost();
		screen = TestScreens.open(MainActivity.class);
		idle(1500);
		// A FragmentPagerAdapter tags its pages "android:switcher:<pagerId>:<position>", and
		// position 0 is the home page.
		home = (HomeFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
	}

	private View view(int id) {
		// Looks up views inside the home fragment's view only.
		return home.getView().findViewById(id);
	}

	/** Opens a backpack tab and returns its items. */
	private ViewGroup backpack(int tab) throws InterruptedException {
		view(tab).performClick();
		idle(300);
		return (ViewGroup) view(R.id.backpackContentContainer);
	}

	private static void click(View item) throws InterruptedException {
		item.findViewById(R.id.thumbnailImageView).performClick();
		idle(300);
	}

	public static Object field(Object owner, String name) throws Exception {
		// Starts at the runtime class and climbs superclasses, so fields declared by a parent
		// class are found too. It throws only after Object's null superclass ends the climb.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// declared higher up
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Taps the game view at a point of its world. */
	private static void tapWorld(HomeFragment home, float x, float y) throws Exception {
		// Camera.project maps a world point to screen pixels with the origin at the bottom left.
		Vector3 point = ((Camera) field(field(home.monsterView, "controller"), "camera")).project(new Vector3(x, y, 0));
		View game = ((ViewGroup) home.getView().findViewById(R.id.crystal_world)).getChildAt(0);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// Android touch y grows downward, so the projected y is flipped against the screen
			// height. A down followed by an up makes one tap.
			game.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point.x, Gdx.graphics.getHeight() - point.y, 0));
		}
		idle(50);
	}

	/** Pats the monster in the middle of its body and returns the items then lying in the game. */
	public static Array<?> patMonster(HomeFragment home) throws Exception {
		Object controller = field(home.monsterView, "controller");
		Skeleton skeleton = (Skeleton) field(field(controller, "actor"), "skeleton");
		Vector2 offset = new Vector2(), size = new Vector2();
		// getBounds fills the lower-left corner and the size. For example, an offset of (-50, 0)
		// and a size of (100, 120) give a tap at (0, 60).
		skeleton.getBounds(offset, size, new FloatArray());
		tapWorld(home, offset.x + size.x / 2, offset.y + size.y / 2);
		// Returns the level's live list of lying items, so the caller can see what the pat
		// dropped.
		return (Array<?>) field(field(controller, "level"), "fruits");
	}

	/** Taps every item lying in the game, which sends it to its counter, and waits till all are there. */
	private void collectItems() throws Exception {
		idle(500);
		Object level = field(field(home.monsterView, "controller"), "level");
		Array<?> fruits = (Array<?>) field(level, "fruits");
		// Always taps the first remaining item, relying on each tap to take it off the list.
		while (fruits.size > 0) {
			Vector2 at = ((Body) field(fruits.get(0), "body")).getPosition();
			tapWorld(home, at.x, at.y);
		}
		// Waits at most 600 frames, about 9.6 s of looper time, for items already flying toward
		// their counter to land.
		for (int frame = 0; frame < 600 && !((List<?>) field(level, "fallingItems")).isEmpty(); frame++) {
			idle(16);
		}
	}

	/** Plays a chest offer dialog the way a chest that rolled it shows it, and returns the dialog. */
	private Dialog offer(Runnable dialog) throws InterruptedException {
		home.runOnUiThread(dialog);
		idle(100);
		// The chest dialog is the newest dialog shown after the runnable ran.
		return ShadowDialog.getLatestDialog();
	}

	private long vouchers() {
		// Converts to long so totals compare directly with plain integers.
		return new BigNumber(stats.getVoucherEarned()).toLong();
	}

	@Test
	public void theExpBarLevelsTheMonsterUpWhenEnoughExpIsHeld() throws Exception {
		// 10 exp is too little, so the first click leaves the world at level 1. With 100000 exp
		// the second click reaches level 2, spends some exp and relabels the bar "LV2".
		stats.setExpEarned("10");
		stats.setExpSpent("0");
		app.getDaoSession().update(stats);
		open();
		view(R.id.xpProgressViewContainer).performClick();
		assertEquals(1, GameDataFactory.getInstance().getCurrentWorld().getCurrentLevel().intValue());

		stats.setExpEarned("100000");
		app.getDaoSession().update(stats);
		view(R.id.xpProgressViewContainer).performClick();
		idle(200);
		assertEquals(2, GameDataFactory.getInstance().getCurrentWorld().getCurrentLevel().intValue());
		assertTrue(new BigNumber(stats.getExpSpent()).toLong() > 0);
		assertEquals("LV2", ((TextView) view(R.id.lvTextView)).getText().toString());
	}

	@Test
	public void renamingTheMonsterRefusesAFilteredWord() throws Exception {
		ChosenMonster.adopt(5, 1, 2, null);
		open();
		// Tapping the level area opens the naming dialog.
		view(R.id.lvContainer).performClick();
		Dialog naming = ShadowDialog.getLatestDialog();
		EditText field = (EditText) naming.findViewById(R.id.editText);
		field.setText("bitch");
		naming.findViewById(R.id.okButton).performClick();
		// A filtered name keeps the dialog open. Only the accepted name is stored on monster 5 and
		// shown on the page.
		assertTrue(naming.isShowing());
		field.setText("Momo");
		naming.findViewById(R.id.okButton).performClick();
		assertEquals("Momo", app.getDaoSession().getMonsterDao().load(5L).getName());
		assertEquals("Momo", ((TextView) view(R.id.nameTextView)).getText().toString());
	}

	@Test
	public void aTappedFoodIsEatenFromTheBackpack() throws Exception {
		// The food row with id 1 shows 3 in the backpack.
		app.getDaoSession().getFoodDao().insert(new Food(1L, 3L, 0L, 0L, 0L));
		open();
		View apple = backpack(R.id.backpackFoodImageView).getChildAt(0);
		assertEquals("3", ((TextView) apple.findViewById(R.id.amountTextView)).getText().toString());
		// One tap eats one item: quantity spent becomes 1, and the shown amount drops from 3 to 2.
		click(apple);
		assertEquals(1, app.getDaoSession().getFoodDao().load(1L).getQuantitySpent().longValue());
		assertEquals("2", ((TextView) ((ViewGroup) view(R.id.backpackContentContainer)).getChildAt(0)
				.findViewById(R.id.amountTextView)).getText().toString());
	}

	@Test
	public void aFoodDroppedOnTheMonsterIsEaten() throws Exception {
		app.getDaoSession().getFoodDao().insert(new Food(1L, 3L, 0L, 0L, 0L));
		open();
		backpack(R.id.backpackFoodImageView);
		ClipData food = ClipData.newPlainText("drag_type_food", "1");
		food.addItem(new ClipData.Item("1.0"));
		// As in a real drag, only the drop event carries the clip data; the start event carries
		// just its description. Both go to the same point (100, 100).
		for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP}) {
			view(R.id.dragAreaContainer).dispatchDragEvent(DragEvent.obtain(action, 100, 100, 0, 0, 0, null,
					food.getDescription(), action == DragEvent.ACTION_DROP ? food : null, null, null, true));
		}
		assertEquals(1, app.getDaoSession().getFoodDao().load(1L).getQuantitySpent().longValue());
		assertEquals("2", ((TextView) ((ViewGroup) view(R.id.backpackContentContainer)).getChildAt(0)
				.findViewById(R.id.amountTextView)).getText().toString());
	}

	@Test
	public void anAccessoryIsPutOnAndTakenOff() throws Exception {
		// A single accessory row, id 8001, that the first click puts on monster 8.
		app.getDaoSession().getMonsterCustomizationDao().insert(new MonsterCustomization(8001L, 1, 1, 0L, 8L));
		open();
		click(backpack(R.id.backpackAccessoryImageView).getChildAt(0));
		assertEquals(8L, app.getDaoSession().getMonsterCustomizationDao().load(8001L).getCurrentUsedMonsterId().longValue());
		View hat = ((ViewGroup) view(R.id.backpackContentContainer)).getChildAt(0);
		assertEquals(View.VISIBLE, hat.findViewById(R.id.removeImageView).getVisibility());

		// The second click takes it off again: its wearer id becomes -1 and the remove mark is
		// hidden.
		click(hat);
		assertEquals(-1L, app.getDaoSession().getMonsterCustomizationDao().load(8001L).getCurrentUsedMonsterId().longValue());
		assertEquals(View.GONE, ((ViewGroup) view(R.id.backpackContentContainer)).getChildAt(0)
				.findViewById(R.id.removeImageView).getVisibility());
	}

	@Test
	public void anotherWorldIsChosen() throws Exception {
		// Adds a second world, so the world tab has a cell at index 1 to choose.
		app.getDaoSession().getWorldRecordDao().insert(new WorldRecord(1L, 1, 2));
		open();
		click(backpack(R.id.backpackWorldImageView).getChildAt(1));
		assertEquals("1", stats.getWorldId());
		assertEquals(View.VISIBLE, ((ViewGroup) view(R.id.backpackContentContainer)).getChildAt(1)
				.findViewById(R.id.selectedImageView).getVisibility());
	}

	@Test
	public void anotherMonsterIsChosen() throws Exception {
		// Adds a second monster. Choosing the first cell makes monster "1" current, along with
		// world 1.
		ChosenMonster.adopt(1, 2, 1, null);
		open();
		ViewGroup monsters = backpack(R.id.backpackMonsterImageView);
		click(monsters.getChildAt(0));
		assertEquals("1", stats.getMonsterId());
		assertEquals(1L, GameDataFactory.getInstance().getCurrentWorld().getId().longValue());
	}

	@Test
	public void aPatIsCounted() throws Exception {
		open();
		// Each pat in the middle of the body adds exactly one to the stored pat count.
		long pats = stats.getTotalPatTimes();
		patMonster(home);
		assertEquals(pats + 1, stats.getTotalPatTimes().longValue());
	}

	@Test
	public void aWatchedAdOfferGivesItsVouchers() throws Exception {
		open();
		// A silver-tier ad offer. Accepting it shows a reward dialog, and confirming that drops
		// items whose collection pays AD_VOUCHERS_SILVER_REWARD on top of the zeroed balance.
		Dialog ad = offer(new AdDialogRunnable(home, Level.Tier.SILVER, "advertisement-vouchers",
				GameDataFactory.getInstance().getCrystalBonus(), AdManager.getInstance().selectAvailableAd()));
		ad.findViewById(R.id.okButton).performClick();
		idle(300);
		Dialog reward = ShadowDialog.getLatestDialog();
		reward.findViewById(R.id.okButton).performClick();
		collectItems();
		assertEquals((int) FenbevexConstants.AD_VOUCHERS_SILVER_REWARD, vouchers());
		// Collecting the award clears the new-award flag.
		assertFalse(app.hasNewAdAward());
	}

	@Test
	public void rateUsGivesItsVouchersOnReturnFromTheStore() throws Exception {
		open();
		offer(new RateUsDialogRunnable(home)).findViewById(R.id.okButton).performClick();
		// Returns RESULT_OK for the store screen the rate button started, as if the member came
		// back from rating. The reward dialog then follows.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), android.app.Activity.RESULT_OK, null);
		idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		collectItems();
		// The collected items pay 200 vouchers on top of the zeroed balance.
		assertEquals(200, vouchers());
		assertTrue(app.isRatedUsCrystalsEarned());
	}

	@Test
	public void likeUsGivesItsVouchersAfterALike() throws Exception {
		open();
		Dialog like = offer(new LikeUsDialogRunnable(home));
		// The cover button stands in for tapping like, and the reward dialog follows it.
		like.findViewById(R.id.likeUsButtonCover).performClick();
		idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		collectItems();
		assertEquals(200, vouchers());
		assertTrue(app.isLikeUsVouchersEarned());
	}
}
