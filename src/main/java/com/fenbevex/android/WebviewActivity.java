/*
 * Loads the "url" extra into a WebView with JavaScript enabled, where FitbitOauthWebViewClient,
 * given this activity, watches page loads. The "title" extra goes in the title bar, and the
 * drawer-menu button closes the screen.
 */
package com.fenbevex.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows the page of the extra "url" under the title of the extra "title".
 */
public class WebviewActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		((TextView) findViewById(R.id.title_textView)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.drawerMenu).setOnClickListener(this);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new FitbitOauthWebViewClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		FenbevexApplicationContext.getInstance().playMenuClickSound();
		finish();
	}
}
