// Stand-in for ShareSDK's ShareSDK: remembers the context and hands out one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Platforms are built on first request and cached statically for the process, so a sign-in stays
 * on the same object into later tests.
 */
public class ShareSDK {

    private static Context context;
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Platform getPlatform(Context ctx, String name) {
        initSDK(ctx);
        return getPlatform(name);
    }

    /** The same Platform for a name every time; null for a name this stand-in does not know. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (Twitter.NAME.equals(name)) {
                platform = new Twitter();
            } else if (Instagram.NAME.equals(name)) {
                platform = new Instagram();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    static Context getContext() {
        return context;
    }
}
