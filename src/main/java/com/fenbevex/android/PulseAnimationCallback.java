package com.fenbevex.android;

import android.animation.AnimatorListenerAdapter;

/**
 * Listens to the pulse an action-bar icon plays when a flying item reaches it; the item is
 * already gone by then, so there is nothing left to do at its end.
 */
class PulseAnimationCallback extends AnimatorListenerAdapter {

	PulseAnimationCallback(PulseAnimatorListener listener) {
	}

	PulseAnimationCallback(PulseAnimatorListener2 listener) {
	}
}
