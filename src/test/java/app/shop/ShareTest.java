/*
 * Robolectric tests of the share page, opened in FragmentWrapperActivity with fragment id 9 and a
 * share type. walk inserts History rows that feed the step totals on the cards. Each test then
 * checks which card and default bubble text a type shows, which set of platform buttons the
 * default locale shows, and that a share adds one to the progress record's share counter. The JVM
 * default locale is saved before each test and restored after it, because one test changes it.
 */
package app.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.di.GameDataFactory;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.TestScreens;
import com.fenbevex.android.storage.History;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * One hour in milliseconds; used for walk offsets and the half-hour walk duration.
	 */
	private static final long HOUR = 3600000L;
	private FenbevexApplicationContext app;
	private Locale locale;

	@Before
	public void init() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		locale = Locale.getDefault();
		app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private static void idle(long millis) throws InterruptedException {
		// Same TestScreens idle helper as the other tests, with 25 as its second argument.
		TestScreens.idle(millis, 25);
	}

	/**
	 * Inserts a walk of the given steps that ends half an hour after start. Its day string is
	 * formatted from start in the default time zone, and its HOUR / 2 duration gives the 00:30:00
	 * checked later.
	 */
	private History walk(Date start, long steps) {
		History walk = new History(null, 120.5, start, new Date(start.getTime() + HOUR / 2), 2000.0, HOUR / 2, "0", "35",
				false, "sensor", 1.0, steps, false, "walk", new SimpleDateFormat("yyyy-MM-dd").format(start), start.getTime());
		app.getDaoSession().getHistoryDao().insert(walk);
		return walk;
	}

	private FragmentWrapperActivity share(int type, Intent extras) throws InterruptedException {
		// putExtras runs first, so the fragment id and share type set after it always win over the
		// extras passed in.
		Intent intent = new Intent(app, FragmentWrapperActivity.class).putExtras(extras).putExtra("fragmentId", 9)
				.putExtra(FragmentWrapperActivity.INTENT_KEY_SHARE_TYPE, type);
		FragmentWrapperActivity screen = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
		idle(300);
		return screen;
	}

	private static String text(FragmentWrapperActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the share count kept on the shared progress record.
	 */
	private static int shares() {
		return GameDataFactory.getInstance().getProgress().getTotalShareTimes();
	}

	@Test
	public void eachShareTypeGetsItsCard() throws Exception {
		Date now = new Date();
		// One walk 50 hours back and one now let the daily card count only today while a range
		// card can span both.
		History session = walk(new Date(now.getTime() - 50 * HOUR), 2000);
		walk(now, 3000);

		FragmentWrapperActivity levelUp = share(ShareFragment.TYPE_LEVEL_UP, new Intent());
		// A level-up card hides both the walk and achievement panels and fills the bubble with the
		// level-up default text.
		assertEquals(View.GONE, levelUp.findViewById(R.id.walkDataContainer).getVisibility());
		assertEquals(View.GONE, levelUp.findViewById(R.id.achievementDataContainer).getVisibility());
		assertEquals(app.getString(R.string.message_share_default_bubble_levelup), text(levelUp, R.id.editText));

		FragmentWrapperActivity achievement = share(ShareFragment.TYPE_ACHIEVEMENT, new Intent()
				.putExtra(FragmentWrapperActivity.INTENT_KEY_ACHIEVEMENTID, "Version2_TotalOnlineDays")
				.putExtra(FragmentWrapperActivity.INTENT_KEY_ACHIEVEMENT_ACCESSEDSTAGE, 1));
		assertEquals(View.VISIBLE, achievement.findViewById(R.id.achievementDataContainer).getVisibility());
		assertEquals("Play on 10 days", text(achievement, R.id.achievementTitleTextView));

		FragmentWrapperActivity daily = share(ShareFragment.TYPE_DAILY_WALK, new Intent());
		// The daily card shows only today's 3000 steps, not the 2000 from two days back.
		assertEquals(View.VISIBLE, daily.findViewById(R.id.walkDataContainer).getVisibility());
		assertEquals("3000", text(daily, R.id.historyStepValueTextView));

		// The range from 72 hours back to one hour ahead covers both walks: 2000 + 3000 = 5000
		// steps.
		FragmentWrapperActivity weekly = share(ShareFragment.TYPE_SESSION_WALK, new Intent()
				.putExtra(FragmentWrapperActivity.INTENT_KEY_HISTORY_FROM, now.getTime() - 72 * HOUR)
				.putExtra(FragmentWrapperActivity.INTENT_KEY_HISTORY_TO, now.getTime() + HOUR));
		assertEquals("5000", text(weekly, R.id.historyStepValueTextView));

		// Naming one history id shows just that walk: 2000 steps over the inserted half hour.
		FragmentWrapperActivity one = share(ShareFragment.TYPE_SESSION_WALK, new Intent()
				.putExtra(FragmentWrapperActivity.INTENT_KEY_HISTORYID, session.getId().longValue()));
		assertEquals("2000", text(one, R.id.historyStepValueTextView));
		assertEquals("00:30:00", text(one, R.id.historyDurationValueTextView));
		assertEquals(app.getString(R.string.message_share_default_bubble_session_walk), text(one, R.id.editText));
	}

	@Test
	public void theLocalePicksThePlatformsAndEachShareIsCounted() throws Exception {
		int before = shares();
		FragmentWrapperActivity global = share(ShareFragment.TYPE_LEVEL_UP, new Intent());
		// Under the default locale the Chinese button row is hidden; one share adds one to the
		// counter and shows the done toast.
		assertEquals(View.GONE, global.findViewById(R.id.cnShareButtonsContainer).getVisibility());
		global.findViewById(R.id.facebookShareButton).performClick();
		idle(300);
		assertEquals(before + 1, shares());
		assertEquals(app.getString(R.string.message_share_done), ShadowToast.getTextOfLatestToast());

		// The default locale is changed before the page is built, so the new page shows the
		// Chinese buttons and hides the global ones; a share there counts the same way.
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		FragmentWrapperActivity chinese = share(ShareFragment.TYPE_LEVEL_UP, new Intent());
		assertEquals(View.VISIBLE, chinese.findViewById(R.id.cnShareButtonsContainer).getVisibility());
		assertEquals(View.GONE, chinese.findViewById(R.id.globalShareButtonsContainer).getVisibility());
		chinese.findViewById(R.id.weiboShareButton).performClick();
		idle(300);
		assertEquals(before + 2, shares());
	}
}
