// Stand-in for Xiaomi's OAuth AuthorizeActivity: signs in at once and returns RESULT_SUCCESS with
// the kept user's token: access_token, expires_in, token_type, mac_key, mac_algorithm, and
// the user id and nickname under "scope" and "state", where the caller (SyncSettingActivity) reads them.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AuthorizeActivity extends Activity {
    public static final int RESULT_SUCCESS = Activity.RESULT_OK;
    public static final int RESULT_FAIL = Activity.RESULT_FIRST_USER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("access_token", XiaomiOAuthorize.ACCESS_TOKEN);
        data.putExtra("expires_in", "7776000");
        data.putExtra("scope", XiaomiOAuthorize.USER_ID);
        data.putExtra("state", XiaomiOAuthorize.USER_NAME);
        data.putExtra("token_type", "mac");
        data.putExtra("mac_key", XiaomiOAuthorize.MAC_KEY);
        data.putExtra("mac_algorithm", "HmacSHA1");
        setResult(RESULT_SUCCESS, data);
        finish();
    }
}
