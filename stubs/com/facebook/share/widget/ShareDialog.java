// Stand-in for the Facebook SDK's ShareDialog: every content can be shown, and show() reports the
// share done, with a new post id, to the registered callback on the main thread, through the
// CallbackManager it was registered on (request code 64207).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookStandIn;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    static final int REQUEST_CODE = 64207;

    private CallbackManager callbackManager;
    private boolean pending;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager = manager;
        manager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (!pending) {
                    return false;
                }
                pending = false;
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(FacebookStandIn.nextPostId()));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void show(ShareContent content) {
        final CallbackManager manager = callbackManager;
        if (manager == null) {
            return;
        }
        pending = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                manager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
            }
        });
    }
}
