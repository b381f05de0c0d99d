/*
 * Crashes a background thread, then checks that the crash text lands in the day's crash log, that
 * CrashReportActivity is started, and that the activity sends the report to the server and closes
 * a little later. It relies on the server field that ServerTest supplies.
 */
package com.fenbevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenbevex.android.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;


public class CrashReportTest extends ServerTest {

	@Test
	public void aCrashIsLoggedAndItsReportSentBeforeTheScreenCloses() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		FenbevexApplicationContext app = FenbevexApplicationContext.getInstance();
		Thread crashing = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("walked off the map");
			}
		});
		crashing.start();
		// join returns only after the thread's uncaught-exception handling has run in that thread,
		// so the log and the activity start happen before the checks.
		crashing.join();

		// The file name uses today's date in yyyy-MM-dd. The loop then waits up to 100 × 20 ms = 2
		// s for it to gain content.
		File log = new File(FileUtils.getCachePath(app, "Logs"),
				"fenbevex_crashes_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt");
		for (int i = 0; i < 100 && log.length() == 0; i++) {
			Thread.sleep(20);
		}
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("walked off the map"));
		Intent report = shadowOf(app).getNextStartedActivity();
		assertEquals(CrashReportActivity.class.getName(), report.getComponent().getClassName());

		CrashReportActivity screen = Robolectric.buildActivity(CrashReportActivity.class, report).setup().get();
		// Idles the main looper in 50 ms steps, at most 40 times, until the report arrives.
		for (int i = 0; i < 40 && server.errorReports().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue(server.errorReports().get(0).contains("walked off the map"));
		// Right after sending, the screen is still open. Another 3 s of looper time must pass
		// before it finishes, so the close is delayed.
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(screen.isFinishing());
	}
}
