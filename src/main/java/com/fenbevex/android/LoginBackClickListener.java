/*
 * Click handler that finishes the login activity, returning to the previous screen on the back
 * stack.
 */
package com.fenbevex.android;

import android.view.View;

class LoginBackClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginBackClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
