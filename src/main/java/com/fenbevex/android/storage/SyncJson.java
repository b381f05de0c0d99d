/*
 * Converts a SyncRecord to and from a JSONObject tagged "Sync", holding tokens, codes, uid,
 * userId, id and an expiry date. On read, missing keys leave fields null, with two exceptions:
 * parseDate turns a missing expiry into the current time, and the id can be taken from a numeric
 * uid. extraId is neither written nor read.
 */
package com.fenbevex.android.storage;

import android.text.TextUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncJson extends JsonEntity<SyncRecord> {

    public SyncJson(SyncRecord sync) {
        super(sync);
    }

    public SyncJson(JSONObject json) {
        super(json);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (value != null) {
            try {

                putString(json, "class", getJsonType());

                // Written with the base isoDateFormat; readSync accepts that format and the three
                // others.
                putDate(json, "accessExpireDate", value.getAccessExpireDate());
                putString(json, "accessToken", value.getAccessToken());
                putString(json, "accessTokenSecret", value.getAccessTokenSecret());
                putString(json, "authCode", value.getAuthCode());
                putString(json, "refreshToken", value.getRefreshToken());
                putString(json, "uid", value.getUid());
                putString(json, "userId", value.getUserId());
                putLong(json, "id", value.getId());

            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }
        return json;
    }

    public SyncRecord readSync(JSONObject json) {
        SyncRecord sync = new SyncRecord();
        try {
            if (json != null) {
                if (json.has("accessToken"))
                    sync.setAccessToken(json.getString("accessToken"));
                if (json.has("accessTokenSecret"))
                    sync.setAccessTokenSecret(json.getString("accessTokenSecret"));
                if (json.has("authCode"))
                    sync.setAuthCode(json.getString("authCode"));
                if (json.has("refreshToken"))
                    sync.setRefreshToken(json.getString("refreshToken"));
                // Read before uid, so the uid fallback below can see whether an id was given.
                if (json.has("id")) {
                    // optLong gives 0 for a value it cannot read as a number, and the uid fallback
                    // then treats 0 as no id.
                    sync.setId(json.optLong("id"));
                }
                if (json.has("uid")) {
                    String uid = json.getString("uid");
                    sync.setUid(uid);
                    // The null test comes first, so the == 0 comparison never unboxes null. For
                    // example, {"uid":"123"} gives id 123, {"id":5,"uid":"123"} keeps 5, and uid
                    // "abc" fails to parse and leaves id null.
                    if ((sync.getId() == null || sync.getId() == 0) && !TextUtils.isEmpty(uid)) {
                        //try and set id explicitly
                        try {
                            sync.setId(Long.parseLong(uid));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                if (json.has("userId"))
                    sync.setUserId(json.getString("userId"));

                // optString returns "" for a missing key, so a record without an expiry gets the
                // current time.
                Date accessExpire = parseDate(json.optString("accessExpireDate"));

                sync.setAccessExpireDate(accessExpire);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sync;
    }

    @Override
    public SyncRecord parseJson(JSONObject json) {
        return readSync(json);
    }

    @Override
    String getJsonType() {
        return "Sync";
    }
}
