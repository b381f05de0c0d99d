// Stand-in for the Facebook SDK's AccessToken: the token of the stand-in user. The current token
// is kept in the preferences of the context FacebookSdk.sdkInitialize recorded, so it outlives
// the process as a real sign-in does; LoginManager.logOut clears it.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * Preferences are re-read only when FacebookSdk's context changes, and setCurrentAccessToken loads
 * them first so that a later read cannot overwrite the token it sets.
 */
public final class AccessToken {
    private static final String PREFS = "com.facebook.standin.AccessToken";

    private static AccessToken current;
    private static Context loadedFrom;

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = new Date(expires.getTime());
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return new Date(expires.getTime());
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    /**
     * Before FacebookSdk.sdkInitialize this stub answers null, unlike the Facebook SDK, which
     * throws when not initialized.
     */
    public static synchronized AccessToken getCurrentAccessToken() {
        Context context = FacebookSdk.getApplicationContext();
        if (context != null && context != loadedFrom) {
            loadedFrom = context;
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String savedToken = prefs.getString("token", null);
            current = savedToken == null ? null
                    : new AccessToken(savedToken, prefs.getString("userId", null), new Date(prefs.getLong("expires", 0)));
        }
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        getCurrentAccessToken();
        current = accessToken;
        if (loadedFrom != null) {
            SharedPreferences.Editor editor = loadedFrom.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            if (accessToken == null) {
                editor.clear();
            } else {
                editor.putString("token", accessToken.token)
                        .putString("userId", accessToken.userId)
                        .putLong("expires", accessToken.expires.getTime());
            }
            editor.apply();
        }
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " expires:" + expires + "}";
    }
}
