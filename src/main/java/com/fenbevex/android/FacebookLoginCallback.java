/*
 * Receives the Facebook login result and starts the chain that ends in the server login. It
 * records the user id, saves the token, its expiry and that id, then asks for the "me" profile
 * through a FacebookMeCallback. Cancel and error each post a runnable to the wait dialog, so the
 * failure message is set from its queue.
 */
package com.fenbevex.android;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.fenbevex.android.util.SocialShareHelper;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final LoginActivity activity;

    FacebookLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(LoginResult loginResult) {
        handleLoginResult(loginResult);
    }

    public void handleLoginResult(com.facebook.login.LoginResult loginResult) {
        // A result without an access token is handled as an error: onError(null) shows the same
        // failure state.
        if (loginResult.getAccessToken() != null) {
            activity.userIdentifier = loginResult.getAccessToken().getUserId();
            // Expiry is stored as epoch milliseconds from Date.getTime().
            FenbevexApplicationContext.getInstance().saveFacebookAuth(activity.userIdentifier, loginResult.getAccessToken().getToken(), loginResult.getAccessToken().getExpires().getTime());
            SocialShareHelper.fetchMeProfile(loginResult.getAccessToken(), new FacebookMeCallback(this));
        } else {
            onError(null);
        }
    }

    @Override
    public void onCancel() {
        System.out.println("FB login onCanceled ");
        // Nothing is shown when there is no wait dialog; the same guard is used in onError.
        if (activity.waitDialog != null) {
            activity.waitDialog.post(new LoginCanceledRunnable(this));
        }
    }

    @Override
    public void onError(FacebookException throwable) {
        System.out.println("FB login onError, throwable=" + throwable);
        if (activity.waitDialog != null) {
            activity.waitDialog.post(new LoginErrorRunnable(this));
        }
    }
}
