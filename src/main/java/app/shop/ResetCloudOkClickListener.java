/*
 * Accepts the cloud confirmation dialog. After the click sound, it dismisses the current
 * progressDialog, records a Setting_Clicked event named Backup_Data and calls backupData with code
 * 1, reaching the fragment through ConflictOkClickListener and LastUpdateListener.
 */
package app.shop;

import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.util.UITool;

final class ResetCloudOkClickListener implements View.OnClickListener {
	final ConflictOkClickListener parent;

	ResetCloudOkClickListener(final ConflictOkClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(final View view) {
		FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
		this.parent.listener.fragment.progressDialog.dismiss();
		UITool.fireFlurryEvent("Setting_Clicked", new String[][]{{"Name", "Backup_Data"}});
		this.parent.listener.fragment.backupData(this.parent.listener.fragment.getActivity(), 1);
	}
}
