/*
 * Robolectric test of the achievements list, opened through FragmentWrapperActivity with
 * fragmentId 7. It seeds the stored CurrentStats, then claims the online-days row twice and checks
 * the voucher balance and the row's next reward after each claim. It then checks that a row whose
 * target is not reached is locked, and that a reached row's description starts a share screen.
 * Each UI step idles 300 ms through TestScreens.idle so database writes and list updates can
 * finish.
 */
package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.di.GameDataFactory;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.TestScreens;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.util.AchievementLevels;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
	private FenbevexApplicationContext app;

	@Before
	public void init() {
		// Gives every media data source a 2000 ms duration and no preparation delay, so sounds the
		// screens play can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		app = FenbevexApplicationContext.getInstance();
		// Waits for the app to finish its start-up before the test reads GameDataFactory data.
		app.waitUntilInitialized();
	}

	/** The stages AchievementLevels keeps in memory outlive each test's database. */
	@After
	public void forgetStages() throws Exception {
		// Reflection reaches the private static map and clears it. Otherwise the next test, with a
		// fresh database, would see stages cached by this one.
		Field cache = AchievementLevels.class.getDeclaredField("cache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	private static void idle(long millis) throws InterruptedException {
		TestScreens.idle(millis, 5);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String vouchers() {
		return GameDataFactory.getInstance().getProgress().getVoucherEarned();
	}

	@Test
	public void reachedStagesPayTheirVouchersOnceAndOthersStayLocked() throws Exception {
		CurrentStats stats = GameDataFactory.getInstance().getProgress();
		stats.setTotalOnlineDays(25);
		stats.setBoxEarned(5L);
		stats.setVoucherEarned("10");
		stats.setVoucherSpent("0");
		// The stats are written back through the DAO, so the screen reads 25 online days, 5 boxes
		// and 10 vouchers.
		app.getDaoSession().update(stats);
		Intent intent = new Intent(app, FragmentWrapperActivity.class).putExtra("fragmentId", 7);
		FragmentWrapperActivity screen = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
		idle(300);
		ListView list = (ListView) screen.findViewById(R.id.achievementsListView);

		// Child 1 is the online-days row and child 2 the boxes row. "25/10" shows that progress
		// can exceed the current stage's target.
		View days = list.getChildAt(1);
		assertEquals("25/10", text(days, R.id.textProgressTextView));
		assertEquals("5", text(days, R.id.voucherAmountTextView));
		// The first claim pays 5 (10 → 15) and the row moves on to a 10-voucher reward. The second
		// claim pays that (15 → 25).
		days.findViewById(R.id.getVoucherContainer).performClick();
		idle(300);
		assertEquals("15", vouchers());
		// The row is looked up again after each claim, since the list may rebuild its views.
		days = list.getChildAt(1);
		assertEquals("10", text(days, R.id.voucherAmountTextView));
		days.findViewById(R.id.getVoucherContainer).performClick();
		idle(300);
		assertEquals("25", vouchers());
		days = list.getChildAt(1);
		// Once both reached stages are paid, the claim container is no longer clickable, and a
		// further click leaves the balance at 25.
		assertFalse(days.findViewById(R.id.getVoucherContainer).isClickable());
		days.findViewById(R.id.getVoucherContainer).performClick();
		assertEquals("25", vouchers());

		View boxes = list.getChildAt(2);
		// Boxes at 5/10 have not reached their target, so both the claim and the description are
		// locked.
		assertEquals("5/10", text(boxes, R.id.textProgressTextView));
		assertFalse(boxes.findViewById(R.id.getVoucherContainer).isClickable());
		assertFalse(boxes.findViewById(R.id.achievementDescriptionContainer).isClickable());

		assertTrue(days.findViewById(R.id.achievementDescriptionContainer).isClickable());
		days.findViewById(R.id.achievementDescriptionContainer).performClick();
		Intent share = shadowOf(screen).getNextStartedActivity();
		// The share screen is fragmentId 9 with share type 2, the online-days achievement id, and
		// stage 2, matching the two stages claimed above.
		assertEquals(9, share.getIntExtra("fragmentId", 0));
		assertEquals(2, share.getIntExtra("intent_key_share_type", 0));
		assertEquals(AchievementLevels.totalOnlineDays, share.getStringExtra("intent_key_achievementId"));
		assertEquals(2, share.getIntExtra("intent_key_achievement_accessedStage", 0));
	}
}
