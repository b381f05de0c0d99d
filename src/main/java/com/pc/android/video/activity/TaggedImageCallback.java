/*
 * Bitmap callback that ignores the view it is handed and instead looks in the adapter's grid for
 * the image view tagged with the loaded URI.
 */
package com.pc.android.video.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.image.BitmapCallback;

class TaggedImageCallback implements BitmapCallback<ImageView>
{
	final VideoGridAdapter adapter;
	
	TaggedImageCallback(VideoGridAdapter gridAdapter){
		this.adapter = gridAdapter;
	}

	@Override
	public void onImageLoaded(ImageView v, String uri, Bitmap bitmap)
	{
		// VideoGridAdapter.getView tags each cell's image view with its URL, so a null result
		// means no cell in the grid currently wants this bitmap.
		ImageView imageView = (ImageView) adapter.gridView.findViewWithTag(uri);
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
	}

}
