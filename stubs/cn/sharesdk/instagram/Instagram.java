// Stand-in for ShareSDK's Instagram platform: its NAME and ShareParams; sign-in and share as in Platform.
package cn.sharesdk.instagram;

import cn.sharesdk.framework.Platform;

public class Instagram extends Platform {

    public static final String NAME = "Instagram";

    public Instagram() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
