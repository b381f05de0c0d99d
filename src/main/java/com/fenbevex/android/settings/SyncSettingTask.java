/*
 * Finishes an OAuth token exchange off the main thread. The background step trades the held
 * request token, its secret and the supplied token through the shared FitbitService instance. The
 * post-execute step then runs on the UI thread: it pulls the encoded user id from the reply, saves
 * the authorization on the activity and dismisses its dialog.
 */
package com.fenbevex.android.settings;

import android.os.AsyncTask;

import app.fitbit.FitbitService;
import com.fenbevex.android.view.util.UITool;

import oauth.OAuthRequestToken;

class SyncSettingTask extends AsyncTask<Void, Void, OAuthRequestToken> {
    final SyncSettingActivity activity;

    final OAuthRequestToken request;

    /**
     * Third value handed to the exchange, together with the request token and secret.
     */
    final String token;

    SyncSettingTask(final SyncSettingActivity activity, final OAuthRequestToken request, final String token) {
        this.activity = activity;
        this.request = request;
        this.token = token;
    }

    @Override
    protected OAuthRequestToken doInBackground(final Void... params) {
        return fetchResult(params);
    }

    @Override
    protected void onPostExecute(final OAuthRequestToken result) {
        applyResult(result);
    }

    @Override
    protected void onPreExecute() {
    }

    protected OAuthRequestToken fetchResult(final Void... params) {
        final FitbitService fs = FitbitService.getInstance();
        return fs.exchangeToken(request.getToken(), request.getTokenSecret(), token);
    }

    protected void applyResult(final OAuthRequestToken result) {
        String encodedUserId = null;
        // The additional parameters form an ampersand-joined string, so "a=1&encoded_user_id=XY"
        // yields "XY". If no entry matches, null is saved; if several match, the last one wins.
        final String[] additionalParams = result.getAdditionalParameters().split("&");
        for (final String param : additionalParams) {
            if (param.startsWith("encoded_user_id")) {
                encodedUserId = param.replace("encoded_user_id=", "");
            }
        }
        activity.saveSyncAuthorization(result.getToken(), "1", encodedUserId, null, null, result.getTokenSecret(), null);
        UITool.dismissDialog(activity.contentContainer);
    }
}
