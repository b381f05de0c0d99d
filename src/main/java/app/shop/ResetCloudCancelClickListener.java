/*
 * Cancels the cloud confirmation dialog built by ConflictOkClickListener: plays the click sound
 * and dismisses the fragment's current progressDialog without starting a backup.
 */
package app.shop;

import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;

final class ResetCloudCancelClickListener implements View.OnClickListener {
	final ConflictOkClickListener parent;

	ResetCloudCancelClickListener(final ConflictOkClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(final View view) {
		FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
		this.parent.listener.fragment.progressDialog.dismiss();
	}
}
