package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for Fitbit's web API (OAuth 1.0a token endpoints and the daily activity summary) for one
 * Fitbit account whose days a test puts in. Summaries need an access token that access_token issued.
 */
public final class FitbitApi {
    private static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
    private static final Pattern DAY = Pattern.compile("/1/user/-/activities/date/(\\d{4}-\\d{2}-\\d{2})\\.json");

    private final Map<String, String> requestTokens = new HashMap<>(), accessTokens = new HashMap<>();
    private final Map<String, Map<String, Object>> days = new HashMap<>();

    FitbitApi(StandInServer server) {
        server.route("/oauth/request_token", (exchange, body) -> issue(requestTokens, ""));
        server.route("/oauth/access_token", (exchange, body) -> {
            String requestToken = token(exchange.getRequestHeaders().getFirst("Authorization"));
            synchronized (this) {
                // Only a known request token is checked; Fitbit's OAuth 1.0a endpoint also
                // verifies the request's signature and verifier, which this stub never reads.
                if (requestTokens.remove(requestToken) == null) throw new IllegalArgumentException("unknown request token");
            }
            // The user id is fixed here, unlike Fitbit's, which is the account's own.
            return issue(accessTokens, "&encoded_user_id=FITBIT1");
        });
        server.route("/1/user/-/activities/date/", (exchange, body) -> {
            Matcher day = DAY.matcher(exchange.getRequestURI().getPath());
            String accessToken = token(exchange.getRequestHeaders().getFirst("Authorization"));
            synchronized (this) {
                // An unknown token gives null here, sent on as 404, where Fitbit answers 401.
                if (!day.matches() || !accessTokens.containsKey(accessToken)) return null;
                Map<String, Object> summary = days.get(day.group(1));
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("activities", new ArrayList<>());
                reply.put("summary", summary != null ? summary : summary(0, 0, 0, 0));
                return Json.write(reply);
            }
        });
    }

    /** The account's activity on a day (yyyy-MM-dd); putting a day again replaces it. */
    public synchronized void putDay(String date, long steps, double km, double caloriesOut, long activeMinutes) {
        days.put(date, summary(steps, km, caloriesOut, activeMinutes));
    }

    private static Map<String, Object> summary(long steps, double km, double caloriesOut, long activeMinutes) {
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("steps", steps);
        summary.put("caloriesOut", caloriesOut);
        summary.put("lightlyActiveMinutes", activeMinutes);
        Map<String, Object> total = new LinkedHashMap<>();
        total.put("activity", "total");
        total.put("distance", km);
        List<Object> distances = Collections.singletonList(total);
        summary.put("distances", distances);
        return summary;
    }

    private synchronized String issue(Map<String, String> tokens, String extra) {
        String token = UUID.randomUUID().toString().replace("-", ""), secret = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, secret);
        return "oauth_token=" + token + "&oauth_token_secret=" + secret + extra;
    }

    private static String token(String authorization) {
        Matcher m = TOKEN.matcher(authorization == null ? "" : authorization);
        return m.find() ? m.group(1) : null;
    }
}
