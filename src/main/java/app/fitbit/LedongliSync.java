/*
 * Builds one walking History record for a day from that day's step total. Distance is estimated
 * from steps, gender and height, calories from weight and distance, and pace from time of day and
 * distance, with profile values or defaults of 75, male and 170. The shared instance reuses one
 * yyyy-MM-dd formatter for the record's day string.
 */
package app.fitbit;

import android.text.format.DateUtils;

import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.view.util.UITool;
import app.task.WalkingMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LedongliSync {
    static LedongliSync INSTANCE = new LedongliSync();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private LedongliSync(){

    }
    public static LedongliSync getInstance() {
        return INSTANCE;
    }

    /**
     * A null profile keeps all defaults. Pounds are divided by 2.2 and inches multiplied by 2.54
     * before use.
     */
    public History buildDailyRecord(Date dayDate, long dateStepsSum, CurrentStats currentStats,
                                    LocationRecord profile){
        double weight = 75;
        String genderStr = "male";
        double height = 170;
        if (profile != null) {
            Double weightObj = profile.getWeight();
            if (weightObj != null) {
                weight = (double) weightObj;
            }
            String weightUnit = profile.getWeightUnit();
            if("lbs".equals(weightUnit)){
                weight = weight / 2.2f;
            }
            genderStr = profile.getGender();
            Double heightObj = profile.getHeight();
            if (heightObj != null) {
                height = (double) heightObj;
            }
            String heightUnit = profile.getHeightUnit();
            if("inches".equals(heightUnit)){
                height = 2.54f * height;
            }
        }
        // The distance is always estimated here, since the caller supplies only the step total.
        double strideLength = WalkingMetrics.calculateStrideLength(dateStepsSum, genderStr, height);
        double energyCost = WalkingMetrics.calculateEnergyCost(weight, strideLength/1000);
        // Time of day in milliseconds, e.g. 14:30 gives 52,200,000. It must be read before the
        // next line clears the time; it is stored as the duration and, in minutes, feeds pace.
        long utcStart = dayDate.getHours()*60*60*1000 + dayDate.getMinutes()*60*1000;
        dayDate = UITool.clearHMSForDate(dayDate);
        double pace = WalkingMetrics.calculatePace(utcStart / (60 * 1000), strideLength);
        // The record spans the cleared date up to one day later minus a second, e.g. 00:00:00 to
        // 23:59:59. Its income is "0" rather than a value scaled from steps.
        History record = new History(null,
                energyCost,
                new Date(dayDate.getTime()+ DateUtils.DAY_IN_MILLIS-1000L),
                dayDate,
                strideLength,
                utcStart,
                currentStats.getCrystalEarned(),
                "0",
                false,
                "ledongli",
                pace,
                dateStepsSum,
                true,
                "walking",
                dateFormat.format(dayDate), System.currentTimeMillis());

        return record;
    }
}
