/*
 * Image view that pulses under touch: a press grows it to 1.2 times, and release, cancel or a move
 * more than 100 ms after the press plays a short wobble, the move case also notifying an
 * OnPulseInterrupted listener. isInPulsing records that a press is still waiting for its release
 * animation, so each press plays that animation at most once. During a drag whose local state is
 * this view, the image is tinted black until the drag ends or leaves it.
 */
package com.fenbevex.android.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;

public class PulsableImageView extends ImageView{

	/**
	 * Milliseconds after the press beyond which a move counts as interrupting the pulse.
	 */
	public static final int ONPULSE_INTERRUPTED_TIMEOUT = 100;
	boolean isInPlusEnabled = true;
	boolean isInPulsing = false;
	private OnPulseInterrupted onPulseInterrupted;
	
	public void setOnPulseInterrupted(OnPulseInterrupted onPulseInterrupted){
		this.onPulseInterrupted = onPulseInterrupted;
	}
	
	public OnPulseInterrupted getOnPulseInterrupted(){
		return onPulseInterrupted;
	}
	
	public static interface OnPulseInterrupted{
		public void onPulseInterrupted(View relativeView);
	}
	
	public PulsableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public PulsableImageView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public PulsableImageView(Context context){
		super(context);
	}
	
	public void setInPlusEnabled(boolean enabled){
		isInPlusEnabled = enabled;
	}
	
	@Override
	public boolean onDragEvent(DragEvent event) {
		if (event.getLocalState() == this){
            switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
            	setColorFilter(Color.BLACK);
            	invalidate();
                // Returning true on ACTION_DRAG_STARTED keeps this view receiving later drag
                // events, including ACTION_DRAG_ENDED, which clears the tint.
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
            case DragEvent.ACTION_DRAG_EXITED:
            	clearColorFilter();
            	invalidate();
            	break;
            }
		}

		return super.onDragEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A view that is not clickable, or has the pulse turned off, skips the animation; every
		// event still reaches super.onTouchEvent, so click handling is unchanged.
		if (this.isClickable() && isInPlusEnabled){
	        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	isInPulsing = true;
	        	
	        	actionDownPulseAnimation().start();
	            break;
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL:
	        	if (isInPulsing){
	        		actionUpPulseAnimation(null).start();
	        		isInPulsing = false;
	        	}
	        	break;
	        case MotionEvent.ACTION_MOVE:
	        	// Measured from the press time: a move 150 ms after ACTION_DOWN interrupts the
	        	// pulse, one at 80 ms does not.
	        	if (event.getEventTime() - event.getDownTime() > ONPULSE_INTERRUPTED_TIMEOUT){
	        		if (isInPulsing){
		        		actionUpPulseAnimation(null).start();
		        		isInPulsing = false;
			        	
			        	if (onPulseInterrupted != null)
			        		onPulseInterrupted.onPulseInterrupted(this);
	        		}
	        	}
	        	break;
	        default:
	        	break;
	        }
		}
		
		return super.onTouchEvent(event);
	}
	
    /**
     * Plays the release wobble on demand; the listener, if any, is attached to the whole set, so
     * it hears when both axes have finished.
     */
    public void requestStartPulseAnimation(Animator.AnimatorListener onAnimationEnd){
    	actionUpPulseAnimation(onAnimationEnd).start();
    }
    
    private Animator actionDownPulseAnimation(){
    	AnimatorSet set = new AnimatorSet();
    	Animator downAnimatorX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 1.2f);
    	downAnimatorX.setDuration(200);
    	Animator downAnimatorY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 1.2f);
    	downAnimatorY.setDuration(200);
    	set.play(downAnimatorX).with(downAnimatorY);

    	return set;
    }
    
    private Animator actionUpPulseAnimation(Animator.AnimatorListener onAnimationEnd){
    	AnimatorSet set = new AnimatorSet();
    	Animator upAnimatorX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 0.9f);
    	upAnimatorX.setDuration(200);
    	// CycleInterpolator(1) runs the fraction through one sine period, so the scale goes 1,
    	// 0.9, 1, 1.1 and back to 1 over 200 ms.
    	upAnimatorX.setInterpolator(new CycleInterpolator(1));
    	Animator upAnimatorY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 0.9f);
    	upAnimatorY.setDuration(200);
    	upAnimatorY.setInterpolator(new CycleInterpolator(1));
    	
    	if (onAnimationEnd != null)
    		set.addListener(onAnimationEnd);
    	
    	set.play(upAnimatorX).with(upAnimatorY);

    	return set;
    }

}
