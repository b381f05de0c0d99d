/*
 * Weibo counterpart of the WeChat login listener, with an extra friend fetch. Action 1 requests
 * the profile via showUser. On action 8 the params map goes to a WeiboFriendsListener, which
 * stores friends and then calls loginToServer itself. Errors remove the stored account, and both
 * errors and cancels post a message runnable to the wait dialog.
 */
package com.fenbevex.android;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.fenbevex.android.util.SocialShareHelper;
import com.fenbevex.android.view.util.UITool;

import java.util.HashMap;

class WeiboLoginActionListener implements PlatformActionListener {
	final LoginActivity activity;
	
	WeiboLoginActionListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		System.out.println(platform + " login onError " + action + ", throwable=" + t);
		platform.removeAccount();
		
		if(activity.waitDialog != null) {
			activity.waitDialog.post(new WeiboLoginFailRunnable(this));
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
			// userIdentifier is set before the friend fetch so the later member-create reply can
			// save it with the login service.
			activity.userIdentifier = platcform2.getUserId();
			
			final HashMap params = new HashMap();
			params.put("gender", UITool.getGenderLong(gender));
			params.put("id", activity.userIdentifier);
			// Both name and userName come from res here, unlike the WeChat path, which takes name
			// from PlatformDb.
			params.put("name", (String) res.get("name"));
			params.put("userName", (String) res.get("screen_name"));
			params.put("profilePicture", icon);
			SocialShareHelper.fetchWeiboFriends(activity, new WeiboFriendsListener(this, params));
		}
	}
	
	public void onCancel(Platform platform, int action) {
		System.out.println(platform + " login onCancel " + action);
		
		if(activity.waitDialog != null) {
			activity.waitDialog.post(new WeiboLoginCancelRunnable(this));
		}
	}
}
