/*
 * Second click handler for the login screen whose only effect is finishing the login activity.
 */
package com.fenbevex.android;

import android.view.View;

class LoginCloseClickListener2 implements View.OnClickListener {
	final LoginActivity activity;

	LoginCloseClickListener2(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
