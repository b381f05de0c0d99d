/*
 * Extends Volley's NetworkImageView so it can show its image rounded and can show a local bitmap
 * in place of the URL image. setLocalImageBitmap stores the bitmap and requests a layout; onLayout
 * then applies it after the superclass's layout handling, and setImageUrl switches back to the
 * network image.
 */
package com.fenbevex.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.fenbevex.android.R;

public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    private float radiusTopLeft = 0.0f;
    private float radiusTopRight = 0.0f;
    private float radiusBottomLeft = 0.0f;
    private float radiusBottomRight = 0.0f;

    private boolean rounded = false;
    
    private Bitmap mLocalBitmap;
    private boolean mShowLocal = false;

    public NetworkImageView(Context context)
    {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Styled attributes are read only in this constructor, so rounded stays false for the
        // others; indices 0 to 4 are the rounded flag then the four corner radii, defaulting to
        // false and 0.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.networkimageview, 0, 0);
        rounded = a.getBoolean(0, false);
        radiusTopLeft = a.getDimension(1, 0.0f);
        radiusTopRight = a.getDimension(2, 0.0f);
        radiusBottomLeft = a.getDimension(3, 0.0f);
        radiusBottomRight = a.getDimension(4, 0.0f);
        a.recycle();
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(final Bitmap bm)
    {
        // Only non-null bitmaps are wrapped, so clearing the image still goes through the
        // superclass.
        if (rounded && bm != null)
            setImageDrawable(new RoundedAvatarDrawable(bm));
        else
            super.setImageBitmap(bm);
    }
    
    public void setLocalImageBitmap(final Bitmap bm){
    	// A null bitmap leaves mShowLocal as it was, so if local mode was already on, the next
    	// layout sets a null image.
    	if (bm != null)
    		mShowLocal = true;
    	
    	mLocalBitmap = bm;
    	requestLayout();
    }
    
    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
    	// 如果用 url imageloader 就表示要顯示網路圖片，不顯示本地，有切換的時候就會做這件事，已經在顯示的網路圖片被切換為顯示本地
    	mShowLocal = false;
    	
    	super.setImageUrl(url, imageLoader);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
    		int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    	
    	// Runs after super.onLayout, so the local bitmap is the last image set in each layout
    	// pass.
    	if (mShowLocal)
    		setImageBitmap(mLocalBitmap);
    }
}
