/*
 * Plays the click sound and dismisses the dialog given at construction; nothing else on the
 * settings fragment changes.
 */
package app.shop;

import android.app.Dialog;
import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;

final class DismissClickListener implements View.OnClickListener {
	final SettingsFragment fragment;
	final Dialog dialog;

	DismissClickListener(final SettingsFragment fragment, final Dialog dialog) {
		super();
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View view) {
		FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
		this.dialog.dismiss();
	}
}
