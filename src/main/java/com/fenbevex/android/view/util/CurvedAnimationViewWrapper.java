/*
 * Lets an animator move the wrapped view along a path by turning each PathPoint into translation
 * offsets.
 */
package com.fenbevex.android.view.util;

import android.view.View;

public class CurvedAnimationViewWrapper {
	
	View curvedView;
	
	public CurvedAnimationViewWrapper(View curvedView){
		this.curvedView = curvedView;
	}
	
	public void setAnimatorLoc(PathPoint newLoc){
		curvedView.setTranslationX(newLoc.mX);
		curvedView.setTranslationY(newLoc.mY);
	}
}
