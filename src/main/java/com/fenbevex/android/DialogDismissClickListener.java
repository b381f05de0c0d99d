/*
 * Click listener that dismisses the dialog it was built with; a click does nothing with the stored
 * activity.
 */
package com.fenbevex.android;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener
{
	final MainActivity activity;
	final Dialog dialog;
	
	
	DialogDismissClickListener(MainActivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
    public void onClick(View v)
    {
		dialog.dismiss();
    }
}
