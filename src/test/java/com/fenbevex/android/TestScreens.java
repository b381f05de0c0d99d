package com.fenbevex.android;

import android.app.Activity;
import android.content.Intent;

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
}
