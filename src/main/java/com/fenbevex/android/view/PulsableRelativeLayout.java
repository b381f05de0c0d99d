/*
 * Gives a clickable RelativeLayout a press-and-pulse effect: touch down scales it to 1.2, and
 * release, cancel or a drag held past 100 ms plays a short oscillating pulse instead. The
 * isInPulsing flag ties these together, so each press plays the release pulse once, whichever
 * event comes first. Only the drag-timeout path calls the OnPulseInterrupted listener, so callers
 * can tell a drag from a tap.
 */
package com.fenbevex.android.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.RelativeLayout;

/**
 * @function 有着pulse效果的RelativeLayout：按下时放大，抬起、取消或按住移动超时后出现脉搏效果
 */

public class PulsableRelativeLayout extends RelativeLayout{
	/**
	 * Milliseconds after touch-down before an ACTION_MOVE counts as an interruption; a move 150 ms
	 * after down qualifies, one at 80 ms does not.
	 */
	public static final int ONPULSE_INTERRUPTED_TIMEOUT = 100;

	/**
	 * True from ACTION_DOWN until the first release pulse, which stops UP or CANCEL from pulsing
	 * again after a MOVE timeout already did.
	 */
	boolean isInPulsing = false;
	
	private OnPulseInterrupted onPulseInterrupted;

	public PulsableRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PulsableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PulsableRelativeLayout(Context context) {
		super(context);
	}

	public void setOnPulseInterrupted(OnPulseInterrupted onPulseInterrupted) {
		this.onPulseInterrupted = onPulseInterrupted;
	}
	
	public OnPulseInterrupted getOnPulseInterrupted(){
		return onPulseInterrupted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Non-clickable layouts get no animation but still pass the event on to the parent class.
		if (isClickable()) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				isInPulsing = true;
				actionDownPulseAnimation().start();
				break;

			// Falls through to ACTION_CANCEL, so release and cancel are handled the same way.
			case MotionEvent.ACTION_UP:

			case MotionEvent.ACTION_CANCEL:
				if (isInPulsing) {
					actionUpPulseAnimation().start();
					isInPulsing = false;
				}
				break;

			case MotionEvent.ACTION_MOVE:

				if (event.getEventTime() - event.getDownTime() > ONPULSE_INTERRUPTED_TIMEOUT && isInPulsing) {
					actionUpPulseAnimation().start();
					isInPulsing = false;

					// notify the listener
					if (onPulseInterrupted != null) {
						onPulseInterrupted.onPulseInterrupted(this);
					}
				}
				break;

			default:
				break;
			}
		}

		// Always defers to RelativeLayout, so click and long-click handling still run alongside
		// the animation.
		return super.onTouchEvent(event);
	}

	/**
	 * Plays the release pulse on demand without reading or changing isInPulsing.
	 */
	public void requestStartPulseAnimation() {
		actionUpPulseAnimation().start();
	}

	/**
	 * Builds a new set on every press; X and Y grow together from 1 to 1.2 over 200 ms and stay
	 * there.
	 */
	private Animator actionDownPulseAnimation() {
		AnimatorSet set = new AnimatorSet();

		Animator scaleXDown = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f,
				1.20f).setDuration(200);
		Animator scaleYDown = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f,
				1.20f).setDuration(200);
		
		set.play(scaleXDown).with(scaleYDown);
		return set;
	}

	/**
	 * CycleInterpolator(1) maps progress to one sine cycle, so the scale runs 1 → 0.9 → 1 → 1.1 →
	 * 1 within 200 ms and ends at normal size. Because the start value is fixed at 1, a view left
	 * at 1.2 by the press animation snaps back to 1 when this begins.
	 */
	private Animator actionUpPulseAnimation() {
		AnimatorSet set = new AnimatorSet();

		Animator scaleXUp = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f,
				0.9f).setDuration(200);
		scaleXUp.setInterpolator(new CycleInterpolator(1));
		Animator scaleYUp = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f,
				0.9f).setDuration(200);
		scaleYUp.setInterpolator(new CycleInterpolator(1));
		set.play(scaleXUp).with(scaleYUp);

		return set;
	}

	public interface OnPulseInterrupted {
		public void onPulseInterrupted(View v);
	}
}
