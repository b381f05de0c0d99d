// Stand-in for the Facebook SDK's GraphRequest: the "me" and "friends" requests, answered from
// FacebookStandIn (its user, its friends) when the access token is valid; callbacks run on the
// main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final boolean friends;
    private final GraphJSONObjectCallback objectCallback;
    private final GraphJSONArrayCallback arrayCallback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, boolean friends,
                         GraphJSONObjectCallback objectCallback, GraphJSONArrayCallback arrayCallback) {
        this.accessToken = accessToken;
        this.friends = friends;
        this.objectCallback = objectCallback;
        this.arrayCallback = arrayCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, false, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, true, null, callback);
    }

    /** Recorded only; the stand-in always answers with all the fields it has. */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public GraphResponse executeAndWait() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, "An active access token must be used");
        }
        if (!friends) {
            return new GraphResponse(FacebookStandIn.me(), null);
        }
        JSONArray list = FacebookStandIn.friends();
        try {
            JSONObject summary = new JSONObject().put("total_count", list.length());
            return new GraphResponse(new JSONObject().put("data", list).put("summary", summary), null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns nothing, while the SDK's executeAsync returns a GraphRequestAsyncTask. The request
     * itself also runs on the main thread here rather than in the background.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = executeAndWait();
                JSONObject json = response.getJSONObject();
                if (objectCallback != null) {
                    objectCallback.onCompleted(json, response);
                }
                if (arrayCallback != null) {
                    arrayCallback.onCompleted(json == null ? null : json.optJSONArray("data"), response);
                }
            }
        });
    }
}
