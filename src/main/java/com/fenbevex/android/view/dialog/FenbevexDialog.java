/*
 * A Dialog subclass whose constructors pass their arguments straight to Dialog and whose onCreate
 * only calls the parent, so it behaves like a plain Dialog.
 */
package com.fenbevex.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class FenbevexDialog extends Dialog {

	public FenbevexDialog(Context context) {
		super(context);
	}

	public FenbevexDialog(Context context, int theme) {
		super(context, theme);
	}

	public FenbevexDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
