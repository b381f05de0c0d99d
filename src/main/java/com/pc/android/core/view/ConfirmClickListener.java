/*
 * Dialog button handler that confirms the pending JavaScript confirm, so the page sees true;
 * ProgressChromeClient attaches it to the positive button.
 */
package com.pc.android.core.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmClickListener implements DialogInterface.OnClickListener {

	final ProgressChromeClient parent;
	private final JsResult result;

	ConfirmClickListener(ProgressChromeClient parent, JsResult result) {
		this.parent = parent;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
