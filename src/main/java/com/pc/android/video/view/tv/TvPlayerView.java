/*
 * Player view for TV built on BasePlayerView. It adds a white, padded text view as messageView in
 * the top right of the inherited video container and turns off the mobile control. It starts
 * automatically once videoUrl holds text.
 */
package com.pc.android.video.view.tv;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.playstate.PlayRecord;
import app.util.DisplayUtil;
import video.player.BasePlayerView;

/**
 * TV player: the plain web control and the seconds left in the top right corner.
 */
public class TvPlayerView extends BasePlayerView {

	public TvPlayerView(Context context) {
		super(context);
		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		int padding = DisplayUtil.dpToPx(context, 8);
		messageView.setPadding(padding, padding, padding, padding);
		videoContainer.addView(messageView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
	}

	@Override
	public boolean isHttpSource() {
		// Reports an HTTP source only while PlayRecord.paused is set and videoUrl is non-empty;
		// TextUtils.isEmpty treats both null and "" as empty.
		return PlayRecord.paused && !TextUtils.isEmpty(videoUrl);
	}

	@Override
	protected boolean useMobileControl() {
		return false;
	}

	@Override
	protected boolean shouldAutoStart() {
		return !TextUtils.isEmpty(videoUrl);
	}
}
