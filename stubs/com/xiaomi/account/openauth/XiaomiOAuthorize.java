// Stand-in for Xiaomi's OAuth XiaomiOAuthorize: startGetAccessToken opens the stand-in's
// AuthorizeActivity for a result, which signs in at once with the user and token kept here.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public final class XiaomiOAuthorize {
    /** The kept Mi account: made once per process. */
    static final String USER_ID = "1000001";
    static final String USER_NAME = "Mi User";
    static final String ACCESS_TOKEN = "mi-token-" + UUID.randomUUID().toString().replace("-", "");
    static final String MAC_KEY = "mi-mac-" + UUID.randomUUID().toString().replace("-", "");

    private XiaomiOAuthorize() {
    }

    public static void startGetAccessToken(Activity activity, long clientId, String redirectUri, Bundle options, int requestCode) {
        startGetAccessToken(activity, String.valueOf(clientId), redirectUri, options, requestCode);
    }

    public static void startGetAccessToken(Activity activity, String clientId, String redirectUri, Bundle options, int requestCode) {
        Intent intent = new Intent(activity, AuthorizeActivity.class);
        intent.putExtra("client_id", clientId);
        intent.putExtra("redirect_uri", redirectUri);
        if (options != null) {
            intent.putExtras(options);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
