package com.fenbevex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


/**
 * The README's start command (not a test of a job): starts the stand-in server, points the app
 * at it, launches the manifest's LAUNCHER activity in the real Application, follows the screens as
 * they open each other (picking the phone's pedometer on the first-run chooser) and prints what
 * each screen shows. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends ServerTest {


	/** Before the Application starts, so that its first requests already go to the stand-in server. */
	@Test
	public void start() throws Exception {
		LaunchTest.prepareHost();
		{
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			ArrayDeque<ShadowActivity.IntentForResult> callers = new ArrayDeque<ShadowActivity.IntentForResult>();
			ArrayDeque<Activity> screens = new ArrayDeque<Activity>();
			Activity screen = open(launch);
			for (int tick = 0; tick < 600; tick++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
				ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
				if (next != null) {
					callers.push(next);
					screens.push(screen);
					screen = open(next.intent);
					tick = 0;
				} else if (screen.isFinishing() && !screens.isEmpty() && callers.peek().requestCode >= 0) {
					Activity caller = screens.pop();
					shadowOf(caller).receiveResult(callers.pop().intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
					screen = caller;
				} else if (screen instanceof StartActivity && tick == 10) {
					System.out.println("   (taps \"" + getString(R.string.label_pedometer) + "\")");
					screen.findViewById(R.id.buildInPedometerContainer).performClick();
				} else if (screen instanceof MainActivity && tick == 30) {
					for (int page = 0; page < 4; page++) {
						((MainActivity) screen).mViewPager.setCurrentItem(page);
						shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
						System.out.println("-- page " + page);
						print(screen.findViewById(R.id.actionbarContainer));
						print(((MainActivity) screen).mMainPageAdapter.getFragment(page).getView());
					}
					return;
				}
			}
			System.out.println("(" + screen.getClass().getSimpleName() + " waits)");
		}
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static Activity open(Intent intent) throws Exception {
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		return screen;
	}

	/** Prints the texts the screen shows. */
	private static void print(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
