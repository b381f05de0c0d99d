package com.pc.android.video.api;

/** Where the player sits on the screen when it is not full screen. */
public enum Position {
	TOP, CENTER, BOTTOM
}
