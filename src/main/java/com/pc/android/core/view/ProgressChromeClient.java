/*
 * Chrome client for ProgressWebView that forwards page-load progress to the view's bar. It shows
 * JavaScript alerts as toasts and JavaScript confirms as native dialogs.
 */
package com.pc.android.core.view;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

public class ProgressChromeClient extends WebChromeClient {
	
	final ProgressWebView webView;

	public ProgressChromeClient(ProgressWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		Toast.makeText(webView.getContext().getApplicationContext(), message,Toast.LENGTH_LONG).show();
		// The alert is confirmed at once, so the page's script continues without waiting for the
		// toast.
		result.confirm();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
		// Each way out resolves the result: the positive button confirms it, and both the neutral
		// button and cancelling the dialog cancel it.
		b.setMessage(message)
		.setPositiveButton("确定", new ConfirmClickListener(this, result))
		.setNeutralButton("取消", new CancelClickListener(this, result));
		b.setOnCancelListener(new DialogCancelListener(this, result));
		b.create().show();
		// Returning true tells the WebView that this client shows the dialog, so no default one
		// appears.
		return true;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		webView.updateProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}
	
	

	
}
