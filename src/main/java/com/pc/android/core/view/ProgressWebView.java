/*
 * WebView with a thin horizontal progress bar drawn as a child at the top of the visible area.
 * ProgressChromeClient feeds it load progress, and onScrollChanged moves the bar to the scroll
 * offset so it stays in view. showProgress is never changed here, so progressBar is always created
 * before updateProgress or moveProgressBar use it.
 */
package com.pc.android.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import app.util.DisplayUtil;

public class ProgressWebView extends WebView {
	
	private ProgressBar progressBar;
	private boolean showProgress = true;
	
	public ProgressWebView(Context context) {
		super(context);
		setWebChromeClient(new ProgressChromeClient(this));
		initProgressBar();
		initWebSettings();
	}
	
	
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebChromeClient(new ProgressChromeClient(this));
		initProgressBar();
		initWebSettings();
	}
	
	
	private void initProgressBar() {
		if (showProgress) {
			progressBar = new ProgressBar(getContext(), null,
					android.R.attr.progressBarStyleHorizontal);
			AbsoluteLayout.LayoutParams absLayoutParams = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.FILL_PARENT,
					DisplayUtil.dpToPx(getContext(), 5), 0, 0);
			progressBar.setLayoutParams(absLayoutParams);
			addView(progressBar);
		}
	}
	
	/**
	 * 初始化配置
	 */
	public void initWebSettings() {
		WebSettings webSettings = getSettings();
		// 设置缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 阻止加载网络图片
		webSettings.setBlockNetworkImage(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// JavaScript is on, so page alerts and confirms reach ProgressChromeClient.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setSavePassword(false);
		webSettings.setUseWideViewPort(true);
		requestFocus();
		requestFocusFromTouch();
	}
	
	
	public void updateProgress(int progress) {
		if (showProgress) {
			// A value of 100 hides the bar; any lower value later, such as at the start of the
			// next load, shows it again.
			if (progress == 100) {
				progressBar.setVisibility(GONE);
			} else {
				if (progressBar.getVisibility() == GONE) {
					progressBar.setVisibility(VISIBLE);
				}
				progressBar.setProgress(progress);
			}
		}
	}
	
	
	public void moveProgressBar(int l, int t) {
		if (showProgress) {
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
			// l and t are the current scroll offsets, so the bar's absolute position follows the
			// visible top-left corner.
			lp.x = l;
			lp.y = t;
			progressBar.setLayoutParams(lp);
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		moveProgressBar(l, t);
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	
}
