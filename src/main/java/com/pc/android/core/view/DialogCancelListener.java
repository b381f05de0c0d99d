/*
 * Cancels a pending JavaScript dialog result when the Android dialog showing it is cancelled.
 */
package com.pc.android.core.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	
	final ProgressChromeClient parent;
	private final JsResult result;
	
	DialogCancelListener(ProgressChromeClient parent, JsResult result) {
		this.parent = parent;
		this.result = result;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the JsResult tells the WebView the dialog was dismissed, so the page's script
		// stops waiting.
		result.cancel();
	}
}
