/*
 * Splash screen that sets up feedback, sharing and push services, requests update info and logs a
 * launch event. It then routes the user onward. After creation, if the intro video has been
 * played, startRunnable runs on a new thread; otherwise an intro-video runnable is posted on the
 * main handler after 3 seconds. A result for request code 201 leads to playStartMovie, which posts
 * SplashFinishRunnable to the UI thread once initialization reports success. launchNextScreen
 * picks the pedometer test or the main screen, then finishes.
 */
package com.fenbevex.android;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;

import cn.sharesdk.framework.ShareSDK;

import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.UserVoice;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.util.CloudSyncHelper;
import com.fenbevex.android.view.util.UITool;

import app.di.GameDataFactory;
import app.net.DeviceHeaderJsonRequest;
import app.push.PushManager;

import java.util.Locale;

public class SplashActivity extends BaseActivity {
	public static final String TAG = "SplashActivity";
	/**
	 * Package-visible flag, set true in onDestroy.
	 */
	boolean started = false;
	Runnable startRunnable = new SplashRunnable(this);
	private final Handler introHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		String deviceLanguage = Locale.getDefault().getLanguage();
		Config config = new Config("feedback.gamesite.example");
		config.setForumId(0);
		// A language code starting with zh selects the alternate feedback host; the null check
		// guards the startsWith call.
		if (deviceLanguage != null && deviceLanguage.startsWith("zh")) {
			config = new Config("feedback-cn.gamesite.example");
			config.setForumId(0);
		}
		UserVoice.init(config, SplashActivity.this);
		ShareSDK.initSDK(this);
		
		fetchLastUpdateInfo(); // 应用一打开就去获取更新文件

		PushManager.getInstance().register(this);

		// A new install fires the install event and then calls setFlurryNewInstall; other launches
		// fire the restart event. Both carry the market channel and the version info pairs.
		if (FenbevexApplicationContext.getInstance().isFlurryNewInstall()) {
			UITool.fireFlurryEvent("New_Installed", new String[] {"MarketChannel", CloudSyncHelper.getMarketChannel(this)}, new String[] {"AppVersionInfo",UITool.getAppVersionInfo(this)});
			FenbevexApplicationContext.getInstance().setFlurryNewInstall();
		}else{
			UITool.fireFlurryEvent("Restart_Application", new String[] {"MarketChannel", CloudSyncHelper.getMarketChannel(this)}, new String[] {"AppVersionInfo",UITool.getAppVersionInfo(this)});
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		if (FenbevexApplicationContext.getInstance().isVideoPlayed()) {
			// Runs off the UI thread, so startRunnable must not touch views directly.
			new Thread(startRunnable).start();
		} else {
			introHandler.postDelayed(new SplashIntroVideoRunnable(this), 3000);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the delayed intro runnable if the activity is destroyed within the 3 second delay.
		introHandler.removeCallbacksAndMessages(null);
		started = true;
		super.onDestroy();
	}

	final void playStartMovie() {
		// When this returns false nothing is posted, and the splash stays on screen.
		if (FenbevexApplicationContext.getInstance().waitUntilInitialized()) {
			runOnUiThread(new SplashFinishRunnable(this));
		}
	}

	final void launchNextScreen() {
		// Example: no step counter, test not done and a saved sync id of -1 leaves firstPlay true,
		// so the pedometer test opens. A step counter sensor or a real sync id skips the test.
		boolean firstPlay = !FenbevexApplicationContext.getInstance().isDeviceTestDone();
		if (((SensorManager) getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null) {
			firstPlay = false;
		}
		if (firstPlay) {
			CurrentStats currentStatus = GameDataFactory.getInstance().getProgress();
			if (currentStatus != null && currentStatus.getSyncId() != null && !"-1".equals(currentStatus.getSyncId())) {
				firstPlay = false;
			}
		}
		if (firstPlay) {
			startActivity(new Intent(this, PedometerSensorTestActivity.class));
		} else {
			startActivity(new Intent(this, MainActivity.class));
			// The transition animation is suppressed only on the route to the main screen.
			overridePendingTransition(0, 0);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 201:
			UITool.fireFlurryEvent("Startup_Movie_Finished");
			// Other request codes are ignored.
			playStartMovie();
			break;
		}
	}
	
	
	private void fetchLastUpdateInfo() {
		// The request goes through the application's queue, and its response and error listeners
		// receive this activity.
		FenbevexApplicationContext.getInstance().addToRequestQueue(
				new DeviceHeaderJsonRequest(1, "http://www.gamesite.example/v3/member/getLastUpdateInfo", null, 
						new SplashLoginResponseListener(SplashActivity.this), 
						new SplashErrorListener(SplashActivity.this)));
	}
	
}
