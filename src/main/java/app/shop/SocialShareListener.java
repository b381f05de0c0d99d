/*
 * Receives share outcomes from ShareSDK platforms for ShareFragment. It logs each outcome and
 * sends an analytics event tagged with the platform name in lower case.
 */
package app.shop;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fenbevex.android.view.util.UITool;

import java.util.HashMap;

class SocialShareListener implements PlatformActionListener {

    final ShareFragment parentContext;

    SocialShareListener(ShareFragment context) {
        parentContext = context;
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Errors and cancels never record a share.
        System.err.println("share " + platform.getName() + " - " + action + " error, =>" + t);
        UITool.fireFlurryEvent("Shared", new String[]{"State", "Failed"}, new String[]{"SNS", platform.getName().toLowerCase()});
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // The full response map is printed to standard error together with the platform and
        // action.
        System.err.println("share " + platform.getName() + " - " + action + " complete, data => " + res);
        UITool.fireFlurryEvent("Shared", new String[]{"State", "Successed"}, new String[]{"SNS", platform.getName().toLowerCase()});
        // Only completions with action 9 record a share; other completed actions are logged and
        // counted in analytics only.
        if (action == 9) {
            parentContext.recordShare();
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        System.err.println("share " + platform.getName() + " - " + action + " canceled.....");
        UITool.fireFlurryEvent("Shared", new String[]{"State", "Canceled"}, new String[]{"SNS", platform.getName().toLowerCase()});

    }
}
