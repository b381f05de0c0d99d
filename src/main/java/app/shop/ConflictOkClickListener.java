/*
 * Confirms the device-conflict dialog by replacing it with a second confirmation dialog. That
 * dialog's okay button runs backupData with code 1 and its cancel button just closes it. The new
 * dialog is stored in the fragment's shared progressDialog field, which its button listeners reach
 * through this object.
 */
package app.shop;

import android.view.View;
import android.widget.TextView;

import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.dialog.FenbevexDialog;
import com.fenbevex.android.view.util.TypefaceHelper;

final class ConflictOkClickListener implements View.OnClickListener {
	final LastUpdateListener listener;

	ConflictOkClickListener(final LastUpdateListener lastUpdateListener) {
		super();
		this.listener = lastUpdateListener;
	}

	@Override
	public void onClick(final View view) {
		FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
		// The conflict dialog is closed before the field is overwritten, because afterwards only
		// the new dialog can be reached.
		this.listener.fragment.progressDialog.dismiss();
		(this.listener.fragment.progressDialog = new FenbevexDialog(this.listener.fragment.getActivity(), R.style.FenbevexDialog)).setContentView(R.layout.reset_backup_from_cloud_dialog_content_container);
		TypefaceHelper.setTextViewsTypeface(1, (TextView) this.listener.fragment.progressDialog.findViewById(R.id.okButton), (TextView) this.listener.fragment.progressDialog.findViewById(R.id.cancelButton));
		TypefaceHelper.setTextViewsTypeface(0, (TextView) this.listener.fragment.progressDialog.findViewById(R.id.contentTextView));
		this.listener.fragment.progressDialog.findViewById(R.id.okButton).setOnClickListener(new ResetCloudOkClickListener(this));
		this.listener.fragment.progressDialog.findViewById(R.id.cancelButton).setOnClickListener(new ResetCloudCancelClickListener(this));
		this.listener.fragment.progressDialog.show();
	}
}
