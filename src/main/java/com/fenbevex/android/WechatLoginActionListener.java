/*
 * Drives WeChat sign-in through ShareSDK platform callbacks. A completion with action 1 asks the
 * platform for the user via showUser. Action 8 reads the profile from PlatformDb into a params map
 * for loginToServer. Errors drop the stored account, and both errors and cancels post a runnable
 * that updates the wait dialog on the UI thread.
 */
package com.fenbevex.android;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.fenbevex.android.view.util.UITool;

import java.util.HashMap;

class WechatLoginActionListener implements PlatformActionListener {
	final LoginActivity activity;
	
	WechatLoginActionListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		System.out.println(platform + " login onError " + action + ", throwable=" + t);
		platform.removeAccount();
		
		// Posted only when waitDialog exists, because the runnable uses it without a check.
		if(activity.waitDialog != null) {
			activity.waitDialog.post(new WechatLoginFailRunnable(this));
		}
	}
	
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		System.out.println(platform + " login onComplete action=" + action + ", " + res);
		if (action == 1) {
			platform.showUser(null);
		} else if(action == 8) {
			PlatformDb platcform2 = platform.getDb();
			String token = platcform2.getToken();
			String gender = platcform2.getUserGender();
			String icon = platcform2.getUserIcon();
			String userName = platcform2.getUserName();
			// userIdentifier is stored on the activity before loginToServer, since the
			// member-create reply later saves it with the login service auth.
			activity.userIdentifier = platcform2.getUserId();
			
			final HashMap params = new HashMap();
			params.put("gender", UITool.getGenderLong(gender));
			params.put("id", activity.userIdentifier);
			params.put("name", userName);
			// Here name comes from PlatformDb, while userName is the nickname taken from res.
			params.put("userName", (String) res.get("nickname"));
			params.put("profilePicture", icon);
			activity.loginToServer(params);
		} 
	}
	
	public void onCancel(Platform platform, int action) {
		System.out.println(platform + " login onCancel " + action);
		
		if(activity.waitDialog != null) {
			activity.waitDialog.post(new WechatLoginCancelRunnable(this));
		}
	}
}
