/*
 * Builds, shows and sizes confirmation dialogs around a ConfirmDialogView through DialogBuilder.
 * The OK and optional Cancel labels come from StringResources. Dialogs are made non-cancelable, so
 * the back key does not close them, and each is widened to 300 dp once shown.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.pc.android.core.view.ConfirmDialogView;

import app.dialog.DialogBuilder;

public class DialogHelper {

	public static Dialog showDialog(Context c, String title, ConfirmDialogView confirmDialogView, final DialogInterface.OnClickListener listener){
		// Passing a null cancel listener means the dialog gets only the OK button.
		return showDialogWithButtons(c, title, confirmDialogView, null, listener);
	}
	
	public static Dialog showDialogWithButtons(Context c, String title, ConfirmDialogView confirmDialogView, final DialogInterface.OnClickListener cancelListener, final DialogInterface.OnClickListener listener){
		DialogBuilder builder = new DialogBuilder(c)
		.setTitle(title)
		.setView(confirmDialogView)
		.setPositiveButton(StringResources.getDialogOkMsg(c), listener);
		// The negative button is added only when a listener exists, so a Cancel button never
		// appears without a handler.
		if(cancelListener != null){
			builder.setNegativeButton(StringResources.getDialogCancelMsg(c), cancelListener);
		}
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		// The width is set after show() and applies to the window that is now on screen.
		dialog.show();
		setDialogWidth(c, dialog, 300);
		return dialog;
	}
	
	/**
	 * The width goes through DisplayUtil.dpToPx, and the result replaces the window's
	 * layout width.
	 */
	public static void setDialogWidth(Context c, Dialog dialog, int width){
		WindowManager.LayoutParams lp =  dialog.getWindow().getAttributes();
		lp.width = DisplayUtil.dpToPx(c, width);
		// Writing the attributes back is what makes the window take the new width; the other
		// attributes keep their current values.
		dialog.getWindow().setAttributes(lp);
	}
}
