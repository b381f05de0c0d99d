package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for Xiaomi's health service (user/summary/getData): the daily band summaries of one
 * Mi account, which a test puts in, for the days from fromdate to todate.
 */
public final class XiaomiHealthApi {
    private final TreeMap<String, Map<String, Object>> days = new TreeMap<>();

    XiaomiHealthApi(StandInServer server) {
        server.route("/user/summary/getData", (exchange, body) -> {
            Map<String, String> query = new LinkedHashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            String from = query.get("fromdate"), to = query.get("todate"), token = query.get("access_token");
            Map<String, Object> reply = new LinkedHashMap<>();
            if (token == null || token.isEmpty() || "null".equals(token)) {
                reply.put("result", "fail");
                reply.put("msg", "invalid access_token");
            } else if (from == null || to == null || !from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.matches("\\d{4}-\\d{2}-\\d{2}")) {
                reply.put("result", "fail");
                reply.put("msg", "invalid date");
            } else {
                synchronized (this) {
                    reply.put("result", "success");
                    reply.put("data", new ArrayList<Object>(days.subMap(from, true, to, true).values()));
                }
            }
            return Json.write(reply);
        });
    }

    /** The band's summary of a day (yyyy-MM-dd), all walking; putting a day again replaces it. */
    public synchronized void putDay(String date, long steps, long walkMinutes, double walkMeters, double calories) {
        Map<String, Object> day = new LinkedHashMap<>();
        day.put("date", date);
        day.put("step", steps);
        day.put("walkTime", walkMinutes);
        day.put("walkDistance", walkMeters);
        day.put("calorie", calories);
        day.put("runTime", 0);
        day.put("runDistance", 0);
        day.put("runCalorie", 0);
        days.put(date, day);
    }
}
