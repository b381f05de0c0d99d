/*
 * Builds and sends the authentication or refresh request: prepareAuth or prepareRefresh fills the
 * shared session parameters with a fresh timestamp, then the inherited execute posts them to a URL
 * signed with that same timestamp. A reply whose code is -1 has its token and ttl cached in
 * TokenCache and then runs the task in next, if any; any other code goes to onError. A prepare
 * method must run before execute, or getParams returns null and the URL is signed with timestamp
 * 0.
 */
package app.request.auth;

import android.content.Context;

import app.session.SessionInfo;
import app.session.TokenCache;
import app.session.UrlBuilder;

import app.callback.Callback;

import app.request.BaseRequest;

import app.http.HttpMethod2;

import app.util.Logger;
import app.util.TimeUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequest extends BaseRequest {

    private Map<String, Object> params;
    private long expiry;

    public AuthRequest(Context context, Callback callback) {
        super(context, callback);
    }

    private void store(int source, Map<String, Object> p, long time) {
        // This is the session's single shared map, so preparing another request later overwrites
        // the init_source and time this one sends.
        this.params = p;
        this.expiry = time;
    }

    public AuthRequest prepareAuth() {
        long timestamp = TimeUtil.currentTimeSeconds();
        // The same timestamp feeds the time parameter and, through expiry, the URL signature, so
        // the two always match.
        store(1,
                SessionInfo.getInstance(context).buildParams(1,
                        timestamp), timestamp);
        return this;
    }

    @Override
    protected void onSuccess(Object dataObj) {
        try {
            // A reply that is not JSON, or lacks the code, data, token or ttl field, throws
            // JSONException and is reported as code 20102001.
            JSONObject object = new JSONObject(dataObj.toString());
            int resultCode = object.getInt("code");
            if (resultCode != -1) {
                onError(resultCode, null);
            } else {
                JSONObject data = object.getJSONObject("data");
                String token = data.getString("token");
                int ttl = data.getInt("ttl");
                TokenCache.getInstance().save(token, ttl);
                Logger.log(AuthRequest.class, "auth");
                if (next != null)
                    next.execute();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onError(20102001, e);
        }
    }

    @Override
    protected String getApiName() {
        return "auth";
    }

    @Override
    protected String getUrl() {
        return UrlBuilder.buildAuthUrl(context, expiry);
    }

    @Override
    protected HttpMethod2 getMethod() {
        return HttpMethod2.POST;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    public AuthRequest prepareRefresh() {
        long timestamp = TimeUtil.currentTimeSeconds();
        store(2,
                SessionInfo.getInstance(context).buildParams(2,
                        timestamp), timestamp);
        return this;
    }
}
