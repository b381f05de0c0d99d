// Stand-in for the Facebook SDK's Utility: the "me" request by token string, answered by the
// stand-in GraphRequest; a token other than the current one fails.
package com.facebook.internal;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

public final class Utility {

    public interface GraphMeRequestWithCacheCallback {
        void onSuccess(JSONObject userInfo);

        void onFailure(FacebookException error);
    }

    private Utility() {
    }

    public static void getGraphMeRequestWithCacheAsync(String accessToken, final GraphMeRequestWithCacheCallback callback) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        AccessToken token = current != null && current.getToken().equals(accessToken) ? current : null;
        GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object != null) {
                    callback.onSuccess(object);
                } else {
                    callback.onFailure(new FacebookException(response.toString()));
                }
            }
        }).executeAsync();
    }
}
