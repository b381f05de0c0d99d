/*
 * Hidden overlay that callers reveal through setVisibility. It is a translucent white vertical
 * column that centres an asset image above a reload message from StringResources.
 */
package com.pc.android.core.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.BitmapHelper;
import app.util.DisplayUtil;
import app.util.StringResources;

import java.io.IOException;

public class SplashView extends LinearLayout {
	
	public SplashView(Context context, String imageName) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);//内容垂直排列
		this.setGravity(Gravity.CENTER);
		this.setVisibility(View.GONE);//默认隐藏
		// An alpha of 0x50 out of 0xFF makes the white about a third opaque.
		this.setBackgroundColor(Color.parseColor("#50FFFFFF"));//默认半透明白色
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		try {
			// If the asset cannot be read, the image stays empty but is still added, so the text
			// keeps its position.
			image.setImageBitmap(BitmapHelper.loadAssetBitmap(getContext(), imageName));
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.addView(image, new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context,48), DisplayUtil.dpToPx(context,74)));
		TextView tv = new TextView(getContext());
		tv.setText(StringResources.getWebReloadMsg(context));
		// Id 2 lets callers find this text view with findViewById.
		tv.setId(2);
		tv.setTextSize(16f);
		tv.setTextColor(Color.GRAY);
		this.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	
}
