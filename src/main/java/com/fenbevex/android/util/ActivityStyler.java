package com.fenbevex.android.util;

import android.app.Activity;
import android.view.WindowManager;

import com.fenbevex.android.view.util.UITool;

/**
 * Lays the screens under a translucent status bar where the platform has one; the screens
 * then pad their content by the status bar's height (see UITool.hasTranslucentDectorFeature).
 */
public class ActivityStyler {

	public static void applyStyle(Activity activity) {
		if (UITool.hasTranslucentDectorFeature()) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
