// Stand-in for the Facebook SDK's LikeActionController: reports on the main thread whether the page
// is liked (FacebookStandIn; a LikeView tap likes it).
package com.facebook.share.internal;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookStandIn;
import com.facebook.share.widget.LikeView;

/**
 * Each request builds a new controller and never reports an error, and the objectType argument is
 * ignored.
 */
public class LikeActionController {

    public interface CreationCallback {
        void onComplete(LikeActionController likeActionController, FacebookException error);
    }

    private final String objectId;

    private LikeActionController(String objectId) {
        this.objectId = objectId;
    }

    public static void getControllerForObjectId(String objectId, LikeView.ObjectType objectType,
                                                final CreationCallback callback) {
        final LikeActionController controller = new LikeActionController(objectId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(controller, null);
            }
        });
    }

    public boolean isObjectLiked() {
        return FacebookStandIn.isPageLiked();
    }
}
