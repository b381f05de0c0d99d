package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for Weibo's user suggestion search (search/suggestions/at_users.json): the Weibo users
 * a test puts in, those whose nickname holds the query q, as [{uid, nickname, remark}].
 */
public final class WeiboApi {
    private final Map<String, String> users = new LinkedHashMap<>();

    WeiboApi(StandInServer server) {
        server.route("/2/search/suggestions/at_users.json", (exchange, body) -> {
            Map<String, String> query = new LinkedHashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            String q = query.getOrDefault("q", "").toLowerCase(), token = query.get("access_token");
            if (token == null || token.isEmpty()) return Json.write(Map.of("error", "invalid access_token", "error_code", 21332));
            List<Object> found = new ArrayList<>();
            synchronized (this) {
                users.forEach((uid, nickname) -> {
                    if (!q.isEmpty() && nickname.toLowerCase().contains(q)) found.add(Map.of("uid", uid, "nickname", nickname, "remark", ""));
                });
            }
            return Json.write(found);
        });
    }

    /** A Weibo user the search can find. */
    public synchronized void addUser(String uid, String nickname) {
        users.put(uid, nickname);
    }
}
