/*
 * Shows the cellbar_medium drawable, decoded once into a bitmap that every instance shares, by
 * handing it to the ColorFilterImageView parent.
 */
package com.fenbevex.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.fenbevex.android.R;

import java.io.IOException;
import java.io.InputStream;

public class CellbarImageView extends ColorFilterImageView {
	/**
	 * Static and lazily filled, so it stays null after a failed decode and the next constructed
	 * view tries again.
	 */
	private static Bitmap	mBitmap = null;

	public CellbarImageView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		loadCellbarMedium();
	}
	
	public CellbarImageView(Context context, int imageResource) {
		super(context);
		loadCellbarMedium();
	}
	
	private void loadCellbarMedium() {
		if (mBitmap == null) {
			InputStream ins = null;
			try {
				ins = getResources().openRawResource(
						R.drawable.cellbar_medium
						);
				
				mBitmap = BitmapFactory.decodeStream(ins);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException ioex) {
						ioex.printStackTrace();
					}
				}
			}
			
		}
		// Runs on each construction, so every view gets the shared bitmap, which is still null if
		// decoding failed.
		setBitmap(mBitmap, true);
	}
}
