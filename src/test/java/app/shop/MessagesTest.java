/*
 * Checks the messages screen, fragment 21, against the test server. Before the screen opens, one
 * member follows and likes the signed-in one, and the server sends her a voucher reward and an
 * announcement. The screen is built while holding the server lock, so replies arrive only after
 * setup. Tests read rows through the fragment's adapter and compare local Message2 read flags with
 * those from /v2/message/get. action and readOnServer use the first message of a type and fail if
 * there is none.
 */
package app.shop;

import com.fenbevex.android.ServerTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.crystal.BigNumber;
import app.di.GameDataFactory;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.StandInMembers;
import com.fenbevex.android.TestScreens;
import com.fenbevex.android.WebviewActivity;
import com.fenbevex.android.storage.Message2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;


public class MessagesTest extends ServerTest {
	/**
	 * Bumped per test, so each test's social ids differ from earlier tests.
	 */
	private static int run;
	private FenbevexApplicationContext app;
	private String[] amy, bob;
	private FragmentWrapperActivity screen;
	private MessagesFragment messages;

	/** Bob followed and liked Amy (this phone); the game sent her 50 vouchers and some news. */
	@Before
	public void init() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
		run++;
		amy = StandInMembers.create(server, "facebook", "fb-amy-" + run, "Amy", 0, 0);
		bob = StandInMembers.create(server, "facebook", "fb-bob-" + run, "Bob", 0, 0);
		// The follow and the like each leave a message for Amy. With the reward and the
		// announcement that makes the four messages counted below.
		StandInMembers.call(server, "/v3/social/followMember", bob[1], "{\"FenbevexId\":\"" + amy[0] + "\"}");
		StandInMembers.call(server, "/v3/social/likeMember", bob[1], "{\"FenbevexId\":\"" + amy[0] + "\"}");
		server.sendMessage(amy[0], "{\"type\":\"reward\",\"title\":\"Gift\",\"description\":\"50 vouchers\",\"rewardType\":\"voucher\",\"rewardQuantity\":\"50\"}");
		server.sendMessage(amy[0], "{\"type\":\"announcement\",\"title\":\"News\",\"description\":\"A new world\","
				+ "\"ctaUrl\":\"http://www.gamesite.example/news\",\"thumbnail\":\"http://www.gamesite.example/news.png\"}");
		StandInMembers.signIn(app, amy, "facebook", "fb-amy-" + run, "Amy");

		Intent intent = new Intent(app, FragmentWrapperActivity.class).putExtra("fragmentId", 21);
		// The server answers once the screen is up, as over a real network.
		synchronized (server) {
			screen = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
			idle(100);
		}
		idle(1500);
		// The messages fragment hosted in the wrapper's container, whose adapter the tests read.
		messages = (MessagesFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private static void idle(long millis) throws InterruptedException {
		TestScreens.idle(millis, 25);
	}

	/** The action button of the row of the given type. */
	private View action(String type) {
		ListView list = (ListView) screen.findViewById(R.id.messagesListView);
		for (int i = 0; i < messages.adapter.getCount(); i++) {
			if (type.equals(messages.adapter.getMessage(i).getType())) {
				// A null convertView builds a fresh row bound to the adapter's current state.
				return messages.adapter.getView(i, null, list).findViewById(R.id.actionImageView);
			}
		}
		throw new AssertionError("no " + type + " message");
	}

	private boolean readOnServer(String type) throws Exception {
		JSONArray all = StandInMembers.call(server, "/v2/message/get", amy[1], "{}").getJSONArray("data");
		for (int i = 0; i < all.length(); i++) {
			JSONObject message = all.getJSONObject(i);
			if (type.equals(message.getString("type"))) {
				// Only the first message of the type counts; setup sends one of each.
				return message.getBoolean("isRead");
			}
		}
		throw new AssertionError("no " + type + " message");
	}

	private static String vouchers() {
		return GameDataFactory.getInstance().getProgress().getVoucherEarned();
	}

	@Test
	public void messagesAreListedAndAllButRewardsAndLikesMarkedRead() throws Exception {
		assertEquals(4, messages.adapter.getCount());
		assertEquals(4, app.getDaoSession().getMessageDao().count());
		// Opening the list marks follows and announcements read. Rewards and likes stay unread on
		// the server and on the device until claimed.
		assertTrue(readOnServer("memberFollowedYou"));
		assertTrue(readOnServer("announcement"));
		assertFalse(readOnServer("reward"));
		assertFalse(readOnServer("memberLikedYou"));
		for (Message2 message : app.getDaoSession().getMessageDao().loadAll()) {
			assertEquals(!"reward".equals(message.getType()) && !"memberLikedYou".equals(message.getType()), message.getIsRead());
		}
	}

	@Test
	public void rewardAndLikeAreClaimedOnce() throws Exception {
		String before = vouchers();
		action("reward").performClick();
		idle(500);
		action("memberLikedYou").performClick();
		idle(500);
		// 51 is the reward's 50 vouchers plus 1 for claiming the like. Both claims also mark their
		// messages read on the server.
		assertEquals(new BigNumber(before).add(51).toStorageString(), vouchers());
		assertTrue(readOnServer("reward"));
		assertTrue(readOnServer("memberLikedYou"));

		// Clicking again pays nothing more: the total stays at before + 51.
		action("reward").performClick();
		action("memberLikedYou").performClick();
		idle(500);
		assertEquals(new BigNumber(before).add(51).toStorageString(), vouchers());
	}

	@Test
	public void aFollowerIsFollowedBack() throws Exception {
		// Following back makes the friendship "mutual" both in the local friend table and on the
		// server.
		action("memberFollowedYou").performClick();
		idle(500);
		assertEquals("mutual", app.getDaoSession().getFriendDao().load(bob[0]).getFriendship());
		assertEquals("mutual", StandInMembers.call(server, "/v3/member/get", amy[1], "{\"FenbevexId\":\"" + bob[0] + "\"}")
				.getJSONObject("data").getString("Friendship"));
	}

	@Test
	public void anAnnouncementOpensItsPage() throws Exception {
		action("announcement").performClick();
		// The announcement opens a web view with its call-to-action url and its title.
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.gamesite.example/news", page.getStringExtra("url"));
		assertEquals("News", page.getStringExtra("title"));
	}
}
