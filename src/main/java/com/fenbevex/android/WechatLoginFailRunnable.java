/*
 * Posted to the wait dialog after a WeChat login error. It sets the failed text, hides the fail
 * image view and makes the OK button visible.
 */
package com.fenbevex.android;

import android.view.View;

import com.fenbevex.android.view.util.UITool;

class WechatLoginFailRunnable implements Runnable {
	final WechatLoginActionListener owner;
	
	WechatLoginFailRunnable(WechatLoginActionListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		UITool.updateDialogMessage(owner.activity.waitDialog,
				R.string.label_wechat_login_failed);
		owner.activity.waitDialog.findViewById(R.id.failImageView).setVisibility(View.GONE);
		owner.activity.waitDialog.findViewById(R.id.okButton).setVisibility(
				View.VISIBLE);
	}
}
