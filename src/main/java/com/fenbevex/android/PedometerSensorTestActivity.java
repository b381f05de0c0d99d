/*
 * Checks whether the device can count steps and shows the result, so the user can go on to the
 * main screen. If a step detector sensor exists, success is shown at once and nothing else is set
 * up. Otherwise a broadcast receiver is registered, and each screen-off event starts StepSensor
 * with a listener built from that receiver. The screenReceiver field is shared by onCreate,
 * onDestroy and unlockScreen: the first registers it, the other two unregister it and null it,
 * whichever runs first. Both showResult and skipToMain mark the device test as done.
 */
package com.fenbevex.android;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.task.StepSensor;

import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

public class PedometerSensorTestActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView resultTextView;
	private ImageView tipsImageView;
	private ViewGroup contentContainer;
	private View actionBarContainer;

	private SensorManager sensorManager;
	private Sensor stepSensor;
	private boolean hasStepDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedometer_sensor_test);
		contentContainer = (ViewGroup) findViewById(R.id.contentContainer);
		// 计算UI位置
		int topPadding = 0;
		// The extra top padding is added only when the translucent decor feature is available.
		if (UITool.hasTranslucentDectorFeature()) {
			topPadding = topPadding + UITool.calculateStatusBarHeight(PedometerSensorTestActivity.this);
		}

		// The status bar height is added to the layout's existing top padding rather than
		// replacing it, e.g. an 8 px padding with a 24 px bar gives 32 px.
		contentContainer.setPadding(contentContainer.getPaddingLeft(),
				contentContainer.getPaddingTop() + topPadding,
				contentContainer.getPaddingRight(),
				contentContainer.getPaddingBottom());

		actionBarContainer = findViewById(R.id.actionbarContainer);
		ImageView imageView = (ImageView) actionBarContainer
				.findViewById(R.id.drawerMenu);
		imageView.setImageResource(R.drawable.ic_back_arow);
		actionBarContainer.findViewById(R.id.drawerMenu).setOnClickListener(
				this);
		// Runs after the back arrow is wired, and sets the right-hand text to the skip label,
		// which showResult later replaces.
		initActionBar();
		resultTextView = findTextViewById(R.id.pedometerSensorTestTextView);
		tipsImageView = (ImageView) findViewById(R.id.pedometerSensorTestTipsImageView);
		TypefaceHelper.setTextViewsTypeface(0, findTextViewById(R.id.pedometerSensorTestTipsTextView), resultTextView);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// With a step detector the test passes immediately and no receiver is registered, so
		// screenReceiver stays null and the null checks in onDestroy and unlockScreen matter.
		stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
		if (stepSensor != null) {
			Log.e("PedometerService", "Haha, you have step detector sensor!!!");
			hasStepDetector = true;
			// actionBarContainer must already be assigned here, because showResult relabels its
			// right-hand text view.
			showResult(1);
		} else {
			stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			screenReceiver = new ScreenOnBroadcastReciver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			// This is the only registration; it is undone in onDestroy or unlockScreen.
			registerReceiver(screenReceiver, filter);
		}
	}

	public void initActionBar() {
		if (actionBarContainer != null) {
			actionBarContainer.findViewById(R.id.rightTextView).setVisibility(View.VISIBLE);
			actionBarContainer.findViewById(R.id.rightTextView).setOnClickListener(this);
			UITool.findTextViewById(actionBarContainer, R.id.title_textView).setText(R.string.label_pedometer_sensor_test);
			UITool.findTextViewById(actionBarContainer, R.id.rightTextView).setText(R.string.label_skip);
			TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(actionBarContainer, R.id.title_textView));
			TypefaceHelper.setTextViewsTypeface(0, UITool.findTextViewById(actionBarContainer, R.id.rightTextView));
		}
	}

	@Override
	public void onClick(View v) {
		// The back arrow plays a sound and closes the screen without marking the test done. The
		// right-hand text marks it done and opens the main screen.
		switch (v.getId()) {
		case R.id.drawerMenu:
			FenbevexApplicationContext.getInstance().playMenuClickSound();
			finish();
			break;
		case R.id.rightTextView:
			skipToMain();
			break;
		}
	}

	/**
	 * Inner (non-static) class, so each instance holds a reference to the activity that created
	 * it; the activity field stores that same reference.
	 */
	public class ScreenOnBroadcastReciver extends BroadcastReceiver {
		final PedometerSensorTestActivity activity = PedometerSensorTestActivity.this;

		@Override
		public void onReceive(Context context, Intent data) {
			Log.e("screenonbroadcastReceiver ", "data = " + data
					+ " : " + (data != null ? data.getExtras() : "NaN"));
			// Only ACTION_SCREEN_OFF passes. SCREEN_ON fails the first test and USER_PRESENT fails
			// the second. Every screen-off starts StepSensor again.
			if (!Intent.ACTION_SCREEN_ON.equals(data.getAction())
					&& Intent.ACTION_SCREEN_OFF.equals(data.getAction())) {
				StepSensor.getInstance().start(new ScreenOnSensorListener(this));
			}
		}

	}

	/**
	 * Receiver for screen on, screen off and user present events.
	 */
	private ScreenOnBroadcastReciver screenReceiver;

	@Override
	protected void onDestroy() {
		// The field is null when a step detector was found or unlockScreen has already
		// unregistered the receiver.
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
		super.onDestroy();
	}

	final void unlockScreen() {

		PowerManager pm = (PowerManager) FenbevexApplicationContext.getInstance().getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire. Because the lock is released
		// straight away, the screen then follows its normal timeout.
		PowerManager.WakeLock wakeLock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK |
						PowerManager.ACQUIRE_CAUSES_WAKEUP,
				getClass().getSimpleName());
		wakeLock.acquire();
		wakeLock.release();

		KeyguardManager keyguardMgr = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// The KeyguardLock object is not kept, so nothing here re-enables the keyguard.
		keyguardMgr.newKeyguardLock(getClass().getSimpleName()).disableKeyguard();

		// The receiver is registered once in onCreate. Unregistering it a second time throws
		// IllegalArgumentException; a result after onDestroy finds it already gone.
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
	}

	/**
	 * 0 shows failure, 1 shows success, and any other value shows the in-progress state. Every
	 * value marks the test done and relabels the right-hand text as the start label.
	 */
	final void showResult(int result) {
		switch (result) {
		case 0:
			tipsImageView.setImageResource(R.drawable.sensor_test_failed);
			resultTextView.setText(R.string.message_pedometer_sensor_test_failed);
			break;
		case 1:
			tipsImageView.setImageResource(R.drawable.sensor_test_success);
			resultTextView.setText(R.string.message_pedometer_sensor_test_successed);
			break;
		default:
			tipsImageView.setImageResource(R.drawable.sensor_test);
			resultTextView.setText(R.string.message_pedometer_sensor_testing);
			break;
		}
		FenbevexApplicationContext.getInstance().setDeviceTestDone(true);
		TextView startPlayTexTview = (TextView) actionBarContainer.findViewById(R.id.rightTextView);
		startPlayTexTview.setText(R.string.label_start_play);
	}

	/**
	 * Marks the test done before starting MainActivity, then finishes so back does not return
	 * here.
	 */
	private void skipToMain() {
		FenbevexApplicationContext.getInstance().setDeviceTestDone(true);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

}
