/*
 * Calls incrementLoginRequiredProgress on the application context, then closes the dialog passed
 * in; no click sound is played and the fragment is not used.
 */
package app.shop;

import android.app.Dialog;
import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;

final class LogoutClickListener implements View.OnClickListener {
	final LoginDialogFragment fragment;
	final Dialog dialog;

	LogoutClickListener(final LoginDialogFragment fragment, final Dialog dialog) {
		super();
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View view) {
		FenbevexApplicationContext.getInstance().incrementLoginRequiredProgress();
		this.dialog.dismiss();
	}
}
