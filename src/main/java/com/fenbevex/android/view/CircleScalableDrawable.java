/*
 * Draws a filled circle with a stroked ring just inside it, centred in the bounds and sized as a
 * fraction of their shorter side. The two string constants match the getter and setter pairs for
 * the scale and the ring colour, and those setters call invalidateSelf to redraw.
 */
package com.fenbevex.android.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CircleScalableDrawable extends Drawable {
	public static final String CIRCLE_SCALE_PROPERTY = "circleScale";
	public static final String RING_COLOR_PROPERTY = "ringColor";
	
	private final Paint paint;
	protected int bgColor;
	protected float circleScale;
	protected int ringColor;
	protected int ringWidth;
	
	public CircleScalableDrawable(final float scale, int bgcolor, int rcolor) {
		bgColor = bgcolor;
		circleScale = scale;
		ringColor = rcolor;
		
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	@Override
	public void draw(Canvas canvas) {

		Rect bounds = getBounds();
		// With 200x100 bounds and scale 0.8, the size is 80, ringWidth is 76, and the radii are 40
		// and 38.
		int getsize = (int) (Math.min(bounds.height(), bounds.width()) * circleScale);
		ringWidth = (int) (0.95 * getsize);
		// Integer division truncates, so a size of 81 also gives a radius of 40.
		final float radius_circle = getsize / 2;
		final float radius_ring = ringWidth / 2;
		
		//Draw Background
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setColor(bgColor);
		canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius_circle, paint);
		
		//Draw Ring
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(ringColor);
		paint.setStrokeWidth(5);
		canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius_ring, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Translucent because the corners outside the circle stay transparent.
		return PixelFormat.TRANSLUCENT;
	}

	
	public float getCircleScale() {
		return circleScale;
	}

	public void setCircleScale(float scale) {
		circleScale = scale;
		invalidateSelf();
	}

	public int getRingColor() {
		return ringColor;
	}

	public void setRingColor(int rcolor) {
		ringColor = rcolor;
		invalidateSelf();
	}	
}
