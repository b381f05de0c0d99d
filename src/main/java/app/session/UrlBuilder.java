/*
 * Builds signed endpoint URLs under ApiConfig.baseUrl, where each signature is Digest.hash with
 * algorithm name SHA1 over the app secret, session uuid and timestamp concatenated in that order.
 */
package app.session;

import android.content.Context;

import com.pc.android.core.api.Pingcoo;

import app.config.ApiConfig;
import app.util.Digest;
import app.util.TimeUtil;

public class UrlBuilder {

    public static String buildErrorUrl(Context context) {
        long timestamp = TimeUtil.currentTimeSeconds();

        // The error URL carries app key, uuid, a fresh timestamp and the signature computed from
        // that same timestamp as path segments.
        return new StringBuilder()
                .append(ApiConfig.baseUrl)
                .append("error/2/json/")
                .append(Pingcoo.getInstance().getAppKey()).append("/")
                .append(SessionInfo.getInstance(context).getUuid()).append("/")
                .append(timestamp).append("/")
                .append(computeSignature(context, timestamp))
                .toString();
    }

    public static String buildAuthUrl(Context context, long time) {
        // Only the signature goes in the path; the timestamp it covers is not in the URL, and
        // AuthRequest sends it as the time parameter.
        return new StringBuilder()
                .append(ApiConfig.baseUrl)
                .append("auth/2/json/")
                .append(computeSignature(context, time))
                .toString();
    }

    private static String computeSignature(Context context, long timestamp) {
        return Digest.hash("SHA1",
                new StringBuilder().append(Pingcoo.getInstance().getAppSecret())
                        .append(SessionInfo.getInstance(context).getUuid())
                        .append(timestamp).toString());
    }
}
