/*
 * Drives the friends leaderboard and a friend's profile screen against the test server. Each test
 * creates two members on the server, signs one of them in on the device, and opens a
 * FragmentWrapperActivity chosen by a fragment id. It then checks list rows, stored progress,
 * started intents and what the server reports back. init builds the server and local state that
 * every test reads. open builds the screen inside the server's lock and then idles the main looper
 * so the replies arrive after setup.
 */
package app.shop;

import com.fenbevex.android.ServerTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.crystal.BigNumber;
import app.di.GameDataFactory;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.StandInMembers;
import com.fenbevex.android.TestScreens;
import com.fenbevex.android.friends.AddFenbevexFriendsActivity;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.Friend2;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;


public class FriendsTest extends ServerTest {
	/**
	 * Static and bumped once per test, so each test's social ids ("fb-amy-1", then "fb-amy-2", and
	 * so on) differ from those of earlier tests.
	 */
	private static int run;
	private FenbevexApplicationContext app;
	/**
	 * Each holds what StandInMembers.create returns. Index 0 is the member id used in follow
	 * payloads and as the friend key. Index 1 is passed to StandInMembers.call for requests made
	 * on that member's behalf.
	 */
	private String[] amy, bob;

	/** Amy (this phone, 1200 steps this week, 5000 in all) follows Bob (3000, 9000). */
	@Before
	public void init() throws Exception {
		// Every media source reports a 2000 ms duration with no preparation delay, so sounds the
		// screens play can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
		run++;
		amy = StandInMembers.create(server, "facebook", "fb-amy-" + run, "Amy", 1200, 5000);
		bob = StandInMembers.create(server, "facebook", "fb-bob-" + run, "Bob", 3000, 9000);
		// Amy follows Bob on the server before she signs in, so the board loaded later already
		// lists him.
		StandInMembers.call(server, "/v3/social/followMember", amy[1], "{\"FenbevexId\":\"" + bob[0] + "\"}");
		StandInMembers.signIn(app, amy, "facebook", "fb-amy-" + run, "Amy");
		// Mirrors the server follow in the local friend table. The profile test reloads this row
		// after two toggles to check that name, profile id and friendship survive.
		app.getDaoSession().getFriendDao().insertOrReplace(new Friend2(bob[0], "fb-bob-" + run, "Bob", "male", null, "following", 0L));
	}

	private static void idle(long millis) throws InterruptedException {
		TestScreens.idle(millis, 25);
	}

	private FragmentWrapperActivity open(Intent intent) throws InterruptedException {
		FragmentWrapperActivity screen;
		// The server answers once the screen is up, as over a real network.
		synchronized (server) {
			screen = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
			idle(100);
		}
		// Idles outside the lock, giving the server time to answer and the list time to fill.
		idle(1500);
		return screen;
	}

	private FragmentWrapperActivity openFriends() throws InterruptedException {
		// Fragment id 5 selects the friends leaderboard.
		return open(new Intent(app, FragmentWrapperActivity.class).putExtra("fragmentId", 5));
	}

	/** The board's row at position (the list's own view, listeners and all). */
	private static View row(FragmentWrapperActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.leaderBoardListView);
		// A null convertView makes the adapter build a fresh row each call, so a row fetched after
		// a click shows the adapter's current state rather than an earlier view.
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String vouchers() {
		return GameDataFactory.getInstance().getProgress().getVoucherEarned();
	}

	@Test
	public void boardRanksWeeklyAndOverallAndALikePaysOneVoucher() throws Exception {
		FragmentWrapperActivity screen = openFriends();
		ListAdapter board = ((ListView) screen.findViewById(R.id.leaderBoardListView)).getAdapter();
		// The weekly board ranks by this week's steps: Bob's 3000 sits above Amy's 1200.
		assertEquals(3, board.getCount());
		assertEquals("Bob", rowText(row(screen, 0), R.id.profileNameTextView));
		assertEquals("3000", rowText(row(screen, 0), R.id.monsterStepTextView));
		assertEquals("1200", rowText(row(screen, 1), R.id.monsterStepTextView));
		// The signed-in member's own row offers no like button.
		assertEquals(View.GONE, row(screen, 1).findViewById(R.id.actionImageView).getVisibility());

		String before = vouchers();
		// Clicking twice checks that liking the same friend again pays nothing: vouchers rise by
		// exactly 1, and the liked list holds Bob's id once, comma-terminated.
		row(screen, 0).findViewById(R.id.actionImageView).performClick();
		row(screen, 0).findViewById(R.id.actionImageView).performClick();
		idle(500);
		assertEquals(new BigNumber(before).add(1).toStorageString(), vouchers());
		assertEquals(bob[0] + ",", GameDataFactory.getInstance().getProgress().getLikeFriends());
		assertTrue(row(screen, 0).findViewById(R.id.actionImageView).isSelected());
		// The like reaches Bob as the newest entry in his inbox, read with his own key.
		JSONArray bobsMessages = StandInMembers.call(server, "/v2/message/get", bob[1], "{}").getJSONArray("data");
		assertEquals("memberLikedYou", bobsMessages.getJSONObject(bobsMessages.length() - 1).getString("type"));

		// The overall tab re-sorts by all-time steps (9000 above 5000), and no row offers a like
		// button there.
		screen.findViewById(R.id.overallLeaderBoardButton).performClick();
		idle(300);
		assertEquals("9000", rowText(row(screen, 0), R.id.monsterStepTextView));
		assertEquals("5000", rowText(row(screen, 1), R.id.monsterStepTextView));
		assertEquals(View.GONE, row(screen, 0).findViewById(R.id.actionImageView).getVisibility());
	}

	@Test
	public void noMoreLikesOnceTheLimitIsReached() throws Exception {
		CurrentStats progress = GameDataFactory.getInstance().getProgress();
		// Five ids already liked, in the same comma-terminated form checked after a like above.
		// With this list the like button is hidden, a click changes nothing, and the tips text
		// shows the limit message.
		progress.setLikeFriends("a,b,c,d,e,");
		// Written to the database before the screen opens, so the fragment reads this list when it
		// loads.
		app.getDaoSession().update(progress);
		FragmentWrapperActivity screen = openFriends();
		String before = vouchers();
		View like = row(screen, 0).findViewById(R.id.actionImageView);
		assertEquals(View.GONE, like.getVisibility());
		like.performClick();
		assertEquals(before, vouchers());
		assertEquals(app.getString(R.string.message_invite_friends_tips3),
				((TextView) screen.findViewById(R.id.inviteFriendToFenbevexTips2TextView)).getText().toString());
	}

	@Test
	public void aRowOpensTheFriendsProfileWithCountsMonstersAndFollowToggle() throws Exception {
		FragmentWrapperActivity board = openFriends();
		row(board, 0).performClick();
		// A row click starts fragment 14, the friend's profile, for a result. That intent is then
		// replayed to open the profile.
		Intent details = shadowOf(board).getNextStartedActivityForResult().intent;
		assertEquals(14, details.getIntExtra("fragmentId", 0));

		FragmentWrapperActivity screen = open(details);
		// The title shows the friend's name in upper case.
		assertEquals("BOB", ((TextView) screen.findViewById(R.id.title_textView)).getText().toString());
		assertEquals("1", ((TextView) screen.findViewById(R.id.wokamonsAmountTextView)).getText().toString());
		assertEquals("1", ((TextView) screen.findViewById(R.id.customizationsAmountTextView)).getText().toString());
		assertEquals("2", ((TextView) screen.findViewById(R.id.worldsAmountTextView)).getText().toString());
		View monster = ((ViewGroup) screen.findViewById(R.id.monstersContainer)).getChildAt(0);
		assertEquals("Bobball", ((TextView) monster.findViewById(R.id.monsterNameTextView)).getText().toString());
		assertEquals("LV 2", ((TextView) monster.findViewById(R.id.monsterLevelTextView)).getText().toString());
		TextView friendship = (TextView) screen.findViewById(R.id.friendshipTextView);
		assertEquals(app.getString(R.string.label_unfollow), friendship.getText().toString());

		// The first click unfollows: the label turns to "follow" and the server reports friendship
		// "none". The second click follows again.
		screen.findViewById(R.id.friendShipEditContainer).performClick();
		idle(500);
		assertEquals(app.getString(R.string.label_follow), friendship.getText().toString());
		assertEquals("none", StandInMembers.call(server, "/v3/member/get", amy[1], "{\"FenbevexId\":\"" + bob[0] + "\"}")
				.getJSONObject("data").getString("Friendship"));
		screen.findViewById(R.id.friendShipEditContainer).performClick();
		idle(500);
		assertEquals(app.getString(R.string.label_unfollow), friendship.getText().toString());
		// Clearing the session drops its cached entities, so load reads the row back from the
		// database rather than returning the object already held.
		app.getDaoSession().clear();
		Friend2 stored = app.getDaoSession().getFriendDao().load(bob[0]);
		assertEquals("following", stored.getFriendship());
		assertEquals("Bob", stored.getName());
		assertEquals("fb-bob-" + run, stored.getSensitiveProfileId());
	}

	@Test
	public void addButtonOpensAddFriendsOrSignInWhenSignedOut() throws Exception {
		FragmentWrapperActivity screen = openFriends();
		screen.findViewById(R.id.addFriendImageView).performClick();
		assertEquals(AddFenbevexFriendsActivity.class.getName(),
				shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// A null user id stands for being signed out. The same button then starts fragment 12
		// instead of the add-friends activity.
		app.setUserId(null);
		screen.findViewById(R.id.addFriendImageView).performClick();
		Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(FragmentWrapperActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(12, login.getIntExtra("fragmentId", 0));
	}
}
