/*
 * Image view that shows a bitmap loaded from the app's assets, stretched to fill its bounds, and
 * supplies square layout params sized in dp.
 */
package com.pc.android.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.BitmapHelper;
import app.util.DisplayUtil;

import java.io.IOException;

public class LocalImageView extends ImageView {
	
	/**
	 * Default side in dp; defaultLayoutParams turns 30 into pixels for the current screen density.
	 */
	private int size = 30;
	
	private Context context;
	private Bitmap bitmap;
	
	public LocalImageView(Context context) {
		super(context);
		this.context = context;
		setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	public RelativeLayout.LayoutParams defaultLayoutParams() {
		return createLayoutParams(size);
	}
	
	public RelativeLayout.LayoutParams createLayoutParams(int imageSize) {
		int finalSize = DisplayUtil.dpToPx(context, imageSize);
		return new RelativeLayout.LayoutParams(finalSize, finalSize);
	}
	
	
	/**
	 * On IOException the error is printed, and both the bitmap field and the displayed image keep
	 * their previous values.
	 */
	public void loadImage(String name) {
		try {
			bitmap = BitmapHelper.loadAssetBitmap(getContext(), name);
			setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
}
