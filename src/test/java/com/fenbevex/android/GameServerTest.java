/*
 * Drives the server features through the app's own screens and helpers against one StandInServer
 * started for the whole class, seeded with config version 99 and two offers. Tests first wait for
 * the app's init to store that config and the running offer, then sign in through LoginActivity as
 * a user set on FacebookStandIn. A second device is played by raw HTTP posts that carry their own
 * DeviceId and token, which lets one member follow, like or be liked by the signed-in one. Pages
 * are opened while holding the server's monitor so replies arrive only once the page exists. The
 * sign-in user is reset after each test, but server data persists between tests.
 */
package com.fenbevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.di.GameDataFactory;
import app.shop.FriendData;

import com.facebook.FacebookStandIn;
import com.fenbevex.android.friends.AddFenbevexFriendsActivity;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.Friend2;
import com.fenbevex.android.storage.Message2;
import com.fenbevex.android.util.CloudSyncHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The server jobs, through the app's own classes, with the stand-in server running in-process. */
@RunWith(RobolectricTestRunner.class)
public class GameServerTest {

    /**
     * Shared by every test, so members made in one test remain for the others. Each test therefore
     * uses its own identifiers.
     */
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start(0);
        server.setConfig(99, "{\"boxCrystalBonus\":42}");
        // One offer's window covers the present and the other ended long ago. Only "running"
        // should be stored, which startStoresNewerConfigAndRunningOffers checks.
        server.addOffer("{\"id\":\"running\",\"title\":\"Crystals\",\"baseValue\":100,"
                + "\"offerDate\":\"2000-01-01T00:00:00Z\",\"expireDate\":\"2100-01-01T00:00:00Z\"}");
        server.addOffer("{\"id\":\"over\",\"offerDate\":\"2000-01-01T00:00:00Z\",\"expireDate\":\"2001-01-01T00:00:00Z\"}");
        System.setProperty("fenbevex.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("fenbevex.server");
        server.stop();
    }

    @Before
    public void playableSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void resetSignIn() {
        FacebookStandIn.reset();
    }

    static FenbevexApplicationContext app() {
        return FenbevexApplicationContext.getInstance();
    }

    /** Lets the main looper deliver Volley's answers until the condition holds. */
    static void await(Callable<Boolean> done) throws Exception {
        // The deadline is 15 s. The condition is checked before each idle, and assertTrue fails
        // with "timed out" once the deadline passes.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the app's start to end with the server's config and offers stored. */
    static void started() throws Exception {
        assertTrue(app().waitUntilInitialized());
        await(() -> app().getDaoSession().getLimitedOfferDao().load("running") != null
                && GameDataFactory.getInstance().getSettings().getVersion() == 99);
    }

    /** Signs in through the app's Facebook login screen. */
    static void signIn(String facebookId, String firstName) throws Exception {
        FacebookStandIn.setUser(facebookId, firstName, "Walker", "male", "01/31/1990");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(login::isFinishing);
    }

    /** A request from another phone; returns the reply's data. */
    static JSONObject otherPhone(String path, String token, String body) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST. The DeviceId "other-phone" keeps these
        // calls apart from the app's own device, and the Token header is left off when none is
        // given.
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("DeviceId", "other-phone");
        if (token != null) http.setRequestProperty("Token", token);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Scanner with the "\\A" delimiter reads the whole reply as one token. optJSONObject
        // returns null when the reply has no "data".
        return new JSONObject(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next()).optJSONObject("data");
    }

    static JSONObject otherMember(String identifier, String name) throws Exception {
        // Creates a member with no token. The identifier and name go straight into the JSON text.
        // The single history entry of 1234 steps, dated now to the second, is what the leaderboard
        // later shows.
        return otherPhone("/v2/member/create", null, "{\"Identifier\":\"" + identifier + "\",\"LoginService\":\"facebook\","
                + "\"BasicProfile\":{\"name\":\"" + name + "\",\"userName\":\"" + identifier + "\"},"
                + "\"History\":[{\"id\":1,\"steps\":1234,\"dateAdded\":\"" + Instant.now().truncatedTo(ChronoUnit.SECONDS) + "\"}]}");
    }

    /** Opens a page; the server (which answers under its own lock) answers once the page is on screen. */
    static FragmentWrapperActivity open(Intent intent) {
        synchronized (server) {
            // setup() runs create, start and resume while the monitor is held, so requests the
            // page sends wait at the server until the block exits.
            return Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
        }
    }

    @Test
    public void startStoresNewerConfigAndRunningOffers() throws Exception {
        started();
        assertNull(app().getDaoSession().getLimitedOfferDao().load("over"));
    }

    @Test
    public void backupOfANewMemberIsRestoredOnAFreshDatabase() throws Exception {
        // Signs in, stores 4242 crystals and runs a full update, waiting until the profile records
        // its date.
        started();
        signIn("fb-backup", "Bea");
        String id = app().getFenbevexUserId();
        assertFalse(TextUtils.isEmpty(id));
        assertFalse(TextUtils.isEmpty(app().getFenbevexAccessToken()));
        CurrentStats progress = GameDataFactory.getInstance().getProgress();
        progress.setCrystalEarned("4242");
        app().getDaoSession().update(progress);
        CloudSyncHelper.startFullUpdate(app());
        await(() -> GameDataFactory.getInstance().getProfile().getLastFullUpdateDate() != null);

        // Wiping the database and preferences, then rerunning init, brings back the default 150.
        // Signing in again as the same member restores the same user id and the 4242 in progress
        // row 1.
        app().deleteDatabase();
        app().clearPreferences();
        app().startInitTask();
        assertTrue(app().waitUntilInitialized());
        assertEquals("150", GameDataFactory.getInstance().getProgress().getCrystalEarned());
        signIn("fb-backup", "Bea");

        assertEquals(id, app().getFenbevexUserId());
        assertEquals("4242", app().getDaoSession().getCurrentDao().load(1L).getCrystalEarned());
    }

    static Friend2 searchFirst(AddFenbevexFriendsActivity screen, String term) throws Exception {
        EditText box = (EditText) screen.findViewById(R.id.searchEditText);
        box.setText(term);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The progress bar going GONE marks the end of the search. The first result is returned,
        // or null when the list is empty.
        await(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ListAdapter results = ((ListView) screen.findViewById(R.id.searchResultListView)).getAdapter();
        return results.getCount() == 0 ? null : (Friend2) results.getItem(0);
    }

    @Test
    public void searchFollowAndUnfollowAnotherMember() throws Exception {
        started();
        otherMember("fb-bob", "Bob Stone");
        signIn("fb-finder", "Fay");
        AddFenbevexFriendsActivity screen = Robolectric.buildActivity(AddFenbevexFriendsActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.searchResultListView);

        assertEquals("Bob Stone", searchFirst(screen, "fb-bob").getName());
        // getView builds a fresh row for item 0. Its action button follows that member, and a
        // second click unfollows. Each await repeats the search until the friendship reads
        // "following", then "".
        list.getAdapter().getView(0, null, list).findViewById(R.id.actionImageView).performClick();
        await(() -> "following".equals(searchFirst(screen, "bob").getFriendship()));

        list.getAdapter().getView(0, null, list).findViewById(R.id.actionImageView).performClick();
        await(() -> "".equals(searchFirst(screen, "bob").getFriendship()));
        assertNull(searchFirst(screen, "nobody"));
    }

    @Test
    public void likeOnTheLeaderboardReachesTheOtherMember() throws Exception {
        started();
        JSONObject liked = otherMember("fb-lou", "Lou Park");
        signIn("fb-liker", "Lia");
        // Storing the other member as a friend puts them on the leaderboard shown by page 5.
        app().getDaoSession().getFriendDao().insertOrReplace(new Friend2(liked.getString("FenbevexId")));
        Intent intent = new Intent(app(), FragmentWrapperActivity.class).putExtra("fragmentId", 5);
        FragmentWrapperActivity screen = open(intent);
        ListView board = (ListView) screen.findViewById(R.id.leaderBoardListView);
        await(() -> board.getAdapter() != null && board.getAdapter().getCount() == 3); // the two members and the footer

        View lou = null;
        // Only the two member rows are read, skipping the footer. Names are compared ignoring
        // case.
        for (int i = 0; i < 2; i++) {
            View row = board.getAdapter().getView(i, null, board);
            if ("Lou Park".equalsIgnoreCase(((TextView) row.findViewById(R.id.profileNameTextView)).getText().toString())) lou = row;
        }
        assertEquals("1234", ((TextView) lou.findViewById(R.id.monsterStepTextView)).getText().toString());
        lou.findViewById(R.id.actionImageView).performClick();
        String token = liked.getJSONObject("Token").getString("token");
        // The like is checked from the other member's side, by reading their status with their own
        // token until likeCount is 1.
        await(() -> otherPhone("/v3/status/get", token, "{}").getInt("likeCount") == 1);
    }

    @Test
    public void messagesAreFetchedAndMarkedRead() throws Exception {
        started();
        String token = otherMember("fb-fan", "Fan Ho").getJSONObject("Token").getString("token");
        signIn("fb-star", "Sol");
        // The fan's follow and like each leave a message for the signed-in member.
        otherPhone("/v3/social/followMember", token, "{\"FenbevexId\":\"" + app().getFenbevexUserId() + "\"}");
        otherPhone("/v3/social/likeMember", token, "{\"FenbevexId\":\"" + app().getFenbevexUserId() + "\"}");

        Intent intent = new Intent(app(), FragmentWrapperActivity.class).putExtra("fragmentId", 21);
        open(intent);
        // Page 21 fetches both messages and marks some as read. The loop requires that only the
        // follow message is read, so the server still counts one unread message, the like.
        await(() -> app().getDaoSession().getMessageDao().count() == 2
                && app().getDaoSession().getMessageDao().loadAll().stream().anyMatch(Message2::getIsRead));
        for (Message2 message : app().getDaoSession().getMessageDao().loadAll()) {
            assertEquals("memberFollowedYou".equals(message.getType()), message.getIsRead());
        }
        assertEquals(1, otherPhone("/v3/status/get", app().getFenbevexAccessToken(), "{}").getInt("unreadMessageCount"));
    }

    @Test
    public void refusalsReachTheAppsErrorPaths() throws Exception {
        started();
        signIn("fb-refused", "Rex");
        // Page 14 opened with FriendData for a missing member must show the server's "Member not
        // found" as a toast.
        Intent intent = new Intent(app(), FragmentWrapperActivity.class).putExtra("fragmentId", 14)
                .putExtra(FragmentWrapperActivity.INTENT_KEY_DATA, new FriendData(new JSONObject("{\"id\":\"no-such-member\"}")));
        open(intent);
        await(() -> "Member not found".equals(ShadowToast.getTextOfLatestToast()));

        // A token the server does not know makes the full update fail. The app keeps the server's
        // "Invalid token" message and marks its token invalid.
        app().saveFenbevexAccessToken("no-such-token", "2020-01-01T00:00:00Z");
        CloudSyncHelper.startFullUpdate(app());
        await(() -> "Invalid token".equals(app().getServerTokenErrorMessage()));
        assertFalse(app().isServerTokenValid());
    }
}
