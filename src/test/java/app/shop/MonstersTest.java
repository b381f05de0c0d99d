/*
 * Tests the monsters page of the main screen and the monster shop. The cases are levelling an
 * owned monster with exp, the naming dialog after a level-up, the adopt slot opening the shop, and
 * buying a monster for exp and vouchers or being refused. balances writes earned amounts and
 * zeroes spent ones before a screen opens, so each price check starts from known numbers.
 * openMonsters reaches the grid through the main screen's view pager at position 2.
 * openMonsterShop opens fragment 13 directly, the same id the adopt slot's intent carries.
 */
package app.shop;

import com.fenbevex.android.ChosenMonster;
import com.fenbevex.android.TestScreens;
import org.junit.After;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.crystal.BigNumber;
import app.di.GameDataFactory;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.LaunchTest;
import com.fenbevex.android.MainActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.Monster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MonstersTest {

	@After
	public void closeScreens() {
		// Closes every screen opened through TestScreens between tests.
		TestScreens.closeAll();
	}

	private FenbevexApplicationContext app;
	private CurrentStats stats;
	private Activity screen;

	@Before
	public void init() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
		app.setUserGuideTutorialStep(8);
		app.setHomeTutorialShowed(true);
		stats = GameDataFactory.getInstance().getProgress();
		ChosenMonster.first();
	}

	static void idle(long millis) throws InterruptedException {
		TestScreens.idle(millis, 5);
	}

	private void balances(String exp, String vouchers) {
		stats.setExpEarned(exp);
		stats.setExpSpent("0");
		stats.setVoucherEarned(vouchers);
		stats.setVoucherSpent("0");
		// Persists the balances so the screen opened next reads them.
		app.getDaoSession().update(stats);
	}

	/** The monsters page of the main screen. */
	private GridView openMonsters() throws InterruptedException {
		LaunchTest.prepareHost();
		screen = TestScreens.open(MainActivity.class);
		// Idles long enough for the main screen to load before switching to the monsters tab.
		idle(1500);
		screen.findViewById(R.id.monstersTab).performClick();
		idle(500);
		MyFenbevexFragment page = (MyFenbevexFragment) ((MainActivity) screen).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":2");
		return (GridView) page.getView().findViewById(R.id.monsterGridView);
	}

	/** The monster shop as the adopt slot opens it. */
	private GridView openMonsterShop() throws InterruptedException {
		GameDataFactory.getInstance().loadWorldsByName(); // as the monsters page does before it opens the shop
		screen = TestScreens.open(FragmentWrapperActivity.class,
				new Intent().putExtra("fragmentId", 13));
		idle(500);
		return (GridView) screen.findViewById(R.id.monsterGridView);
	}

	/** Robolectric's ViewAnimator shadow keeps its own shown child: the text last set on a TextSwitcher is in its "next" view. */
	private static String text(View parent, int id) {
		View view = parent.findViewById(id);
		return ((TextView) (view instanceof TextSwitcher ? ((TextSwitcher) view).getNextView() : view)).getText().toString();
	}

	private static void click(View cell, int id) throws InterruptedException {
		cell.findViewById(id).performClick();
		idle(300);
	}

	@Test
	public void levellingAMonsterSpendsExpAndAsksForItsName() throws Exception {
		ChosenMonster.adopt(5, 2, 1, null);
		balances("1000", "0");
		GridView grid = openMonsters();
		// Adopting monster 5 makes cell 1 show "burga".
		View burga = grid.getChildAt(1);
		assertEquals("burga", text(burga, R.id.nameTextView));
		// The exp price of the level-up. Exactly this much is spent, and the action bar shows 1000
		// minus it.
		BigNumber price = GameDataFactory.getInstance().getMonsterExp(2, 1);
		click(burga, R.id.buyButtonContainer);
		Monster levelled = app.getDaoSession().getMonsterDao().load(5L);
		assertEquals(2, levelled.getCurrentLevel().intValue());
		assertEquals(0, new BigNumber(stats.getExpSpent()).compareTo(price.getValue()));
		assertEquals(new BigNumber("1000").subtract(price).format(), text(((MainActivity) screen).getActionView(), R.id.actionbar_exp_textView));
		assertEquals(app.getString(R.string.label_shop_item_level, 2), text(grid.getChildAt(1), R.id.levelTextView));

		// The level-up opens the naming dialog. A filtered name keeps it open and leaves the name
		// null; only the second name is stored.
		Dialog naming = ShadowDialog.getLatestDialog();
		EditText field = (EditText) naming.findViewById(R.id.editText);
		field.setText("Shitty");
		naming.findViewById(R.id.okButton).performClick();
		assertTrue(naming.isShowing());
		assertNull(levelled.getName());
		field.setText("Bobo");
		naming.findViewById(R.id.okButton).performClick();
		assertEquals("Bobo", levelled.getName());
	}

	@Test
	public void aMonsterIsNotLevelledWithoutEnoughExp() throws Exception {
		// 10 exp cannot pay for the level-up, so monster 8 in cell 0 stays at level 1 and no exp
		// is spent.
		balances("10", "0");
		GridView grid = openMonsters();
		click(grid.getChildAt(0), R.id.buyButtonContainer);
		assertEquals(1, app.getDaoSession().getMonsterDao().load(8L).getCurrentLevel().intValue());
		assertEquals(0, new BigNumber(stats.getExpSpent()).toLong());
	}

	@Test
	public void theAdoptSlotOpensTheMonsterShop() throws Exception {
		GridView grid = openMonsters();
		// With a single monster owned, cell 1 is the adopt slot.
		View slot = grid.getChildAt(1);
		assertEquals(app.getString(R.string.label_adopt_fenbevex), text(slot, R.id.nameTextView));
		click(slot, R.id.thumbnailImageView);
		ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(FragmentWrapperActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(13, opened.intent.getIntExtra("fragmentId", 0));
		// FragmentActivity puts the fragment's index in the upper 16 bits of a request code
		// started from a fragment, so only the low 16 bits hold the page's own code.
		assertEquals(MyFenbevexFragment.REQUEST_CODE_SHOP, opened.requestCode & 0xffff);
	}

	@Test
	public void theMonsterShopSellsAMonsterForExpAndVouchers() throws Exception {
		// Burga costs 20 vouchers and 2000 exp. Buying it leaves 2000 exp and 20 vouchers spent,
		// gives the new monster order 2, and closes the shop with RESULT_OK.
		balances("2500", "30");
		GridView grid = openMonsterShop();
		View burga = grid.getChildAt(0);
		assertEquals("burga", text(burga, R.id.nameTextView));
		assertEquals("20", text(burga, R.id.priceTextView));
		click(burga, R.id.buyButtonContainer);
		assertEquals(2, app.getDaoSession().getMonsterDao().load(5L).getOrder().intValue());
		assertEquals(2000, new BigNumber(stats.getExpSpent()).toLong());
		assertEquals(20, new BigNumber(stats.getVoucherSpent()).toLong());
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void theMonsterShopRefusesWhenVouchersOrExpAreTooFew() throws Exception {
		// Only 5 vouchers, too few for cell 1: no monster 1 is stored, the voucher message shows
		// and the shop stays open.
		balances("2500", "5");
		GridView grid = openMonsterShop();
		click(grid.getChildAt(1), R.id.buyButtonContainer);
		assertNull(app.getDaoSession().getMonsterDao().load(1L));
		assertEquals(app.getString(R.string.message_not_enough_voucher), text(screen.findViewById(R.id.overlayContainer), R.id.textView1));
		assertFalse(screen.isFinishing());

		// 100 exp is far below burga's 2000, so the exp message shows instead.
		balances("100", "100");
		grid = openMonsterShop();
		click(grid.getChildAt(0), R.id.buyButtonContainer);
		assertNull(app.getDaoSession().getMonsterDao().load(5L));
		assertEquals(app.getString(R.string.message_not_enough_xp), text(screen.findViewById(R.id.overlayContainer), R.id.textView1));

		// 1999 exp is one short of 2000 even with exactly 20 vouchers, so the purchase is still
		// refused.
		balances("1999", "20");
		grid = openMonsterShop();
		click(grid.getChildAt(0), R.id.buyButtonContainer);
		assertNull(app.getDaoSession().getMonsterDao().load(5L));
	}
}
