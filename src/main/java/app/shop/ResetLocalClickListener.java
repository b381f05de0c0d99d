/*
 * Handles the conflict dialog's cancel button by replacing that dialog with a local confirmation
 * dialog. Like ConflictOkClickListener, it builds the new dialog into the same fragment field,
 * then styles and wires its buttons. Its okay button runs syncToServer rather than backupData, and
 * its cancel button just closes it.
 */
package app.shop;

import android.view.View;
import android.widget.TextView;

import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.dialog.FenbevexDialog;
import com.fenbevex.android.view.util.TypefaceHelper;

final class ResetLocalClickListener implements View.OnClickListener {
	final LastUpdateListener listener;

	ResetLocalClickListener(final LastUpdateListener lastUpdateListener) {
		super();
		this.listener = lastUpdateListener;
	}

	@Override
	public void onClick(final View view) {
		FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
		// Dismissed first because the next statement overwrites the only reference to this dialog.
		this.listener.fragment.progressDialog.dismiss();
		(this.listener.fragment.progressDialog = new FenbevexDialog(this.listener.fragment.getActivity(), R.style.FenbevexDialog)).setContentView(R.layout.reset_backup_from_local_dialog_content_container);
		TypefaceHelper.setTextViewsTypeface(1, (TextView) this.listener.fragment.progressDialog.findViewById(R.id.okButton), (TextView) this.listener.fragment.progressDialog.findViewById(R.id.cancelButton));
		TypefaceHelper.setTextViewsTypeface(0, (TextView) this.listener.fragment.progressDialog.findViewById(R.id.contentTextView));
		this.listener.fragment.progressDialog.findViewById(R.id.okButton).setOnClickListener(new ResetLocalOkClickListener(this));
		this.listener.fragment.progressDialog.findViewById(R.id.cancelButton).setOnClickListener(new ResetLocalCancelClickListener(this));
		this.listener.fragment.progressDialog.show();
	}
}
