/*
 * Cleans up after an animation of a temporary image inside a container. When the animation ends,
 * the image is removed. For the voucher and crystal action-bar ids, the view with that id also
 * starts its own pulse. A cancel removes the image and hides the container as well.
 */
package com.fenbevex.android;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbevex.android.view.PulsableImageView;

class PulseAnimatorListener2 implements Animator.AnimatorListener {
	final FragmentWrapperActivity activity;
	final int viewId;
	final ViewGroup container;
	final ImageView imageView;
	
	PulseAnimatorListener2(FragmentWrapperActivity activity, int viewId, ViewGroup container, ImageView imageView) {
		this.activity = activity;
		this.viewId = viewId;
		this.container = container;
		this.imageView = imageView;
	}
	
	@Override
	public void onAnimationCancel(Animator arg0) {
		container.setVisibility(View.GONE);
		container.removeView(imageView);
	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		// Only the two action-bar ids trigger a pulse, through a cast of the found view to
		// PulsableImageView; any other viewId just removes the image.
		switch(viewId) {
		case R.id.actionbar_voucher_imageView:
		case R.id.actionbar_crystal_imageView:
			PulsableImageView actionView = 
				(PulsableImageView) activity.findViewById(viewId);
			actionView.requestStartPulseAnimation(new PulseAnimationCallback(this));
			break;
		}
			
		container.removeView(imageView);
	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {
		
	}
}
