/*
 * Draws one bitmap stretched to the view's size, either as it is or, with the colour filter on, as
 * its alpha mask painted in the theme colour. setBitmap stores the source, builds the mask with
 * extractAlpha when asked, and scales both through resizeBitmap. onSizeChanged rescales them to
 * each new size and records that size, so later setBitmap calls can scale at once. onDraw picks
 * which bitmap to draw from mEnableColorFilter, and the shared Paint carries the theme colour and
 * the optional grayscale filter.
 */
package com.fenbevex.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ColorFilterImageView extends View {

	private Bitmap            mBitmap;
	/**
	 * Alpha-only copy of mBitmap, built only when setBitmap is asked for the colour filter; onDraw
	 * fills it with the paint colour.
	 */
	protected Bitmap          mResizedBitmap;
	private Paint             mPaint;
	private int               mColor = Color.BLACK;
	/**
	 * Last size from onSizeChanged; both stay 0 until the first layout, so resizeBitmap leaves
	 * bitmaps unscaled before then.
	 */
	private int               mWidth, mHeight;
	
	protected boolean         mEnableColorFilter = true;
	
	public ColorFilterImageView(Context context) {
		super(context);
		
		initialize();
	}
	
	public ColorFilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initialize();
	}
	
	private void initialize(){
		Drawable d = getBackground();
		
		if (d != null && d instanceof BitmapDrawable)
			mBitmap = ((BitmapDrawable) d).getBitmap();
		
		// Runs before mPaint exists, which works because setBitmap only scales and invalidates;
		// passing false means a background bitmap picked up here is drawn unfiltered.
		setBitmap(mBitmap, false);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}
	
	public void setThemeColor(int color){
		mColor = color;
		mPaint.setColor(mColor);

		invalidate();
	}
	
	public void setEnableColorFilter(boolean enabled){
		mEnableColorFilter = enabled;
	}
	
	/**
	 * Saturation 0 turns every drawn pixel gray; the filter sits on mPaint, so it applies to
	 * whichever bitmap onDraw draws next.
	 */
	public void setGrayScale(boolean isGrayScale){
		if (isGrayScale){
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
			mPaint.setColorFilter(cf);
		}
		else{
			mPaint.setColorFilter(null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With the filter on, the ALPHA_8 mask is drawn in mPaint's colour, so the shape appears
		// in mColor; if no mask was built, for example when the filter is switched on later
		// through setEnableColorFilter, nothing is drawn.
		if (mEnableColorFilter){
			if (mResizedBitmap != null && !mResizedBitmap.isRecycled())
				canvas.drawBitmap(mResizedBitmap, 0f, 0f, mPaint);
		}
		else{
			if (mBitmap != null && !mBitmap.isRecycled())
				canvas.drawBitmap(mBitmap, 0f, 0f, mPaint);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		resizeBitmap(w, h);
		
		mWidth = w;
		mHeight = h;
	}
	
	private void resizeBitmap(int width, int height){
		if (mBitmap == null)
			return;
		
		Matrix m = new Matrix();
		// Each axis is scaled separately, so the aspect ratio is not kept: a 200x100 bitmap in a
		// 400x400 view gets factors 2 and 4 and comes out 400x400.
		m.postScale((float)width / mBitmap.getWidth(), (float)height / mBitmap.getHeight());
		
		// A zero size would give a zero scale, which createBitmap cannot turn into a bitmap, so
		// nothing is replaced until a real size arrives.
		if (width > 0 && height > 0){
			Bitmap resultBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
			
			recycleBitmap(mBitmap);
			mBitmap = resultBitmap;
			
			// The mask reuses the matrix computed from mBitmap's size, which matches the mask's
			// size because both are always scaled together.
			if (mResizedBitmap != null){
				resultBitmap = Bitmap.createBitmap(mResizedBitmap, 0, 0, mResizedBitmap.getWidth(), mResizedBitmap.getHeight(), m, true);
				
				recycleBitmap(mResizedBitmap);
				mResizedBitmap = resultBitmap;
			}
		}
	}
	
	public void setBitmap(Bitmap bitmap, boolean enableColorFilter){
		recycleBitmap(mBitmap);
		
		recycleBitmap(mResizedBitmap);
		
		if (bitmap != null && !bitmap.isRecycled()){
			mBitmap = bitmap;
			mEnableColorFilter = enableColorFilter;
			
			if (mEnableColorFilter)
				mResizedBitmap = mBitmap.extractAlpha();
			
			resizeBitmap(mWidth, mHeight);
			invalidate();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		recycleBitmap(mBitmap);
		recycleBitmap(mResizedBitmap);
	}
	
	private void recycleBitmap(Bitmap bitmap){
		if (bitmap == null || !bitmap.isRecycled()) return;
		
		try{
			bitmap.recycle();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
}
