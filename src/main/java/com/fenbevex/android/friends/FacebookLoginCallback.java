/*
 * Receives the Facebook login that the activity starts when the user is signed in through another
 * service. A successful login opens the Facebook friend import with REQUEST_FACEBOOK. A cancel or
 * an error only prints to standard output and leaves the screen unchanged.
 */
package com.fenbevex.android.friends;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback {
    final AddFenbevexFriendsActivity activity;

    FacebookLoginCallback(AddFenbevexFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        // The callback is declared with the raw FacebookCallback type, so the result arrives as an
        // Object and is cast to LoginResult here.
        handleLoginResult((LoginResult) o);
    }

    public void handleLoginResult(LoginResult loginResult) {
        System.out.println("FB login onComplete, result = " + loginResult);

        activity.startAddSnsFriends("facebook", AddFenbevexFriendsActivity.REQUEST_FACEBOOK);
    }

    @Override
    public void onCancel() {
        System.out.println("FB login onCancel ");
    }

    @Override
    public void onError(final FacebookException throwable) {
        System.out.println("FB login onError, throwable=" + throwable);
    }

}
