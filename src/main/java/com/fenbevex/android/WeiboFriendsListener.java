/*
 * Collects the Weibo user's friends page by page before login. Each completed page inserts one
 * Friend row per entry in "users" into the SNS friend table. It then either requests the next page
 * with this same listener or calls loginToServer with the user info map. Errors and cancels skip
 * any remaining pages and log in with that same map.
 */
package com.fenbevex.android;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.Friend;
import com.fenbevex.android.util.SocialShareHelper;

import java.util.ArrayList;
import java.util.HashMap;

class WeiboFriendsListener implements PlatformActionListener {
	final WeiboLoginActionListener owner;
	final HashMap userInfo;
	
	WeiboFriendsListener(WeiboLoginActionListener owner, HashMap userInfo) {
		this.owner = owner;
		this.userInfo = userInfo;
	}
	
	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> res) {
		DaoSession daoSession = FenbevexApplicationContext.getInstance().getDaoSession();
		
		ArrayList users = (ArrayList) res.get("users");
		if(users != null) {
			// A page without a users list inserts nothing but still reads next_cursor.
			for (HashMap user: (ArrayList<HashMap>)users) {
				Friend friend = new Friend();
				friend.setUserId((String) user.get("idstr"));
				friend.setName((String) user.get("name"));
				friend.setUsername((String) user.get("screen_name"));
				friend.setProfilePicture((String) user.get("avatar_large"));
				
				daoSession.getSNSFriendDao().insert(friend);
			}
		}
		
		// more pages of friends are pending: fetch again, otherwise continue the login
		int cursor = ((Integer) res.get("next_cursor")).intValue();
		if(cursor > 0) {
			// Passing this listener again keeps userInfo, so the call after the last page still
			// logs in with the original map.
			SocialShareHelper.fetchFriends(owner.activity, platform.getName(), platform.getDb().getUserId(), cursor, this);
		} else {
			owner.activity.loginToServer(userInfo);
		}
		
	}

	@Override
	public void onError(Platform platform, int arg0, Throwable arg1) {
		owner.activity.loginToServer(userInfo);
	}

	@Override
	public void onCancel(Platform platform, int arg0) {
		owner.activity.loginToServer(userInfo);
	}
}
