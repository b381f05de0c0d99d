/*
 * Applies one of two asset fonts to TextViews, one at a time, as a list, or across a whole view
 * tree. Each font is loaded on first use and kept in a static field, so later calls reuse it. Only
 * the BOLD style chooses the bold font; NORMAL, ITALIC and BOLD_ITALIC all get the slim one.
 */
package com.fenbevex.android.view.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

/**
 * @function TextView Typeface的辅助类，你可以在这里预设一个全局的TextView Typeface，并且辅助类做了一些优化，包括视图树的遍历等
 *
 */

public class TypefaceHelper {
	
	/**
	 * These style values match Typeface.NORMAL, BOLD, ITALIC and BOLD_ITALIC.
	 */
	public static final int NORMAL = 0;
	
	public static final int BOLD = 1;
	
	public static final int ITALIC = 2;
	
	public static final int BOLD_ITALIC = 3;
	
	// 中文英文的各种不同样式
	public static Typeface SLIM_TYPEFACE_ZH = Typeface.DEFAULT;
	
	public static Typeface BOLD_TYPEFACE_ZH = Typeface.DEFAULT_BOLD;
	
	public static Typeface BOLD_TYPEFACE_EN;
	
	public static Typeface SLIM_TYPEFACE_EN;

	/**
	 * Walks the tree depth-first. It styles each TextView and recurses only into children that are
	 * not TextViews, and a null group does nothing.
	 */
	public static void setViewGroupTypeface(int style, ViewGroup viewGroup){
		
		if(viewGroup != null){
			
			int count = viewGroup.getChildCount();
			
			for(int i=0;i<count;i++){
				
				View view = viewGroup.getChildAt(i);
				
				if(view instanceof TextView){
					setTextViewTypeface(style, (TextView)view);
				} else if(view instanceof ViewGroup){
					setViewGroupTypeface(style, (ViewGroup)view);
				}
			}
		}
	}
	
	/**
	 * @function 对传入的多个TextView设置Typeface的样式
	 * @param style
	 * @param textViews
	 */
	public static void setTextViewsTypeface(int style, TextView...textViews){
		// A null array is skipped, and a null entry inside it is skipped by setTextViewTypeface.
		if(textViews != null){
			for(int i=0;i<textViews.length;i++){
				setTextViewTypeface(style, textViews[i]);
			}
		}
	}
	
	/**
	 * @function 设置单个TextView控件的Typeface样式
	 * @param style 需要设置的样式
	 * @param textView 需要设置样式的TextView
	 */
	public static void setTextViewTypeface(int style, TextView textView){
	
		if(textView != null){
			
			Typeface typeface;
			
			// 语言判断的结果未被使用，所有语言都使用英文字体
			Locale.getDefault().getLanguage().startsWith("zh");
			
			switch(style){
			case BOLD:
				// Loaded lazily through the first TextView's context, so the first call needs a
				// view attached to a context that has assets.
				if(BOLD_TYPEFACE_EN == null){
					// a. BOLD
					BOLD_TYPEFACE_EN = Typeface.createFromAsset(
							textView.getContext().getAssets(),"fonts/Futura-CondensedExtraBold.ttf");
				}
				typeface = BOLD_TYPEFACE_EN;
				break;
			default:			
				if(SLIM_TYPEFACE_EN == null){
					// b. SLIM
					SLIM_TYPEFACE_EN = Typeface.createFromAsset(
							textView.getContext().getAssets(),"fonts/Futura-CondensedMedium.ttf");
				}
				typeface = SLIM_TYPEFACE_EN;
				break;
			}
			
			textView.setTypeface(typeface);
		}
	}
	
	
}
