/*
 * Reads one day's Fitbit summary JSON and treats any missing number as zero.
 */
package app.fitbit.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One day's activity summary as Fitbit reports it.
 */
public class DailyActivity {
    public final long steps;
    public final double caloriesOut;
    /** Total distance in kilometres. */
    public final double distance;
    public final long activeMinutes;

    public DailyActivity(JSONObject summary) {
        steps = summary.optLong("steps");
        caloriesOut = summary.optDouble("caloriesOut", 0);
        // Active minutes add the very, fairly and lightly active counts, e.g. 10 + 20 + 15 = 45.
        activeMinutes = summary.optLong("veryActiveMinutes") + summary.optLong("fairlyActiveMinutes") + summary.optLong("lightlyActiveMinutes");
        double total = 0;
        JSONArray distances = summary.optJSONArray("distances");
        // Only the "distances" entry whose activity is "total" counts; with several, the last one
        // wins, and with none the distance stays 0.
        for (int i = 0; distances != null && i < distances.length(); i++) {
            JSONObject d = distances.optJSONObject(i);
            if (d != null && "total".equals(d.optString("activity"))) {
                total = d.optDouble("distance", 0);
            }
        }
        distance = total;
    }
}
