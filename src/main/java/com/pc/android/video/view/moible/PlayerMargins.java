package com.pc.android.video.view.moible;

/** Player margins in pixels, used when the player is not full screen. */
public class PlayerMargins {
	public int left, top, right, bottom;

	public PlayerMargins(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
