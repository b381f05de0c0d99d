/*
 * Turns input streams, asset files and bitmaps into Bitmap or Drawable objects, and builds a
 * rounded, outlined shape drawable. The asset loaders open a stream through the context's
 * AssetManager and close it in a finally block, whether decoding returns or throws.
 * decodeToDrawable closes the caller's stream through IoUtils.closeQuietly.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {

	/**
	 * BitmapFactory returns null rather than throwing when the data cannot be decoded.
	 */
	public static Bitmap decodeStream(InputStream inputStream){
		return BitmapFactory.decodeStream(inputStream);
	}
	
	public static Drawable createRoundedDrawable(int cornerRadius, int strokeColor, int fillColor){
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(cornerRadius);
		// The stroke is always 1 pixel wide; only its colour is configurable.
		drawable.setStroke(1, strokeColor);
		drawable.setColor(fillColor);
		return drawable;
	}
	
	public static Drawable loadAssetDrawable(Context c, String fileName) throws IOException{
		InputStream inputStream = c.getAssets().open(fileName);
		try{
			// The BitmapDrawable constructor decodes the stream at once, so closing it afterward
			// does not affect the result.
			return new BitmapDrawable(inputStream);
		}finally{
			inputStream.close();
		}
	}
	
	public static Drawable toDrawable(Bitmap b){
		return new BitmapDrawable(b);
	}
	
	public static Bitmap loadAssetBitmap(Context c, String fileName) throws IOException{
		InputStream inputStream = c.getAssets().open(fileName);
		try{
			return BitmapFactory.decodeStream(inputStream);
		}finally{
			inputStream.close();
		}
	}
	
	public static Drawable decodeToDrawable(InputStream inputStream){
		try{
			return toDrawable(decodeStream(inputStream));
		}finally{
			IoUtils.closeQuietly(inputStream);
		}
	}
}
