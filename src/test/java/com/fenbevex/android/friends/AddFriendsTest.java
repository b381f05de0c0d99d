/*
 * Drives the friend screens against the ServerTest server, with two new members for each test:
 * Amy, signed in on this phone, and Bob. Screens are opened through open(), which holds the
 * server's monitor while the screen is set up. It then idles the main looper with real pauses so
 * that server replies arrive. Follow taps are checked in the app's friend tables and, through
 * friendship(), on the server as Amy sees it. Invite rows are checked by the intents they start or
 * the result they set.
 */
package com.fenbevex.android.friends;

import com.fenbevex.android.ServerTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.di.GameDataFactory;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.LoginActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.StandInMembers;
import com.fenbevex.android.TestScreens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;


public class AddFriendsTest extends ServerTest {
	/**
	 * Static, so it keeps counting across the tests of the class; the server lives for the whole
	 * class, so each test's identifiers and search text carry a new number that keeps an earlier
	 * test's members out of the way.
	 */
	private static int run;
	private FenbevexApplicationContext app;
	private String[] amy, bob;
	private String bobWeibo;

	/** Amy (signed in on this phone with Facebook) and Bob (signed up with Weibo) are members. */
	@Before
	public void init() throws Exception {
		// Any media source the screens load reports a 2000 ms length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
		run++;
		bobWeibo = "wb-bob-" + run;
		// Both members start with no steps; create returns {member id, token}.
		amy = StandInMembers.create(server, "facebook", "fb-amy-" + run, "Amy", 0, 0);
		bob = StandInMembers.create(server, "sina-weibo", bobWeibo, "Bob", 0, 0);
		// Only Amy is signed in, so the screens act as Amy.
		StandInMembers.signIn(app, amy, "facebook", "fb-amy-" + run, "Amy");
	}

	private static void idle(long millis) throws InterruptedException {
		// Each 50 ms of looper time is followed by 25 ms of real sleep, so idle(800) runs 16 steps
		// in about 400 ms.
		TestScreens.idle(millis, 25);
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
		T screen;
		// The server answers once the screen is up, as over a real network.
		synchronized (server) {
			screen = Robolectric.buildActivity(type, intent).setup().get();
			idle(100);
		}
		// After the monitor is released, 800 ms more lets the screen's first requests get their
		// answers.
		idle(800);
		return screen;
	}

	private static void search(Activity screen, String text) throws InterruptedException {
		EditText box = (EditText) screen.findViewById(R.id.searchEditText);
		box.setText(text);
		// Fires the keyboard's search action on the box, as a tap on the search key would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle(800);
	}

	private String friendship() throws Exception {
		// Asks the server, as Amy, for Bob's record; Friendship is Amy's relation to Bob, seen
		// here as following, mutual or none.
		return StandInMembers.call(server, "/v3/member/get", amy[1], "{\"FenbevexId\":\"" + bob[0] + "\"}")
				.getJSONObject("data").getString("Friendship");
	}

	@Test
	public void ownIdIsCopiedAndAnInviteLinkFindsTheMemberToFollowAndUnfollow() throws Exception {
		// The invite link is built from the app's own url_invite pattern with Bob's id and name,
		// and is opened as a VIEW intent, the way a tapped link would arrive.
		Uri link = Uri.parse(app.getString(R.string.url_invite, "addFriend", bob[0], "Bob"));
		AddFenbevexFriendsActivity screen = open(AddFenbevexFriendsActivity.class, new Intent(Intent.ACTION_VIEW, link));
		TextView ownId = (TextView) screen.findViewById(R.id.myAppIdTextView);
		// The own id shown is the user name that signIn stored, the lowercased name.
		assertEquals("amy", ownId.getText().toString());
		ownId.performClick();
		assertEquals("amy", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		// The copy shows a dialog, and its OK button must close it.
		Dialog copied = ShadowDialog.getLatestDialog();
		copied.findViewById(R.id.okButton).performClick();
		assertTrue(!copied.isShowing());

		// The link fills the search box with Bob's name and runs the search, which finds only him.
		assertEquals("Bob", ((EditText) screen.findViewById(R.id.searchEditText)).getText().toString());
		ListView results = screen.searchResultListView;
		assertEquals(1, results.getAdapter().getCount());
		View row = results.getAdapter().getView(0, null, results);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.profileNameTextView)).getText().toString());

		// The first tap follows: the local friend row and the server both say following, and the
		// screen's result is set to OK.
		row.findViewById(R.id.actionImageView).performClick();
		idle(500);
		assertEquals("following", app.getDaoSession().getFriend2Dao().load(bob[0]).getFriendship());
		assertEquals("following", friendship());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// The second tap unfollows: the local row is deleted and the server reports none.
		row.findViewById(R.id.actionImageView).performClick();
		idle(500);
		assertNull(app.getDaoSession().getFriend2Dao().load(bob[0]));
		assertEquals("none", friendship());

		// Bob follows Amy: unfollowing him leaves his follow, so following him again is mutual
		StandInMembers.call(server, "/v3/social/followMember", bob[1], "{\"FenbevexId\":\"" + amy[0] + "\"}");
		// A new search rebuilds the list, so the row is fetched again from the adapter before
		// tapping.
		search(screen, bob[0]);
		row = results.getAdapter().getView(0, null, results);
		// An odd number of taps (follow, unfollow, follow) ends on following, and with Bob's own
		// follow still in place the relation is mutual.
		for (int tap = 0; tap < 3; tap++) {
			row.findViewById(R.id.actionImageView).performClick();
			idle(500);
		}
		assertEquals("mutual", friendship());
		assertEquals("mutual", app.getDaoSession().getFriend2Dao().load(bob[0]).getFriendship());
	}

	@Test
	public void aSearchThatFindsNobodyShowsTheEmptyText() throws Exception {
		AddFenbevexFriendsActivity screen = open(AddFenbevexFriendsActivity.class, new Intent(app, AddFenbevexFriendsActivity.class));
		// The run number keeps the text from matching any member.
		search(screen, "nobody-" + run);
		assertEquals(0, screen.searchResultListView.getAdapter().getCount());
		// With no results, the empty text shows and the invite rows hide; cancelling the search
		// brings the invite rows back.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyTextView).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.inviteFriendsContainer).getVisibility());
		screen.findViewById(R.id.cancelSearchTextView).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.inviteFriendsContainer).getVisibility());
	}

	@Test
	public void inviteRowsShareToWechatAndOpenTheWeiboAndFacebookContactsOrSignIn() throws Exception {
		AddFenbevexFriendsActivity screen = open(AddFenbevexFriendsActivity.class, new Intent(app, AddFenbevexFriendsActivity.class));
		// The WeChat row completes its share and records isShareDone in the result intent.
		screen.findViewById(R.id.inviteWechatFriendsContainer).performClick();
		idle(200);
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isShareDone", false));

		screen.findViewById(R.id.inviteWeiboFriendsContainer).performClick();
		idle(200);
		// With a sign-in saved, the Weibo and Facebook rows open AddSNSFriendsActivity for a
		// result, each naming its source.
		Intent contacts = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(AddSNSFriendsActivity.class.getName(), contacts.getComponent().getClassName());
		assertEquals("sina-weibo", contacts.getStringExtra(AddSNSFriendsActivity.EXTRA_FRIEND_SOURCE));
		screen.findViewById(R.id.inviteFacebookFriendsContainer).performClick();
		assertEquals("facebook", shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra(AddSNSFriendsActivity.EXTRA_FRIEND_SOURCE));

		// After the saved sign-in is changed, the Weibo row opens LoginActivity for sina-weibo
		// instead of the contacts.
		app.saveLoginServiceAuth("facebook", "", null);
		screen.findViewById(R.id.inviteWeiboFriendsContainer).performClick();
		Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("sina-weibo", login.getStringExtra(LoginActivity.INTENT_KEY_LOGIN_SERVICE));
	}

	@Test
	public void weiboContactsWhoPlayAreFollowedAndTheOthersInvited() throws Exception {
		// Sets up the Weibo platform in ShareSDK as Amy with two contacts: Bob, whose Weibo id a
		// member signed up with, and Carl, who is no member.
		ShareSDK.initSDK(app);
		ShareSDK.getPlatform(SinaWeibo.NAME).setUser("wb-amy-" + run, "Amy", null);
		ShareSDK.getPlatform(SinaWeibo.NAME).authorize(null);
		ShareSDK.getPlatform(SinaWeibo.NAME).addFriend("wb-carl-" + run, "Carl", null);
		ShareSDK.getPlatform(SinaWeibo.NAME).addFriend(bobWeibo, "Bob", null);
		// The invite count before the test, to check that inviting Carl adds exactly one.
		int invites = GameDataFactory.getInstance().getProgress().getTotalInviteTimes();

		AddSNSFriendsActivity screen = open(AddSNSFriendsActivity.class,
				new Intent(app, AddSNSFriendsActivity.class).putExtra(AddSNSFriendsActivity.EXTRA_FRIEND_SOURCE, "sina-weibo"));
		AddSNSFriendsActivity.FriendsAdapter contacts = screen.adapter;
		// Bob is listed first under header 0 with a follow button, and Carl under header 1 with an
		// invite text.
		assertEquals(2, contacts.getCount());
		View bobRow = contacts.getView(0, null, screen.searchResultsView);
		View carlRow = contacts.getView(1, null, screen.searchResultsView);
		assertEquals("Bob", ((TextView) bobRow.findViewById(R.id.profileNameTextView)).getText().toString());
		assertEquals(0, contacts.getHeaderId(0));
		assertEquals(1, contacts.getHeaderId(1));
		assertEquals(View.VISIBLE, bobRow.findViewById(R.id.actionImageView).getVisibility());
		assertEquals(View.VISIBLE, carlRow.findViewById(R.id.inviteTextView).getVisibility());

		// Following Bob is stored in the friend table this screen uses and on the server.
		bobRow.findViewById(R.id.actionImageView).performClick();
		idle(500);
		assertEquals("following", app.getDaoSession().getFriendDao().load(bob[0]).getFriendship());
		assertEquals("following", friendship());

		// Inviting Carl raises the invite count by one, shows the done toast and marks the share
		// done in the result.
		carlRow.findViewById(R.id.inviteTextView).performClick();
		idle(800);
		assertEquals(invites + 1, GameDataFactory.getInstance().getProgress().getTotalInviteTimes().intValue());
		assertEquals(app.getString(R.string.message_invite_friend_done), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isShareDone", false));
	}
}
