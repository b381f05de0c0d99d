/*
 * Runs on the UI thread after a Weibo login error. It sets the failed text on the wait dialog,
 * hides its fail image and reveals the OK button.
 */
package com.fenbevex.android;

import android.view.View;

import com.fenbevex.android.view.util.UITool;

class WeiboLoginFailRunnable implements Runnable {
	final WeiboLoginActionListener owner;
	
	WeiboLoginFailRunnable(WeiboLoginActionListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		UITool.updateDialogMessage(owner.activity.waitDialog,
				R.string.label_weibo_login_failed);
		owner.activity.waitDialog.findViewById(R.id.failImageView).setVisibility(View.GONE);
		owner.activity.waitDialog.findViewById(R.id.okButton).setVisibility(
				View.VISIBLE);
	}
}
