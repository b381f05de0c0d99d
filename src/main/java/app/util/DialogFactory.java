/*
 * Returns the given dialog unchanged, or, when it is null, builds a cancelable loading dialog that
 * shows a full-size LoadingView on a transparent background.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.pc.android.core.view.LoadingView;

public class DialogFactory {

	public static Dialog ensureDialog(Context context, Dialog dialog){
		// A caller that stores the result and passes it back gets the same dialog, so only the
		// first call builds one.
		if(dialog == null){
			dialog = new Dialog(context, android.R.style.Theme_Dialog);
			dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
			dialog.setContentView(new LoadingView(context), 
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			dialog.setCancelable(true);
		}
		return dialog;
	}
}
