/*
 * Step sensor callback that hands each reported step count to the receiver's activity on the UI
 * thread as a SensorStepRunnable.
 */
package com.fenbevex.android;

import app.task.StepSensor;

class ScreenOnSensorListener implements StepSensor.SpeedListener
{
	final PedometerSensorTestActivity.ScreenOnBroadcastReciver receiver;
	
	
	ScreenOnSensorListener(PedometerSensorTestActivity.ScreenOnBroadcastReciver receiver)
	{
		this.receiver = receiver;
	}
	
	@Override
	public void onCategory(int steps)
	{
		receiver.activity.runOnUiThread(new SensorStepRunnable(this, steps));
	}
}
