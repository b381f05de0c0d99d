/*
 * Runs the video-ad SDK end to end under Robolectric against a StandInServer that each test starts
 * afresh. setUp points the SDK at that server through the "fenbevex.server" property, reports a
 * connected Wi-Fi network, makes any media source playable for 2000 ms and builds a resumed host
 * activity. The helpers build on each other: init optionally waits for a token, list waits for the
 * first listener event, and startPlayer runs both before launching VideoPlayActivity from the
 * intent the host started. Every list and play callback appends to the shared events list, and
 * tests read that list in order. tearDown clears the SDK singletons, play params, cached videos
 * and listener before stopping the server.
 */
package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.pc.android.core.api.Pingcoo;
import com.pc.android.core.service.PingCooService;
import com.pc.android.video.activity.VideoListActivity;
import com.pc.android.video.activity.VideoPlayActivity;
import com.pc.android.video.api.PingcooVideo;
import com.pc.android.video.api.RequestVideoInfoListener;
import com.pc.android.video.api.VideoInfo;
import com.pc.android.video.api.VideoPlayListener;
import com.pc.android.video.bean.VideoData;
import com.pc.android.video.bean.VideoStat;
import com.pc.android.video.view.moible.MainLayout;

import app.cache.CacheDirs;
import app.playstate.PlayRecord;
import app.session.TokenCache;
import app.util.StorageHelper;
import server.AdService;
import server.StandInServer;
import video.database.PlayRecordStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The video-ad SDK's jobs through its public calls, against the stand-in ad service. */
@RunWith(RobolectricTestRunner.class)
public class VideoSdkTest {

	private StandInServer server;
	private Application app;
	private Activity host;
	/**
	 * Shared log of callback results in arrival order: failure codes go in as Integer and
	 * successes as strings, so assertEquals compares boxed codes such as AdService.BAD_SIGNATURE
	 * directly.
	 */
	private final List<Object> events = new ArrayList<Object>();

	/**
	 * Maps the three play outcomes to entries in events: the failure code, "played" on success, or
	 * "left" when the player is closed early.
	 */
	private final VideoPlayListener playListener = new VideoPlayListener() {
		public void onFailed(int code) { events.add(code); }
		public void onSuccessed() { events.add("played"); }
		public void onUncompleted() { events.add("left"); }
	};

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(0);
		// The SDK finds the in-process server through this property, so it is set before any test
		// calls init.
		System.setProperty("fenbevex.server", server.url());
		// MediaInfo(2000, 0) gives every source a duration of 2000 ms and no preparation delay, so
		// the player can prepare whatever URL it is handed.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		app = RuntimeEnvironment.getApplication();
		// Reports an active, connected TYPE_WIFI network, which is type 1.
		// popVideoIsRefusedOnANetworkTheServiceDoesNotAllow relies on this when it disallows type
		// 1.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// setup() drives the host through create, start and resume, so playVideo and
		// VideoPlayLauncher can start activities from it.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Clears the SDK, the play params, the cached video list and the global listener. setUp
		// does not rebuild any of these.
		Pingcoo.getInstance().destory();
		PlayRecord.clearParams();
		VideoManager.clearVideos();
		PingcooVideo.getInstance().setVideoPlayListener(null);
		server.stop();
		System.clearProperty("fenbevex.server");
	}

	/**
	 * Polls up to 1000 times. Each pass idles the main looper so posted callbacks run, then sleeps
	 * 10 ms, which gives roughly 10 s plus idling time. The final assertTrue makes a timeout fail
	 * the test rather than fall through.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	/**
	 * Only the correct secret waits for a non-empty cached token. With a wrong secret no token
	 * ever arrives, so waiting would only time out.
	 */
	private void init(String secret) throws Exception {
		Pingcoo.getInstance().init(app, AdService.APP_KEY, secret);
		if (secret.equals(AdService.APP_SECRET)) {
			await(() -> !TokenCache.getInstance().getToken().isEmpty());
		}
	}

	/**
	 * Returns as soon as events holds any entry, so callers must start with events empty. On
	 * failure the returned list stays empty and the failure code is the first event.
	 */
	private List<VideoInfo> list(int count) throws Exception {
		final List<VideoInfo> got = new ArrayList<VideoInfo>();
		VideoManager.requestVideoInfo(app, count, new RequestVideoInfoListener() {
			public void onFailed(int code) { events.add(code); }
			public void onRequestSucceed(List<VideoInfo> videos) { got.addAll(videos); events.add("listed"); }
		});
		await(() -> !events.isEmpty());
		return got;
	}

	/**
	 * Lists three videos before calling playVideo. unknownVideoFailsWithoutStartingThePlayer shows
	 * playVideo failing at once for an id that was never listed. The started intent is handed to
	 * buildActivity so its extras reach the player.
	 */
	private VideoPlayActivity startPlayer(int videoId) throws Exception {
		init(AdService.APP_SECRET);
		list(3);
		PingcooVideo.getInstance().playVideo(host, videoId, playListener);
		Intent intent = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
	}

	@Test
	public void initGetsAToken() throws Exception {
		init(AdService.APP_SECRET);
	}

	@Test
	public void aWrongSecretGetsNoTokenAndRequestsFail() throws Exception {
		// With the wrong secret init returns without waiting, the first request fails with
		// BAD_SIGNATURE, and the cached token stays the empty string.
		init("wrong secret");
		list(1);
		assertEquals(AdService.BAD_SIGNATURE, events.get(0));
		assertEquals("", TokenCache.getInstance().getToken());
	}

	@Test
	public void listGivesTheServiceVideos() throws Exception {
		// Asking for 2 returns exactly 2 videos, with image URLs under the server's /video/file/
		// path. Listing also stores the play params that PlayRecord.hasParams reports.
		init(AdService.APP_SECRET);
		List<VideoInfo> videos = list(2);
		assertEquals(2, videos.size());
		assertEquals(1, videos.get(0).getId());
		assertEquals("Crystal Cave", videos.get(1).getTitle());
		assertEquals(server.url() + "/video/file/2.bmp", videos.get(1).getImageUrl());
		assertTrue(PlayRecord.hasParams());
	}

	@Test
	public void playStartsThePlayerWhichFetchesTheVideo() throws Exception {
		// The direct playVideo path tags the player with log_type 3. The pop path uses 2 and the
		// list screen uses 1.
		VideoPlayActivity player = startPlayer(1);
		assertEquals(3, player.getIntent().getIntExtra("log_type", 0));
		String url = server.url() + "/video/file/1.mp4";
		// The player stores the download in the video cache dir under the hashed name of its URL,
		// so the test rebuilds that name to find the file.
		File file = new File(CacheDirs.getVideoCacheDir(app), StorageHelper.getHashedName(url));
		await(file::exists);
		// ISO-8859-1 maps each byte to one char, so the binary file can be searched for the MP4
		// "ftyp" box as text.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("ftyp"));
	}

	@Test
	public void closingThePlayerUploadsThePlayCount() throws Exception {
		VideoPlayActivity player = startPlayer(1);
		// The back key opens a close dialog instead of finishing at once. Clicking the view with
		// id 3 in that dialog closes the player.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog close = ShadowDialog.getLatestDialog();
		close.findViewById(3).performClick();
		// Closing must both raise the server's play count for video 1 to one and empty the local
		// record store. The last callback is onUncompleted, logged as "left".
		await(() -> server.ads.plays(1) == 1);
		await(() -> PlayRecordStore.getInstance(app).listRecords(99).isEmpty());
		assertEquals("left", events.get(events.size() - 1));
		assertTrue(player.isFinishing());
	}

	/**
	 * Depth-first search through ViewGroup children that returns the first WebView found, or null.
	 * The loop condition re-checks instanceof, so a leaf view skips the loop.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) return (WebView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = findWebView(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void aDownloadFromTheLandingPageEndsInTheInstaller() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // apps are downloaded to external storage only
		VideoPlayActivity player = startPlayer(2);
		String apk = server.url() + "/video/file/2.apk";
		// Simulates the landing page's WebView starting a download of the APK URL, with empty user
		// agent, disposition and MIME type and a length of 0.
		shadowOf(findWebView(player.getWindow().getDecorView())).getDownloadListener().onDownloadStart(apk, "", "", "", 0);
		Intent start;
		// Drains started services until the SDK's own action appears, skipping any that were
		// started earlier.
		do {
			start = shadowOf(app).getNextStartedService();
		} while (!"pingcoo.app.service.action".equals(start.getAction()));
		// Robolectric does not run started services by itself, so the service is built with that
		// intent and given start id 1.
		Robolectric.buildService(PingCooService.class, start).create().startCommand(0, 1);
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can read it
		// next. The installer intent must carry the APK MIME type and point at the downloaded file
		// with the server's body.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("placeholder app of video 2", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}

	@Test
	public void unknownVideoFailsWithoutStartingThePlayer() throws Exception {
		// Without init or list, playVideo reports 20302005 synchronously, since the assertion runs
		// with no await, and starts no activity.
		PingcooVideo.getInstance().playVideo(host, 42, playListener);
		assertEquals(Collections.singletonList((Object) 20302005), events);
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void popVideoStartsThePlayerWithAVideoAndItsBackup() throws Exception {
		init(AdService.APP_SECRET);
		new VideoPlayLauncher(host, false, null).loadVideos();
		List<Intent> started = new ArrayList<Intent>();
		// The await filters started intents down to VideoPlayActivity and ignores any other
		// activity started on the way.
		await(() -> {
			Intent next = shadowOf(host).getNextStartedActivity();
			if (next != null && next.getComponent() != null && VideoPlayActivity.class.getName().equals(next.getComponent().getClassName())) started.add(next);
			return !started.isEmpty();
		});
		Intent intent = started.get(0);
		// The pop path tags the player with log_type 2 and passes two VideoData items under
		// "videoInfos".
		assertEquals(2, intent.getIntExtra("log_type", 0));
		List<VideoData> videos = intent.getExtras().getParcelableArrayList("videoInfos");
		assertEquals(2, videos.size());
	}

	@Test
	public void popVideoIsRefusedOnANetworkTheServiceDoesNotAllow() throws Exception {
		// Disallowing network type 1 matches the Wi-Fi network reported in setUp. loadVideos takes
		// no listener here, so the global listener is registered to capture the refusal as code
		// 20302002.
		server.ads.setNetworkAllowed(1, false);
		init(AdService.APP_SECRET);
		PingcooVideo.getInstance().setVideoPlayListener(playListener);
		new VideoPlayLauncher(host, false, null).loadVideos();
		await(() -> !events.isEmpty());
		assertEquals(20302002, events.get(0));
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void listScreenShowsTheVideosAndDropsOnePlayedToItsLimit() throws Exception {
		init(AdService.APP_SECRET);
		ActivityController<VideoListActivity> screen = Robolectric.buildActivity(VideoListActivity.class).setup();
		ViewGroup content = screen.get().findViewById(android.R.id.content);
		// The grid lives inside the MainLayout that is the first child of the content view. It
		// fills asynchronously, so the test waits for 3 items.
		final GridView grid = ((MainLayout) content.getChildAt(0)).getGridView();
		await(() -> grid.getAdapter().getCount() == 3);
		// The click opens the player with log_type 1.
		grid.performItemClick(null, 2, 2); // video 3, two plays a day
		Intent play = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("log_type", 0));
		Intent played = new Intent().putExtra("isRefresh", true).putExtra("videoId", 3);
		// The first refresh result for video 3 keeps all 3 items. The second drops video 3,
		// leaving 2: after two plays the item leaves the grid.
		shadowOf(screen.get()).receiveResult(play, Activity.RESULT_OK, played);
		assertEquals(3, grid.getAdapter().getCount());
		shadowOf(screen.get()).receiveResult(play, Activity.RESULT_OK, played);
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void failedRequestIsReportedToTheService() throws Exception {
		init(AdService.APP_SECRET);
		// Replacing the token with "expired" for 3600 s makes the next list request fail with
		// TOKEN_INVALID. Exactly one error report then reaches the server, naming the "wall_init"
		// interface.
		TokenCache.getInstance().save("expired", 3600);
		list(1);
		assertEquals(AdService.TOKEN_INVALID, events.get(0));
		await(() -> server.ads.errorReports().size() == 1);
		assertEquals("wall_init", server.ads.errorReports().get(0).get("interface"));
	}

	@Test
	public void refusedStatIsPrunedAfterTheRetryLimit() {
		PlayRecordStore store = PlayRecordStore.getInstance(app);
		VideoStat stat = new VideoStat();
		stat.setVi(99);
		stat.setTs(123);
		store.saveRecord(stat);
		// Three refusals of the stat with ts 123, each mapped to 0, leave it listed under
		// listRecords(3) but not under listRecords(2).
		for (int i = 0; i < 3; i++) {
			store.applyChanges(Collections.singletonMap(123L, 0));
		}
		assertEquals(1, store.listRecords(3).size());
		assertTrue(store.listRecords(2).isEmpty());
	}
}
