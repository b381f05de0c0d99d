/*
 * Reports the result of a Facebook share to ShareFragment and to analytics.
 */
package app.shop;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.fenbevex.android.view.util.UITool;

class FacebookShareCallback implements FacebookCallback {

    final ShareFragment parentContext;

    FacebookShareCallback(ShareFragment context) {
        parentContext = context;
    }

    @Override
    public void onSuccess(Object o) {
        // The raw callback type delivers an Object, which is cast to the share result.
        handleShareResult((Sharer.Result) o);
    }

    public void handleShareResult(Sharer.Result result) {
        String resultPostId = result.getPostId();
        // Only a result that carries a post id counts as a share; without a post id nothing is
        // recorded and no event is sent.
        if (resultPostId != null) {
            parentContext.recordShare();
            UITool.fireFlurryEvent("Shared_Started", new String[]{"State", "Successed"}, new String[]{"SNS", "facebook"});
        }
    }


    @Override
    public void onCancel() {
        // Cancel and error only log and send events; neither records a share.
        System.err.println("share FB - canceled.....");
        UITool.fireFlurryEvent("Shared_Started", new String[]{"State", "Canceled"}, new String[]{"SNS", "facebook"});
    }

    @Override
    public void onError(FacebookException e) {
        e.printStackTrace();
        System.err.println("share to fb error, =>" + e);
        UITool.fireFlurryEvent("Shared_Started", new String[]{"State", "Failed"}, new String[]{"SNS", "facebook"});
    }
}
