/*
 * Assembles a title-less Dialog around a caller-supplied ConfirmDialogView. The setters only store
 * values; create() applies them to the view, wires its buttons and makes the view the dialog's
 * content. setView must be called before create, because create reads the view's children.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pc.android.core.view.ConfirmDialogView;

/**
 * Builds a dialog whose content is a ConfirmDialogView (title id 1, buttons ids 3 and 4). The
 * positive action goes on the left button, or on the only visible one in single-button mode.
 */
public class DialogBuilder {

	private final Context context;
	private String title;
	private ConfirmDialogView view;
	private String positiveText, negativeText;
	private DialogInterface.OnClickListener positiveListener, negativeListener;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public DialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public DialogBuilder setView(ConfirmDialogView view) {
		this.view = view;
		return this;
	}

	public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
		return this;
	}

	public Dialog create() {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view.setTitle(title);
		// If button 3 is shown, the view has two buttons and 3 takes the positive action. If 3 is
		// hidden, 4 is the only button and takes it, and the negative text and listener are never
		// used.
		int positiveId = view.findViewById(3).getVisibility() == View.VISIBLE ? 3 : 4;
		bind(dialog, positiveId, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
		if (positiveId == 3) {
			bind(dialog, 4, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
		}
		dialog.setContentView(view);
		return dialog;
	}

	private void bind(final Dialog dialog, int id, String text, final DialogInterface.OnClickListener listener, final int which) {
		TextView button = (TextView) view.findViewById(id);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes on every click, even with no listener; the listener then gets
				// the DialogInterface button constant, not the view id.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(dialog, which);
				}
			}
		});
	}
}
