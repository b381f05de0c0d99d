// Stand-in for ShareSDK's Wechat platform: its NAME and ShareParams (with the link fields the
// callers fill); sign-in and share as in Platform.
package cn.sharesdk.wechat.friends;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
        public String title;
        public String url;
        public Bitmap imageData;
    }
}
