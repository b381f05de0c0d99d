/*
 * Accepts the local confirmation dialog. It plays the click sound, closes the current
 * progressDialog and records the same Backup_Data event as the cloud path, then calls syncToServer
 * instead of backupData.
 */
package app.shop;

import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.util.UITool;

final class ResetLocalOkClickListener implements View.OnClickListener {
	final ResetLocalClickListener parent;

	ResetLocalOkClickListener(final ResetLocalClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(final View view) {
		FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
		this.parent.listener.fragment.progressDialog.dismiss();
		UITool.fireFlurryEvent("Setting_Clicked", new String[][]{{"Name", "Backup_Data"}});
		this.parent.listener.fragment.syncToServer();
	}
}
