/*
 * Fetches a step summary for a date range from a remote HTTP service through the application's
 * Volley request queue and converts one day's summary object into a walking History record.
 * fetchSummary blocks up to 60 seconds and returns null on interruption, request failure or
 * timeout. parseSummary returns null for a null object, zero steps or a date that doesn't parse as
 * yyyy-MM-dd.
 */
package app.fitbit;

import android.text.format.DateUtils;
import android.util.Log;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.util.FenbevexConstants;
import app.task.WalkingMetrics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class XiaomiSync {
    static XiaomiSync INSTANCE = new XiaomiSync();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private XiaomiSync(){
    }
    public static XiaomiSync getInstance() {
        return INSTANCE;
    }

    /**
     * Every value is appended to the query string as given, with no encoding, and call_id takes
     * the current time in milliseconds.
     */
    public JSONObject fetchSummary(String macKey, String accessToken, String startTimeStr, String endTimeStr) {
        String serviceUrl = "https://hmservice.mi-ae.com.cn/user/summary/getData?"+
                "appid="+FenbevexConstants.XIAOMI_APP_ID+
                "&third_appid=YOUR_THIRD_APP_ID&third_appsecret=YOUR_THIRD_APP_SECRET"+
                "&mac_key="+ macKey +
                "&call_id="+System.currentTimeMillis()+
                "&access_token="+ accessToken +
                "&fromdate="+ startTimeStr +
                "&todate="+ endTimeStr +
                "&v=1.0&l=english";
        // The future acts as both the success and the error listener, so future.get returns the
        // JSON or throws ExecutionException when Volley reports an error.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonObjectRequest request = new JsonObjectRequest(serviceUrl, new JSONObject(),
                future, future);
        // Access the RequestQueue through the application singleton.
        FenbevexApplicationContext.getInstance().addToRequestQueue(request);
        JSONObject response = null;
        try {
            response = future.get(60, TimeUnit.SECONDS);
            Log.e("FitApp-MiSync-onResponse", response.toString());
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Expects the keys step, date, walkTime and runTime in minutes, walkDistance, runDistance and
     * calorie. A missing step key reads as 0, which gives null.
     */
    public History parseSummary(JSONObject dailySteps, CurrentStats currentStats, LocationRecord profile) {
        if(dailySteps==null) return null;
        long steps = dailySteps.optLong("step");
        if(steps>0){
            String dateStr = dailySteps.optString("date");
            Date dateDay = null;
            if(dateStr!=null) {
                try {
                    dateDay = dateFormat.parse(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A date that fails to parse is logged, leaves dateDay null and ends the method
                // with null.
                if (dateDay == null) {
                    return null;
                }
                int walkDuration = dailySteps.optInt("walkTime");
                int runDuration = dailySteps.optInt("runTime");
                double runStride = dailySteps.optDouble("runDistance");
                double walkStride = dailySteps.optDouble("walkDistance");
                double runningEnergyCost = dailySteps.optDouble("runCalorie");
                // The stored energy is the total calorie value. runCalorie is read but plays no
                // part in the record.
                double energyCost = dailySteps.optDouble("calorie");
                // Walking and running distance are summed, and a missing key reads as NaN through
                // optDouble, which carries into the distance and the pace.
                double strideLength = runStride + walkStride;
                // Minutes become milliseconds, e.g. 30 walking plus 15 running gives 2,700,000.
                long totalDuration = (walkDuration + runDuration)*60000;
                double pace = WalkingMetrics.calculatePace(walkDuration + runDuration, strideLength);
                // The record covers the parsed day up to 23:59:59, and the day string is the
                // service's own date text, stored unchanged.
                History record = new History(null,
                        energyCost,
                        new Date(dateDay.getTime()+ DateUtils.DAY_IN_MILLIS-1000L),
                        dateDay,
                        strideLength,
                        totalDuration,
                        currentStats.getCrystalEarned(),
                        "0",
                        false,
                        "xiaomi",
                        pace,
                        steps,
                        true,
                        "walking",
                        dateStr, System.currentTimeMillis());

                return record;
            }
        }
        return null;
    }
}
