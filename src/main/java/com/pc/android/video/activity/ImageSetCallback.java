/*
 * Bitmap callback that puts a loaded bitmap straight onto the image view it is handed, doing
 * nothing when either the view or the bitmap is null.
 */
package com.pc.android.video.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.image.BitmapCallback;

class ImageSetCallback implements BitmapCallback<ImageView>
{
	final VideoGridAdapter adapter;
	
	ImageSetCallback(VideoGridAdapter gridAdapter)
	{
		this.adapter = gridAdapter;
	}
	
	@Override
	public void onImageLoaded(ImageView v, String uri, Bitmap bitmap)
	{
		if (v != null && bitmap != null) {
			v.setImageBitmap(bitmap);
		}
	}
}
