/*
 * After the click sound, closes the dialog, records a Setting_Clicked event named Logout, then
 * calls backupData with action code 2 instead of the code 1 used by the backup buttons.
 */
package app.shop;

import android.app.Dialog;
import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.util.UITool;

final class LogoutConfirmClickListener implements View.OnClickListener {
	final SettingsFragment fragment;
	final Dialog dialog;

	LogoutConfirmClickListener(final SettingsFragment fragment, final Dialog dialog) {
		super();
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View view) {
		FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
		this.dialog.dismiss();
		UITool.fireFlurryEvent("Setting_Clicked", new String[][]{{"Name", "Logout"}});
		this.fragment.backupData(this.fragment.getActivity(), 2);
	}
}
