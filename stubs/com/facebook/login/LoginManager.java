// Stand-in for the Facebook SDK's LoginManager: a sign-in always goes through with the
// FacebookStandIn user. The result reaches the registered FacebookCallback on the main thread
// through the CallbackManager it was registered on (request code 64206), which makes the new
// token current first. logOut clears the current token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookStandIn;

import java.util.Collection;
import java.util.Date;

public class LoginManager {
    static final int REQUEST_CODE = 64206;
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static LoginManager instance;

    private CallbackManager callbackManager;
    private LoginResult pending;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        manager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                LoginResult result = takePending();
                if (result == null) {
                    return false;
                }
                AccessToken.setCurrentAccessToken(result.getAccessToken());
                callback.onSuccess(result);
                return true;
            }
        });
        synchronized (this) {
            callbackManager = manager;
        }
    }

    /**
     * The activity and permissions are ignored. No login screen opens and the token carries no
     * permissions, while the SDK starts its login activity and grants only what the user accepts.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String userId = FacebookStandIn.getUserId();
        AccessToken token = new AccessToken("standin-" + userId + "-" + System.currentTimeMillis(), userId,
                new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        final CallbackManager manager;
        synchronized (this) {
            pending = new LoginResult(token);
            manager = callbackManager;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (manager != null) {
                    manager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
                } else {
                    LoginResult result = takePending();
                    if (result != null) {
                        AccessToken.setCurrentAccessToken(result.getAccessToken());
                    }
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private synchronized LoginResult takePending() {
        LoginResult result = pending;
        pending = null;
        return result;
    }
}
