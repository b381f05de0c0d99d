// Stand-in for ShareSDK's WechatHandlerActivity: the Activity WeChat calls back into. It reads the
// request from the intent as WeChat sends it (_wxapi_command_type 3 = get message, 4 = show
// message; an app-extend payload's _wxappextendobject_extInfo), hands it on, and closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null) {
            WXMediaMessage msg = new WXMediaMessage();
            if (extras.containsKey("_wxappextendobject_extInfo")) {
                WXAppExtendObject object = new WXAppExtendObject();
                object.extInfo = extras.getString("_wxappextendobject_extInfo");
                msg.mediaObject = object;
            }
            int command = extras.getInt("_wxapi_command_type");
            if (command == 3) {
                onGetMessageFromWXReq(msg);
            } else if (command == 4) {
                onShowMessageFromWXReq(msg);
            }
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
