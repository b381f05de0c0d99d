/*
 * Robolectric tests of the activity history screen, opened through FragmentWrapperActivity with
 * fragmentId 22, and of SessionHistoryActivity. Each test saves the player's distance unit and
 * inserts half-hour walks through the DAO at fixed local hours relative to today. It then reads
 * the text views of whichever page the ViewPager shows. Day pages total their walks in the
 * quantity the user selects, and the week view sums each week into per-day bars. Share and row
 * clicks are checked through the next started activity, and every click that changes pages is
 * followed by an idle so loading can finish.
 */
package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.di.GameDataFactory;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.TestScreens;
import com.fenbevex.android.history.SessionHistoryActivity;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.view.BarGraph;
import com.fenbevex.android.view.util.UITool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ActivityHistoryTest {
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms; the L keeps the multiplications that follow in long.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private FenbevexApplicationContext app;

	@Before
	public void init() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
	}

	private static void idle(long millis) throws InterruptedException {
		TestScreens.idle(millis, 5);
	}

	private static Date at(Date day, int hour) {
		// Calendar.getInstance uses the default time zone, so the hour set here is local time.
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** A half-hour walk as the pedometer stores it: kcal, metres, 35 exp, keyed by its day. */
	private History walk(Date start, long steps, double kcal, double metres) {
		// The end is start + 1,800,000 ms (30 minutes). The day key formats start as yyyy-MM-dd in
		// the default zone, and the id is left null so that insert fills it in; tests later read
		// it back through getId.
		History walk = new History(null, kcal, start, new Date(start.getTime() + 1800000L), metres, 1800000L, "0", "35",
				false, "sensor", 1.0, steps, false, "walk", new SimpleDateFormat("yyyy-MM-dd").format(start), start.getTime());
		app.getDaoSession().getHistoryDao().insert(walk);
		return walk;
	}

	private void unit(String unit) {
		LocationRecord player = GameDataFactory.getInstance().getPlayer();
		player.setDistanceUnit(unit);
		// Saved to the player's record, so screens opened after this call read the new unit.
		app.getDaoSession().update(player);
	}

	private ActivityFragment open() throws InterruptedException {
		Intent intent = new Intent(app, FragmentWrapperActivity.class).putExtra("fragmentId", 22);
		FragmentWrapperActivity screen = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
		idle(300);
		return (ActivityFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** The page the pager shows. */
	private static View page(ActivityFragment history) {
		for (Fragment f : history.getChildFragmentManager().getFragments()) {
			// The pager keeps neighbouring pages alive as fragments, so only the one with the
			// user-visible hint is the page on screen. Returns null when none has it.
			if (f != null && f.getUserVisibleHint()) {
				return f.getView();
			}
		}
		return null;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static ViewPager pager(ActivityFragment history) {
		return (ViewPager) history.getView().findViewById(R.id.pager);
	}

	@Test
	public void dayPagesTotalTheirWalksAndOpenOne() throws Exception {
		unit("km");
		Date today = new Date(), threeDaysAgo = new Date(today.getTime() - 3 * DAY);
		walk(at(threeDaysAgo, 8), 1000, 40.0, 800);
		History evening = walk(at(threeDaysAgo, 17), 2500, 100.0, 2000);
		walk(at(new Date(today.getTime() - DAY), 9), 4000, 150.0, 3200);
		ActivityFragment history = open();

		// There are three pages: the two days with walks, plus today, which is empty and shown
		// last. Two days ago has no walk and no page, since one previous click goes from yesterday
		// straight to three days ago.
		assertEquals(3, pager(history).getAdapter().getCount());
		assertEquals(2, pager(history).getCurrentItem());
		assertEquals("0", text(page(history), R.id.historyTotalStepValueTextView));

		page(history).findViewById(R.id.previousImageView).performClick();
		idle(300);
		assertEquals("4000", text(page(history), R.id.historyTotalStepValueTextView));
		// 3200 m shows in km with two decimals.
		assertEquals("3.20 km", text(page(history), R.id.historyTotalDistanceValueTextView));

		page(history).findViewById(R.id.previousImageView).performClick();
		idle(300);
		View day = page(history);
		// 1000 + 2500 = 3500 steps. Clicking the calorie container switches the total to 40 + 100
		// = 140, and getSelection then reports 1.
		assertEquals("3500", text(day, R.id.historyTotalValueTextView));
		day.findViewById(R.id.historyTotalCalorieContainer).performClick();
		assertEquals("140", text(day, R.id.historyTotalValueTextView));
		assertEquals(1, history.getSelection());
		ListView walks = (ListView) day.findViewById(R.id.activitiesListView);
		assertEquals(3, walks.getCount());
		View row = walks.getAdapter().getView(2, null, walks);
		// Row 2 holds the evening walk, and its value follows the calorie selection, 100.
		assertEquals("100", text(row, R.id.valueTextView));

		day.findViewById(R.id.activity_share__button_container).performClick();
		Intent share = shadowOf(history.getActivity()).getNextStartedActivity();
		assertEquals(9, share.getIntExtra("fragmentId", 0));
		assertEquals(4, share.getIntExtra("intent_key_share_type", 0));
		// A day share is type 4, and it starts at local midnight of that day.
		assertEquals(at(threeDaysAgo, 0).getTime(), share.getLongExtra("intent_key_history_from", 0));

		// Clicking the evening row opens SessionHistoryActivity with that walk's id.
		walks.performItemClick(row, 2, 2);
		Intent open = shadowOf(history.getActivity()).getNextStartedActivity();
		assertEquals(SessionHistoryActivity.class.getName(), open.getComponent().getClassName());
		assertEquals((long) evening.getId(), open.getLongExtra("historyId", -1));

		// rebuilt by the system, as after a configuration change
		ActivityFragment rebuilt = (ActivityFragment) Robolectric.buildActivity(FragmentWrapperActivity.class, history.getActivity().getIntent())
				.setup().recreate().get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		idle(300);
		// After the recreate the rebuilt fragment again has three pages and starts on today, so
		// one previous click lands on item 1.
		assertEquals(3, pager(rebuilt).getAdapter().getCount());
		page(rebuilt).findViewById(R.id.previousImageView).performClick();
		idle(300);
		assertEquals(1, pager(rebuilt).getCurrentItem());
	}

	@Test
	public void weekViewSumsEachWeekIntoDayBarsAndKeepsTheMode() throws Exception {
		unit("km");
		Date today = new Date();
		// A walk exactly 7 days back always falls in the previous week, and the 1:00 and 2:00
		// walks always fall on today. That gives two week pages, with the current week last.
		walk(at(new Date(today.getTime() - 7 * DAY), 10), 2000, 80.0, 1600);
		walk(at(today, 1), 1000, 40.0, 800);
		walk(at(today, 2), 500, 20.0, 400);
		ActivityFragment history = open();

		// Clicking the title opens the mode overlay; choosing weekly closes it again.
		history.getActivity().findViewById(R.id.title_textView).performClick();
		idle(500);
		assertEquals(View.VISIBLE, history.overlayContainer.getVisibility());
		history.getView().findViewById(R.id.weeklyViewContainer).performClick();
		idle(500);
		assertEquals(View.GONE, history.overlayContainer.getVisibility());
		assertEquals(2, pager(history).getAdapter().getCount());
		assertEquals(1, pager(history).getCurrentItem());
		View week = page(history);
		// This week totals 1000 + 500 = 1500 steps, and today's bar sits at index
		// getDayOfWeek(today) − 1.
		assertEquals("1500", text(week, R.id.historyTotalStepValueTextView));
		BarGraph bars = (BarGraph) week.findViewById(R.id.bargraph);
		int weekday = UITool.getDayOfWeek(today) - 1;
		assertEquals(1500f, bars.getBars().get(weekday).getGoalValue(), 0.01f);

		week.findViewById(R.id.historyTotalDistanceContainer).performClick();
		// The distance container switches the bars to metres: 800 + 400 = 1200.
		assertEquals(1200f, bars.getBars().get(weekday).getGoalValue(), 0.01f);
		week.findViewById(R.id.activity_share__button_container).performClick();
		Intent share = shadowOf(history.getActivity()).getNextStartedActivity();
		// A week share is type 3.
		assertEquals(3, share.getIntExtra("intent_key_share_type", 0));

		week.findViewById(R.id.previousImageView).performClick();
		idle(300);
		assertEquals("2000", text(page(history), R.id.historyTotalStepValueTextView));

		history.getActivity().findViewById(R.id.title_textView).performClick();
		idle(500);
		history.getView().findViewById(R.id.dailyViewContainer).performClick();
		idle(500);
		// Back in daily mode there are two pages, the day a week ago and today, and today is item
		// 1. The distance selection carries over, so 1200 m shows as 1.2 km.
		assertEquals(1, pager(history).getCurrentItem());
		assertEquals("1.2", text(page(history), R.id.historyTotalValueTextView));
	}

	@Test
	public void aWalkShowsItsOwnNumbersInTheChosenUnit() throws Exception {
		// 1609.344 m is exactly one mile, shown as 1.00 mi. 120.4 kcal shows as 120, and the
		// 30-minute duration shows as 00:30:00.
		unit("mi");
		History walk = walk(at(new Date(), 7), 2100, 120.4, 1609.344);
		Intent intent = new Intent(app, SessionHistoryActivity.class).putExtra("historyId", walk.getId());
		SessionHistoryActivity screen = Robolectric.buildActivity(SessionHistoryActivity.class, intent).setup().get();

		assertEquals("2100", text(screen.getWindow().getDecorView(), R.id.historyStepValueTextView));
		assertEquals("35", text(screen.getWindow().getDecorView(), R.id.historyExpValueTextView));
		assertEquals("120", text(screen.getWindow().getDecorView(), R.id.historyCalorieValueTextView));
		assertEquals("1.00 mi", text(screen.getWindow().getDecorView(), R.id.historyDistanceValueTextView));
		assertEquals("00:30:00", text(screen.getWindow().getDecorView(), R.id.durationTextView));

		screen.findViewById(R.id.activity_share__button_container).performClick();
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(9, share.getIntExtra("fragmentId", 0));
		assertEquals((long) walk.getId(), share.getLongExtra("intent_key_historyId", 0));

		// Started without a historyId, the screen's share click starts no activity.
		SessionHistoryActivity unknown = Robolectric.buildActivity(SessionHistoryActivity.class,
				new Intent(app, SessionHistoryActivity.class)).setup().get();
		unknown.findViewById(R.id.activity_share__button_container).performClick();
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}
}
