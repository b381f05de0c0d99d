/*
 * Handles requests from WeChat through the sharing library's base activity. When WeChat asks this
 * app for a message, it opens the app's own launch activity. When WeChat shows an app message, it
 * shows the message's extInfo as a short toast.
 */
package com.fenbevex.android.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * @function 处理微信请求及微信分享回调的Activity
 *
 */
public class WXEntryActivity extends WechatHandlerActivity {
		/** 处理微信发出的向第三方应用请求app message */
		@Override
		public void onGetMessageFromWXReq(WXMediaMessage msg) {
			// Uses the package's launcher intent, so the app opens at its normal entry activity.
			Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}

		/** 处理微信向第三方应用发起的消息 */
		@Override
		public void onShowMessageFromWXReq(WXMediaMessage msg) {
			// Only app-extend media has an extInfo, so other media types are ignored.
			if (msg != null && msg.mediaObject != null
					&& (msg.mediaObject instanceof WXAppExtendObject)) {
				WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
				Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
			}
		}
}
