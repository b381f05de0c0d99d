/*
 * Forwards each invalidate, schedule and unschedule call of a drawable to the callback set by
 * setOriginalCallback, so the view keeps redrawing and timing the frames. Until that callback is
 * set, or after it is set to null, each call is dropped.
 */
package com.fenbevex.android.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawable callback set on a frame animation; passes every call on to the view's own callback.
 */
public class AnimationDrawableCallback implements Drawable.Callback {

	private AnimationDrawable animationDrawable;
	private Drawable.Callback originalCallback;

	public void setAnimationDrawable(AnimationDrawable animationDrawable) {
		this.animationDrawable = animationDrawable;
	}

	public void setOriginalCallback(Drawable.Callback originalCallback) {
		this.originalCallback = originalCallback;
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		if (originalCallback != null) {
			originalCallback.invalidateDrawable(who);
		}
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		// The frame time in when is passed on unchanged, so the view schedules the next frame when
		// the animation asks.
		if (originalCallback != null) {
			originalCallback.scheduleDrawable(who, what, when);
		}
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		if (originalCallback != null) {
			originalCallback.unscheduleDrawable(who, what);
		}
	}
}
