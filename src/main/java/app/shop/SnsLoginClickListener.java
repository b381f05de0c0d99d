/*
 * Starts the wrapper activity for fragment id 8 with direct_sns_login set, requesting code 201
 * through the login dialog fragment so that fragment receives the result, then dismisses the
 * dialog.
 */
package app.shop;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenbevex.android.FragmentWrapperActivity;

final class SnsLoginClickListener implements View.OnClickListener {
	final LoginDialogFragment fragment;
	final Dialog dialog;

	SnsLoginClickListener(final LoginDialogFragment fragment, final Dialog dialog) {
		super();
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View view) {
		final Intent intent = new Intent(this.fragment.getActivity(), FragmentWrapperActivity.class);
		intent.putExtra("fragmentId", 8);
		intent.putExtra("direct_sns_login", true);
		this.fragment.startActivityForResult(intent, 201);
		this.dialog.dismiss();
	}
}
