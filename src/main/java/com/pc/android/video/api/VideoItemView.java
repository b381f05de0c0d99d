/*
 * Builds a grid tile in code. A frame holds a rounded, centre-cropped thumbnail with a duration
 * label overlaid at its bottom right, and a single-line title sits beneath it. Code that fills the
 * tile finds its parts by the numeric ids 1, 2 and 3 set here, so those ids must stay unchanged.
 */
package com.pc.android.video.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pc.android.video.view.moible.RoundAngleImageView;

import app.util.DisplayUtil;

/**
 * A grid tile: thumbnail (id 1) with the duration (id 2) in its corner, and the title (id 3)
 * below. Its tag is left to the adapter's view cache.
 */
public class VideoItemView extends LinearLayout {

	public static Drawable defaultBackgroundDrawable() {
		// Returns a fresh dark grey ColorDrawable on every call, so callers never share one
		// instance.
		return new ColorDrawable(Color.parseColor("#444444"));
	}

	public VideoItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		FrameLayout frame = new FrameLayout(context);
		ImageView image = new RoundAngleImageView(context);
		image.setId(1);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Here -1 is MATCH_PARENT: the thumbnail fills the tile's width at a fixed 100 dp height.
		frame.addView(image, new FrameLayout.LayoutParams(-1, DisplayUtil.dpToPx(context, 100)));
		TextView duration = new TextView(context);
		duration.setId(2);
		duration.setTextColor(Color.WHITE);
		// Half-transparent black behind the white duration text keeps it readable over any
		// thumbnail.
		duration.setBackgroundColor(Color.parseColor("#80000000"));
		// Here -2 is WRAP_CONTENT, so the label is only as large as its text in the corner.
		frame.addView(duration, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.RIGHT));
		addView(frame, new LayoutParams(-1, -2));
		TextView title = new TextView(context);
		title.setId(3);
		title.setTextColor(Color.WHITE);
		title.setSingleLine(true);
		addView(title, new LayoutParams(-1, -2));
	}
}
