/*
 * Robolectric tests of the shop tab in MainActivity. Each test sets crystal and voucher balances
 * on the shared progress record, opens the main screen, and switches to the shop tab. It takes the
 * ShopFragment by its pager tag, selects a page and grid cell, and presses buy. It then checks DAO
 * rows, the spent amounts on the record, and the action-bar counters. Screens are closed and
 * billing is reset to unpaid after each test, so purchases and payment state do not leak into the
 * next one.
 */
package app.shop;

import com.fenbevex.android.ChosenMonster;
import com.fenbevex.android.TestScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.crystal.BigNumber;
import app.di.GameDataFactory;

import com.android.vending.billing.BillingClient;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.LaunchTest;
import com.fenbevex.android.MainActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.LimitedOffer;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.storage.MonsterCustomization;
import com.fenbevex.android.storage.ShopDao;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	private FenbevexApplicationContext app;
	/**
	 * Progress record the shop spends from; tests read spent amounts from it after buying, so the
	 * shop's changes show through this object.
	 */
	private CurrentStats stats;
	private MainActivity screen;

	@Before
	public void init() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
		// The guide state is set as completed before any screen opens.
		app.setUserGuideTutorialStep(8);
		app.setHomeTutorialShowed(true);
		stats = GameDataFactory.getInstance().getProgress();
		ChosenMonster.first();
	}

	@After
	public void unpaid() {
		TestScreens.closeAll();
		// Without this reset, a test that marks billing paid would make the next test's purchases
		// succeed.
		BillingClient.setPaid(false);
	}

	static void idle(long millis) throws InterruptedException {
		TestScreens.idle(millis, 5);
	}

	/**
	 * Spent values are zeroed, so each balance equals the earned amount given, and the record is
	 * written to the database.
	 */
	private void balances(String crystals, String vouchers) {
		stats.setCrystalEarned(crystals);
		stats.setCrystalSpent("0");
		stats.setVoucherEarned(vouchers);
		stats.setVoucherSpent("0");
		app.getDaoSession().update(stats);
	}

	private ShopFragment openShop() throws InterruptedException {
		// The shared launch preparation from LaunchTest runs before MainActivity opens.
		LaunchTest.prepareHost();
		screen = TestScreens.open(MainActivity.class);
		idle(1500);
		screen.findViewById(R.id.shopTab).performClick();
		idle(500);
		// The tag is the one a FragmentPagerAdapter gives the fragment at position 1 of
		// R.id.viewPager; home is at position 0.
		return (ShopFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
	}

	private View cell(ShopFragment shop, int page, int position) throws InterruptedException {
		// Selecting the page and idling lets its grid lay out; getChildAt counts only laid-out
		// children, so position must be a visible cell.
		shop.viewPager.setCurrentItem(page);
		idle(300);
		return ((GridView) shop.pageViews.get(page).findViewById(R.id.gridView)).getChildAt(position);
	}

	/** Robolectric's ViewAnimator shadow keeps its own shown child: the text last set on a TextSwitcher is in its "next" view. */
	private static String text(View parent, int id) {
		View view = parent.findViewById(id);
		return ((TextView) (view instanceof TextSwitcher ? ((TextSwitcher) view).getNextView() : view)).getText().toString();
	}

	private String counter(int id) {
		// Counters live in the main screen's action view, not in the shop fragment.
		return text(screen.getActionView(), id);
	}

	/** The balance as the counters show it. */
	private static String left(String earned, String spent) {
		// Formats like the counters, for example 6000 earned and 5000 spent gives "1K".
		return new BigNumber(earned).subtract(new BigNumber(spent)).format();
	}

	private static long amount(String stored) {
		return new BigNumber(stored).toLong();
	}

	private void buy(View cell) throws InterruptedException {
		// Purchases run through the cell's buy container; the 300 ms idle lets the purchase and
		// counter refresh finish.
		cell.findViewById(R.id.buyButtonContainer).performClick();
		idle(300);
	}

	@Test
	public void anAccessoryIsBoughtAndLevelledWithCrystals() throws Exception {
		balances("1000", "0");
		ShopFragment shop = openShop();
		View hat = cell(shop, 0, 0);
		// The first hat costs 50 of the 1000 crystals, so buying it stores customization 8001 at
		// level 1 and leaves 950.
		assertEquals("50", text(hat, R.id.priceTextView));
		buy(hat);
		MonsterCustomization bought = app.getDaoSession().getMonsterCustomizationDao().load(8001L);
		assertEquals(1, bought.getCurrentLevel().intValue());
		assertEquals(50, amount(stats.getCrystalSpent()));
		assertEquals("950", counter(R.id.actionbar_crystal_textView));

		// The second buy levels the hat to 2 at a higher price, so spent passes 50 and the counter
		// shows 1000 minus that spent.
		buy(cell(shop, 0, 0));
		assertEquals(2, bought.getCurrentLevel().intValue());
		assertTrue(amount(stats.getCrystalSpent()) > 50);
		assertEquals(left("1000", stats.getCrystalSpent()), counter(R.id.actionbar_crystal_textView));
		assertEquals(app.getString(R.string.label_shop_item_level, 2), text(cell(shop, 0, 0), R.id.levelTextView));
	}

	@Test
	public void anAccessoryIsRefusedWhenCrystalsAreTooFew() throws Exception {
		// 40 crystals are below the 50 price: no customization row is stored and the counter stays
		// at 40.
		balances("40", "0");
		ShopFragment shop = openShop();
		buy(cell(shop, 0, 0));
		assertNull(app.getDaoSession().getMonsterCustomizationDao().load(8001L));
		assertEquals("40", counter(R.id.actionbar_crystal_textView));

		// one crystal short, with the balance as the home page last showed it
		stats.setCrystalEarned("1000");
		// 1000 − 951 leaves 49, one short of 50; the record is changed only in memory, and the
		// home page refreshes the counter from it.
		stats.setCrystalSpent("951");
		screen.findViewById(R.id.homeTab).performClick();
		idle(500);
		((HomeFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0")).updateCrystalText();
		screen.findViewById(R.id.shopTab).performClick();
		idle(500);
		buy(cell(shop, 0, 0));
		assertNull(app.getDaoSession().getMonsterCustomizationDao().load(8001L));
		// The refused buy leaves spent at 951.
		assertEquals(951, amount(stats.getCrystalSpent()));
	}

	@Test
	public void aGiftBoxAccessoryLevelsUpWithVouchersUntilTheyAreTooFew() throws Exception {
		ChosenMonster.adopt(5, 2, 1, null);
		// Inserts customization 8003 already owned at level 1, so the shop offers its next level
		// for vouchers.
		app.getDaoSession().getMonsterCustomizationDao().insert(new MonsterCustomization(8003L, 1, 3, 0L, 8L));
		balances("0", "22");
		ShopFragment shop = openShop();
		View bell = cell(shop, 0, 2);
		// Level 2 costs 10 of the 22 vouchers and leaves 12; level 3 then costs 15, more than the
		// 12 left, so it is refused and spent stays 10.
		assertEquals("10", text(bell, R.id.priceTextView));
		buy(bell);
		MonsterCustomization owned = app.getDaoSession().getMonsterCustomizationDao().load(8003L);
		assertEquals(2, owned.getCurrentLevel().intValue());
		assertEquals("12", counter(R.id.actionbar_voucher_textView));

		bell = cell(shop, 0, 2);
		assertEquals("15", text(bell, R.id.priceTextView));
		buy(bell);
		assertEquals(2, owned.getCurrentLevel().intValue());
		assertEquals(10, amount(stats.getVoucherSpent()));
	}

	@Test
	public void aWorldIsBoughtAndLevelledButNotBeyondTheCrystals() throws Exception {
		balances("6000", "0");
		ShopFragment shop = openShop();
		View desert = cell(shop, 1, 1);
		// The desert world costs 5K of 6000, so buying it stores world 1 at level 1 and leaves 1K.
		assertEquals("5K", text(desert, R.id.priceTextView));
		buy(desert);
		assertEquals(1, app.getDaoSession().getWorldRecordDao().load(1L).getCurrentLevel().intValue());
		assertEquals("1K", counter(R.id.actionbar_crystal_textView));

		View forest = cell(shop, 1, 2);
		assertEquals("50K", text(forest, R.id.priceTextView));

		// The forest's 50K is above the 1K left, so no world 2 row is stored.
		buy(forest);
		assertNull(app.getDaoSession().getWorldRecordDao().load(2L));

		// World 0 moves to level 2; spent passes 5000 and the counter still matches earned minus
		// spent.
		buy(cell(shop, 1, 0));
		assertEquals(2, app.getDaoSession().getWorldRecordDao().load(0L).getCurrentLevel().intValue());
		assertTrue(amount(stats.getCrystalSpent()) > 5000);
		assertEquals(left("6000", stats.getCrystalSpent()), counter(R.id.actionbar_crystal_textView));
	}

	@Test
	public void vouchersAreExchangedForCrystalsWhileTheyLast() throws Exception {
		balances("0", "7");
		ShopFragment shop = openShop();
		View pack = cell(shop, 2, 0);
		// The pack's name text holds the crystal amount it gives, so after the exchange the
		// crystal counter shows that same text.
		String crystals = text(pack, R.id.nameTextView);
		buy(pack);
		// 7 vouchers leave 2 after one exchange, so the pack costs 5; the second try with 2 is
		// refused and spent stays 5.
		assertEquals("2", counter(R.id.actionbar_voucher_textView));
		assertEquals(crystals, counter(R.id.actionbar_crystal_textView));

		buy(cell(shop, 2, 0));
		assertEquals("2", counter(R.id.actionbar_voucher_textView));
		assertEquals(5, amount(stats.getVoucherSpent()));
	}

	@Test
	public void theGiftBoxTileOpensTheGiftBox() throws Exception {
		ChosenMonster.adopt(5, 2, 1, null);
		balances("0", "40");
		ShopFragment shop = openShop();
		// The gift-box tile starts the wrapper on fragment 6 in place of buying; the box screen is
		// then opened from that same intent.
		View giftBox = cell(shop, 2, 3);
		assertEquals(app.getString(R.string.title_giftbox), text(giftBox, R.id.nameTextView));
		buy(giftBox);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(FragmentWrapperActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(6, opened.getIntExtra("fragmentId", 0));

		// a box costs 36: 71 vouchers open one, and the 35 left open no second
		balances("0", "71");
		Activity box = TestScreens.open(FragmentWrapperActivity.class, opened);
		idle(500);
		assertEquals(36, amount(stats.getVoucherSpent()));
		box.findViewById(R.id.again_button_container).performClick();
		idle(500);
		assertEquals(36, amount(stats.getVoucherSpent()));
	}

	@Test
	public void anUnpaidVoucherPackFailsAndAPaidOneCreditsTheFirstBuy() throws Exception {
		// With billing unpaid the starter pack fails: a failure toast, no vouchers, and no ShopDao
		// row.
		balances("0", "0");
		ShopFragment shop = openShop();
		View pack = cell(shop, 3, 1);
		assertEquals("Starter Pack 1", text(pack, R.id.nameTextView));
		buy(pack);
		assertEquals("Payment was not completed", ShadowToast.getTextOfLatestToast());
		assertEquals("0", counter(R.id.actionbar_voucher_textView));
		assertEquals(0, app.getDaoSession().getShopDao().count());

		// Once paid, the first buy credits 120 vouchers and stores one row under the first-buy
		// product id. The cell then offers the regular Voucher Pack 1.
		BillingClient.setPaid(true);
		buy(cell(shop, 3, 1));
		assertEquals(app.getString(R.string.message_payment_success), ShadowToast.getTextOfLatestToast());
		assertEquals("120", counter(R.id.actionbar_voucher_textView));
		assertEquals(1, app.getDaoSession().getShopDao().queryBuilder()
				.where(ShopDao.Properties.shopId.eq("com.noodum.fenbevex.voucherpack1.firstbuy")).count());
		assertEquals("Voucher Pack 1", text(cell(shop, 3, 1), R.id.nameTextView));
	}

	@Test
	public void anAdForVouchersPlaysOnlyAfterEnoughSteps() throws Exception {
		balances("0", "0");
		ShopFragment shop = openShop();
		// With no stored ad steps, the ad cell opens no dialog.
		buy(cell(shop, 3, 0));
		assertNull(ShadowDialog.getLatestDialog());

		// After 600 steps the reward dialog appears; OK credits 5 vouchers and uses up steps, so
		// fewer than 600 remain.
		app.addWatchAdsSteps(600);
		buy(cell(shop, 3, 0));
		Dialog reward = ShadowDialog.getLatestDialog();
		assertNotNull(reward);
		reward.findViewById(R.id.okButton).performClick();
		idle(100);
		assertEquals("5", counter(R.id.actionbar_voucher_textView));
		assertTrue(app.getWatchAdsSteps() < 600);
	}

	@Test
	public void aLimitedOfferShowsItsCountdown() throws Exception {
		long now = System.currentTimeMillis();
		// An offer that started a minute ago and ends two hours from now, priced 12.0, lands in
		// cell 4 of page 3.
		app.getDaoSession().getLimitedOfferDao().insert(new LimitedOffer("offer-1", 300L, null, "%d vouchers (+%d)",
				"Weekend pack", "voucherpack3", "limited", true, new Date(now - 60000), 12.0, new Date(now + 2 * 3600000L), new Date(now)));
		ShopFragment shop = openShop();
		View offer = cell(shop, 3, 4);
		assertEquals("Weekend pack", text(offer, R.id.nameTextView));
		assertEquals("\uffe512.00", text(offer, R.id.priceTextView));
		TextView countdown = (TextView) offer.findViewById(R.id.limitedOfferCountDownTextView);
		assertEquals(View.VISIBLE, countdown.getVisibility());
		idle(1100);
		// After about one second of idling, two hours minus the elapsed seconds reads 01:59:5
		// followed by one digit.
		assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("01:59:5\\d"));
	}
}
