/*
 * Shows the time left until an end time in epoch milliseconds as hours and minutes, and reports
 * once the end has passed. setEndTime stores the target and listener and calls startCount, which
 * only runs while the view is attached; otherwise it marks the countdown pending and
 * onAttachedToWindow starts it. Updates come from a broadcast receiver for time ticks and clock or
 * time-zone changes, or, in seconds mode, from mTicker rescheduling itself every second.
 */
package com.fenbevex.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class CountdownTextView extends TextView{

	public static final String DEFAULT_TIME_FORMAT_SS = "HH:mm:ss";
	public static final String DEFAULT_TIME_FORMAT_MM = "HH:mm";
	
	/**
	 * 0 idle, 1 start requested while detached, 2 running, 3 stopped; onAttachedToWindow resumes
	 * only state 1.
	 */
	private int status = 0;
	private boolean mHasSeconds = false;
	private long mEndTime;
	private SimpleDateFormat simpleDateFormat;
	private boolean mAttached;
	private boolean mReceiverRegisted;
	private OnCountdownCompleteListener mOnCountdownCompleteListener;
	
	public CountdownTextView(Context context) {
		super(context);
		
		initializeDateFormat();
	}

	public CountdownTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initializeDateFormat();
	}

	public CountdownTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void initializeDateFormat(){
		if (mHasSeconds)
			simpleDateFormat = new SimpleDateFormat(DEFAULT_TIME_FORMAT_SS);
		else
			simpleDateFormat = new SimpleDateFormat(DEFAULT_TIME_FORMAT_MM);
		// The remaining milliseconds are formatted as a time of day in GMT, so 5,400,000 ms shows
		// 01:30; HH wraps past 24 hours, so 25 hours shows 01:00.
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
	}
	
	public void setEndTime(long endTime, OnCountdownCompleteListener onCountdownCompleteListener){
		mEndTime = endTime;
		mOnCountdownCompleteListener = onCountdownCompleteListener;
		startCount();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

        if (!mAttached) {
            mAttached = true;
            
            if (status == 1)
            	startCount();
        }
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
        if (mAttached) {
            // A running countdown is stopped to release the receiver and ticker, then set back to
            // pending so the next attach restarts it.
            boolean running = status == 2;
            stopCount();
            mAttached = false;
            if (running)
            	status = 1;
        }
	}
	
	public void startCount(){
		if (mAttached){
			if (!mReceiverRegisted)
				registerReceiver();
			// Updating at once avoids waiting up to a minute for the first time tick.
			if (mHasSeconds)
				mTicker.run();
			else
				onTimeChanged();
			
			status = 2;
		}
		else
			status = 1;
	}
	
	public void stopCount(){
		unregisterReceiver();
		
		removeCallbacks(mTicker);
		status = 3;
	}
	
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        // Passing the view's Handler makes onReceive run on that handler's thread;
        // ACTION_TIME_TICK arrives once a minute.
        getContext().registerReceiver(mIntentReceiver, filter, null, getHandler());
        mReceiverRegisted = true;
    }
    
    private void unregisterReceiver() {
    	if (mReceiverRegisted)
    		getContext().unregisterReceiver(mIntentReceiver);
    	
        mReceiverRegisted = false;
    }

    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTimeChanged();
        }
    };
    
    final void onTimeChanged(){
    	long leftTime = mEndTime - System.currentTimeMillis();
    	
    	// Only a negative remainder ends the countdown, so exactly zero still shows 00:00;
    	// stopCount runs before the listener, so the receiver is already released when it is
    	// called.
    	if (leftTime < 0){
    		stopCount();
    		
    		if (mOnCountdownCompleteListener != null)
    			mOnCountdownCompleteListener.onCompleted();
    	}
    	else{
    		String timeText = simpleDateFormat.format(leftTime);
                	
    		setText(timeText);
    	}
    }

    final Runnable mTicker = new Runnable() {
        public void run() {
            onTimeChanged();

            long now = SystemClock.uptimeMillis();
            // Aligns to the next whole second of uptime: at 12,345 ms the next run is at 13,000.
            long next = now + (1000 - now % 1000);

            getHandler().postAtTime(mTicker, next);
        }
    };

	public static interface OnCountdownCompleteListener{
		public void onCompleted();
	}
}
