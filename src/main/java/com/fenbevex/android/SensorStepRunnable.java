/*
 * Runs on the UI thread. It shows result 1 when at least 3 steps were counted and result 0
 * otherwise, so 2 steps gives 0 and 3 gives 1, then unlocks the screen.
 */
package com.fenbevex.android;

class SensorStepRunnable implements Runnable
{
	final ScreenOnSensorListener listener;
	final int steps;
	
	SensorStepRunnable(ScreenOnSensorListener listener, int steps)
	{
		this.listener = listener;
    	this.steps = steps;
	}
	
	@Override
	public void run() 
	{
		if(steps < 3)
		{
			listener.receiver.activity.showResult(0);
		}
		else
		{
			listener.receiver.activity.showResult(1);
		}
		
		listener.receiver.activity.unlockScreen();
	}
}
