/*
 * Calls Fitbit's web API with OAuth 1.0a headers built by sign. getToken and exchangeToken run the
 * request-token and access-token steps, and getAuthorizeUrl gives the page the user signs in on
 * between them. fetchDailyActivities reads one day's summary with the access token and secret, and
 * parseSummary turns that summary into a local History record. Every network call goes through
 * request, which queues a Volley request on the application's queue and waits for it.
 */
package app.fitbit;

import android.text.format.DateUtils;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.view.util.UITool;

import app.fitbit.model.DailyActivity;
import app.task.WalkingMetrics;
import oauth.OAuthRequestToken;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Fitbit's web API over OAuth 1.0a (HMAC-SHA1): sign-in tokens and daily activity summaries.
 * Every call blocks up to 60 seconds, so it must run off the main thread; it returns null on failure.
 */
public class FitbitService {
    static final String BASE_URL = "https://api.fitbit.com";
    static final String CONSUMER_KEY = "YOUR_FITBIT_CONSUMER_KEY";
    static final String CONSUMER_SECRET = "YOUR_FITBIT_CONSUMER_SECRET";
    static final String CALLBACK_URL = "wokamonfitbit://handleFitbitOauthLogin";

    static FitbitService INSTANCE = new FitbitService();

    private FitbitService() {
    }

    public static FitbitService getInstance() {
        return INSTANCE;
    }

    public OAuthRequestToken getToken() {
        String url = BASE_URL + "/oauth/request_token";
        // There is no token yet, so the call is signed with the consumer secret alone and carries
        // the callback URL the browser returns to.
        String body = request(Request.Method.POST, url, sign("POST", url, null, null, "oauth_callback", CALLBACK_URL));
        return body != null ? new OAuthRequestToken(body) : null;
    }

    public String getAuthorizeUrl(OAuthRequestToken requestToken) {
        return BASE_URL + "/oauth/authorize?oauth_token=" + requestToken.getToken();
    }

    public OAuthRequestToken exchangeToken(String token, String tokenSecret, String verifier) {
        String url = BASE_URL + "/oauth/access_token";
        // Signed with the request token and its secret plus the verifier that the callback
        // delivered.
        String body = request(Request.Method.POST, url, sign("POST", url, token, tokenSecret, "oauth_verifier", verifier));
        return body != null ? new OAuthRequestToken(body) : null;
    }

    /**
     * @param date the day as yyyy-MM-dd
     */
    public DailyActivity fetchDailyActivities(String token, String tokenSecret, String date) {
        String url = BASE_URL + "/1/user/-/activities/date/" + date + ".json";
        String body = request(Request.Method.GET, url, sign("GET", url, token, tokenSecret));
        try {
            // A malformed reply, or one without a "summary" object, ends in null just like a
            // network failure.
            return body != null ? new DailyActivity(new JSONObject(body).getJSONObject("summary")) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The day's record, from midnight to 23:59:59; null without steps.
     */
    public History parseSummary(Date date, DailyActivity activity, CurrentStats currentStats, LocationRecord profile) {
        if (activity == null || activity.steps <= 0) {
            return null;
        }
        Date dayDate = UITool.clearHMSForDate(date);
        // Kilometres become metres (×1000) and active minutes become milliseconds (×60000): 3.2 km
        // and 45 minutes give 3200.0 and 2,700,000.
        double distance = activity.distance * 1000;
        long duration = activity.activeMinutes * 60000;
        // The crystal count comes from currentStats rather than Fitbit, and the pace from active
        // minutes and metres. The last two arguments are the day as yyyy-MM-dd and the current
        // time in milliseconds.
        return new History(null,
                activity.caloriesOut,
                new Date(dayDate.getTime() + DateUtils.DAY_IN_MILLIS - 1000L),
                dayDate,
                distance,
                duration,
                currentStats.getCrystalEarned(),
                "0",
                false,
                "fitbit",
                WalkingMetrics.calculatePace(activity.activeMinutes, distance),
                activity.steps,
                true,
                "walking",
                new SimpleDateFormat("yyyy-MM-dd").format(dayDate), System.currentTimeMillis());
    }

    private String request(int method, String url, final String authorization) {
        RequestFuture<String> future = RequestFuture.newFuture();
        // The future serves as both the success and the error listener, so a Volley error surfaces
        // as an exception from get.
        StringRequest request = new StringRequest(method, url, future, future) {
            @Override
            public Map<String, String> getHeaders() {
                return Collections.singletonMap("Authorization", authorization);
            }
        };
        FenbevexApplicationContext.getInstance().addToRequestQueue(request);
        try {
            // Blocks the calling thread; a timeout, an interruption or a Volley error is printed
            // and turned into null.
            return future.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The OAuth Authorization header for the request, signed with the consumer secret and the
     * token secret; extra holds further oauth_* name/value pairs.
     */
    static String sign(String method, String url, String token, String tokenSecret, String... extra) {
        // A TreeMap keeps parameters sorted by name, the order the OAuth signature base string
        // requires, and gives the header the same order later.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("oauth_consumer_key", CONSUMER_KEY);
        // A random UUID with its dashes removed makes a 32-hex-character nonce; the timestamp is
        // in whole seconds.
        params.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("oauth_version", "1.0");
        if (token != null) {
            params.put("oauth_token", token);
        }
        // Extra arguments are read as name/value pairs; a trailing name without a value is
        // ignored, and a null value is sent as an empty string.
        for (int i = 0; i + 1 < extra.length; i += 2) {
            params.put(extra[i], extra[i + 1] != null ? extra[i + 1] : "");
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            normalized.append(normalized.length() > 0 ? "&" : "").append(encode(p.getKey())).append('=').append(encode(p.getValue()));
        }
        // The method, the encoded URL and the encoded parameter string are joined by "&", so the
        // parameter string ends up encoded twice.
        String baseString = method + "&" + encode(url) + "&" + encode(normalized.toString());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The HMAC key is the encoded consumer secret, "&", then the encoded token secret;
            // with no token secret the key simply ends in "&".
            mac.init(new SecretKeySpec((encode(CONSUMER_SECRET) + "&" + encode(tokenSecret != null ? tokenSecret : "")).getBytes("UTF-8"), "HmacSHA1"));
            // The signature is added only after signing, so it appears in the header but not in
            // the base string.
            params.put("oauth_signature", Base64.encodeToString(mac.doFinal(baseString.getBytes("UTF-8")), Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StringBuilder header = new StringBuilder("OAuth ");
        for (Map.Entry<String, String> p : params.entrySet()) {
            // "OAuth " is six characters long, so the separator goes before every pair except the
            // first.
            header.append(header.length() > 6 ? ", " : "").append(encode(p.getKey())).append("=\"").append(encode(p.getValue())).append('"');
        }
        return header.toString();
    }

    static String encode(String s) {
        try {
            // URLEncoder form-encodes, so spaces, "*" and "~" are patched to RFC 3986 style: "a
            // b*~" becomes "a%20b%2A~".
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
