/*
 * Full-size container that shows only an indeterminate spinner in its centre, using the platform
 * inverse progress style.
 */
package com.pc.android.core.view;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingView extends RelativeLayout {
	
	
	public LoadingView(Context context) {
		super(context);
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(bar, lp);
	}
	
	
}
