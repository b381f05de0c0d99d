/*
 * Collects the device and app description sent with session requests. The single instance, built
 * on the first getInstance, fills one parameter map once with app key, platform, network type,
 * screen size, channel, model and device identifiers, and derives a uuid from those identifiers.
 * buildParams later rewrites only init_source and time and returns that same map, so all callers
 * share it and see each other's changes. The uuid is also read by UrlBuilder to sign URLs.
 */
package app.session;

import android.content.Context;
import android.text.TextUtils;

import com.pc.android.core.api.Pingcoo;

import app.util.ConfigReader;
import app.util.DeviceInfo;
import app.util.NetworkUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SessionInfo {

    private Map<String, Object> params = null;
    private Context context;
    private String uuid;
    private int platformType;

    private static SessionInfo instance;

    private SessionInfo(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold the
        // caller's own context.
        this.context = context.getApplicationContext();
        params = new HashMap<String, Object>();
        initParams();
    }

    public synchronized static SessionInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionInfo.class) {
                if (instance == null) {
                    instance = new SessionInfo(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first valid identifier, checking device id, then mac, then imsi, or an empty
     * string if none qualifies.
     */
    private String pickUuid(String deviceId, String imsi, String mac) {
        String result = "";
        if (isValid(deviceId)) {
            result = deviceId;
        } else if (isValid(deviceId)) {
            result = deviceId;
        } else if (isValid(mac)) {
            result = mac;
        } else if (isValid(imsi)) {
            result = imsi;
        }

        return result;
    }

    private boolean isValid(String deviceId) {
        // Valid means longer than four characters: "1234" fails, and a null imsi arrives as "null"
        // through string concatenation, also four characters, so it is never picked.
        return !TextUtils.isEmpty(deviceId) && deviceId.length() > 4;
    }

    private void initParams() {
        params.put("app_key", Pingcoo.getInstance().getAppKey());
        params.put("platform_id", 3);
        // The assignment inside put also caches the value that getPlatformType returns.
        params.put("platform_type", platformType = readPlatformType());
        params.put("html5", 0);
        params.put("network", NetworkUtil.getNetworkType(context).getCode());
        params.put("client_width", DeviceInfo.getInstance(context).getScreenWidth());
        params.put("client_height", DeviceInfo.getInstance(context).getScreenHeight());
        params.put("init_source", 1);
        // A channel of "-1" is sent as an empty string.
        params.put("channel",
                Pingcoo.getInstance().getChannel().equals("-1") ? "" : Pingcoo
                        .getInstance().getChannel());
        params.put("model", DeviceInfo.getInstance(context).getModel());
        params.put("agent", "pingcoo");
        params.put("os_version", DeviceInfo.getInstance(context).getOsVersion());
        params.put("sdk_version", "3.1.23");
        // time stays 0 until buildParams sets it.
        params.put("time", 0);

        String mac = NetworkUtil.getMacAddress(context);
        // Null or empty identifiers are sent as the number 0 instead of a string.
        params.put("mac", TextUtils.isEmpty(mac) ? 0 : mac);

        String imsi = DeviceInfo.getInstance(context).getSubscriberId();
        params.put("imsi", TextUtils.isEmpty(imsi) ? 0 : imsi);

        String imei = DeviceInfo.getInstance(context).getSimSerialNumber();
        params.put("imei", TextUtils.isEmpty(imei) ? 0 : imei);

        String deviceId = DeviceInfo.getInstance(context).getDeviceId();
        params.put("device_id", TextUtils.isEmpty(deviceId) ? 0 : deviceId);

        uuid = pickUuid(deviceId, imsi + "", mac);
        params.put("uuid", uuid);
    }

    public String getUuid() {
        return uuid;
    }

    public Map<String, Object> buildParams(int source, long time) {
        params.put("init_source", source);
        params.put("time", time);

        return params;
    }

    public int getPlatformType() {
        return platformType;
    }

    /**
     * Reads platform_type from the bundled asset video/video.properties, defaulting to "1" when
     * the file cannot be opened; a non-numeric value makes parseInt throw NumberFormatException.
     */
    public int readPlatformType() {
        String defaultStr = "1";
        try {
            ConfigReader reader = ConfigReader.getInstance(context.getAssets().open(
                    "video/video.properties"));
            defaultStr = reader.getString("platform_type", "1");
        } catch (IOException ignore) {
        }
        return Integer.parseInt(defaultStr);
    }
}
