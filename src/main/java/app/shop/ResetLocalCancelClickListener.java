/*
 * Cancels the local confirmation dialog built by ResetLocalClickListener: plays the click sound
 * and dismisses the fragment's current progressDialog, starting no sync.
 */
package app.shop;

import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;

final class ResetLocalCancelClickListener implements View.OnClickListener {
	final ResetLocalClickListener parent;

	ResetLocalCancelClickListener(final ResetLocalClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(final View view) {
		FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
		this.parent.listener.fragment.progressDialog.dismiss();
	}
}
