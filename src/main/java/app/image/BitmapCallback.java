package app.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * T fixes the view type, so implementations receive the view without casting.
 */
public interface BitmapCallback<T extends View> {
	
	/**
	 * 图像加载完成回调
	 * @param loadedView 要显示图片的控件
	 * @param key 显示的图片网络地址标示
	 * @param loadedBitmap 加载完成的bitmap
	 */
	void onImageLoaded(T loadedView, String key, Bitmap loadedBitmap);
	
}
