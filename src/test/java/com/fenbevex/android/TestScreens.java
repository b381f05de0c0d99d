package com.fenbevex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens screens for a test and closes them after it, so that no screen's timer runs on into the next test. */
public final class TestScreens {

	private static final List<ActivityController<?>> OPEN = new ArrayList<ActivityController<?>>();

	public static <T extends Activity> T open(Class<T> type) {
		return open(type, null);
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		OPEN.add(controller);
		return controller.get();
	}

	public static void closeAll() {
		for (ActivityController<?> controller : OPEN) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException alreadyClosed) {
				// a screen the test finished itself
			}
		}
		OPEN.clear();
	}

	/** Lets the main looper run the given time in 50 ms steps, with a real pause after each step for the background threads. */
	public static void idle(long millis, long pauseMillis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(pauseMillis);
		}
	}
}
