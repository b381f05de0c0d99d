// Stand-in for ShareSDK's PlatformDb: the signed-in user of one platform (id, name, icon, gender,
// token), kept in the app's SharedPreferences once ShareSDK.initSDK has a context, else in memory.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Each call looks up the storage anew, so values put before ShareSDK.initSDK stay in memory and
 * are hidden once a context exists; removeAccount clears both stores.
 */
public class PlatformDb {

    private final String platformName;
    private final HashMap<String, String> memory = new HashMap<String, String>();

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getUserId() {
        return get("userId");
    }

    public String getUserName() {
        return get("userName");
    }

    public String getUserIcon() {
        return get("userIcon");
    }

    public String getUserGender() {
        return get("userGender");
    }

    public String getToken() {
        return get("token");
    }

    public String get(String key) {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getString(key, null) : memory.get(key);
    }

    public void put(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).commit();
        } else {
            memory.put(key, value);
        }
    }

    public void removeAccount() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().clear().commit();
        }
        memory.clear();
    }

    private SharedPreferences prefs() {
        Context context = ShareSDK.getContext();
        return context == null ? null : context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }
}
