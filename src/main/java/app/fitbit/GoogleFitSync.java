package app.fitbit;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.h_2;
import com.google.android.gms.fitness.c_2;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.History;
import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.task.WalkingMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Singleton around one fitness API client. readHistoryData and the parse methods turn Google Fit
 * sessions and buckets into History records.
 */
public class GoogleFitSync {
    public static final String TAG = "GoogleFitSync";
    private static final String DATE_TIME_PATTERN = "yyyy.MM.dd HH:mm:ss";
    static GoogleFitSync INSTANCE = new GoogleFitSync();
    private h_2 client = null;

    private GoogleFitSync(){}

    public static GoogleFitSync getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a new client and replaces any earlier one. Either listener may be null, in which case
     * it is not registered.
     */
    public void connectClient(Activity activity, h_2.b_2 connectionCallbacks, h_2.d_2 connectionFailedListener) {
        h_2.a_2 builder = new h_2.a_2(activity)
                .a(c_2.o).a(c_2.m)
                .a(new Scope("https://www.googleapis.com/auth/fitness.location.read")).a(new Scope("https://www.googleapis.com/auth/fitness.activity.read"));

        if (connectionCallbacks != null) {
            builder.a(connectionCallbacks);
        }

        if (connectionFailedListener != null) {
            builder.a(connectionFailedListener);
        }
        client = builder.c();
    }

    public h_2 getClient() {
        return client;
    }

    /**
     * Does nothing until connectClient has built a client.
     */
    public void connect() {
        if(client==null){
            return;
        }
        if(!client.i() && !client.h()) {
            client.c();
        }
    }
    /**
     * Does nothing until connectClient has built a client.
     */
    public void disconnect() {
        if(client==null){
            return;
        }
        if(client.h())  {
            client.e();
        }
    }

    /**
     * The read waits for its result, so call this off the main thread.
     */
    public DataReadResult readHistoryData(long startTime, long endTime) {
        DataReadRequest readRequest = buildDailyRequest(startTime, endTime);
        // Invoke the History API with the query and wait up to one minute for the result.
        DataReadResult result = (DataReadResult) c_2.p.a(client, readRequest).a(1L, TimeUnit.MINUTES);

        return result;
    }

    /**
     * Returns a History only for a session with more than 10 steps. It returns null for a missing
     * session, missing or empty data sets, or too few steps.
     */
    public History parseSessionData(Session session, List<DataSet> dataSets, CurrentStats currentStats, LocationRecord profile) {
        if (session == null || dataSets == null || dataSets.size() <= 0) {
            return null;
        }
        logSession(session);
        for (int i = 0; i < dataSets.size(); i++) {
            logDataSet(dataSets.get(i));
        }

        long utcStart = session.a(TimeUnit.MILLISECONDS);
        long utcEnd = session.b(TimeUnit.MILLISECONDS);
        long duration = utcEnd - utcStart;
        // Data sets are read by position: 0 gives steps, 1 gives strideLength and 2 gives
        // energyCost. Each uses its first data point, or 0 when the set is empty. Fewer than three
        // sets throw IndexOutOfBoundsException.
        List<DataPoint> dataPoints = dataSets.get(0).d();
        long steps = 0;
        if (dataPoints.size() > 0) {
            steps = dataPoints.get(0).a(Field.d).c();
        }
        dataPoints = dataSets.get(1).d();
        double strideLength = 0;
        if (dataPoints.size() > 0) {
            strideLength = dataPoints.get(0).a(Field.l).d();
        }
        dataPoints = dataSets.get(2).d();
        double energyCost = 0;
        if (dataPoints.size() > 0) {
            energyCost = dataPoints.get(0).a(Field.t).d();
        }

        if(steps>10) {
            // Duration goes in as whole minutes by integer division, e.g. 150,000 ms gives 2.
            double pace = WalkingMetrics.calculatePace(duration / 60L / 1000L, strideLength);
            // A zero energy value is replaced by an estimate from weight and strideLength.
            if (energyCost == 0) {
                // Weight defaults to 75. A profile overrides it from getLongitude, and "lbs" in
                // getCountry converts it, e.g. 165 / 2.2 gives 75.
                double weight = 75;
                if (profile != null) {
                    Double weightObj = profile.getLongitude();
                    if (weightObj != null) {
                        weight = (double) weightObj;
                    }
                    String weightUnit = profile.getCountry();
                    if("lbs".equals(weightUnit)){
                        weight = weight / 2.2f;
                    }
                }
                // strideLength is passed divided by 1000, e.g. 2500 becomes 2.5.
                energyCost = WalkingMetrics.calculateEnergyCost(weight, strideLength/1000);
            }
            BigNumber income = WalkingMetrics.scaleByCount(steps, GameDataFactory.getInstance().getOwnedBonusCopy());
            History record = new History(null,
                    energyCost,
                    new Date(utcEnd),
                    new Date(utcStart),
                    strideLength,
                    duration,
                    currentStats.getCrystalEarned(),
                    income.getValue(),
                    false,
                    "googlefit",
                    pace,
                    steps,
                    true,
                    "walking",
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date(utcEnd)), System.currentTimeMillis());

            return record;
        }
        return null;
    }

    /**
     * Like parseSessionData but for an aggregate bucket. Only the first two data sets are read,
     * and energy is always estimated from the profile.
     */
    public History parseBucketData(Bucket bucket, List<DataSet> dataSets, CurrentStats currentStats, LocationRecord profile) {
        if(bucket==null || dataSets==null || dataSets.size() <= 0) return null;
        long utcStart = bucket.a(TimeUnit.MILLISECONDS);
        long utcEnd = bucket.b(TimeUnit.MILLISECONDS);
        long duration = utcEnd - utcStart;
        // Defaults of male, 170 and 75 apply without a profile. Height comes from getLatitude and
        // is multiplied by 2.54 when getCity is "inches", e.g. 67 gives about 170.2. genderStr
        // takes getAddress as it is, even null.
        String genderStr = "male";
        double height = 170;
        double weight = 75;
        if (profile != null) {
            Double weightObj = profile.getLongitude();
            if (weightObj != null) {
                weight = (double) weightObj;
            }
            String weightUnit = profile.getCountry();
            if("lbs".equals(weightUnit)){
                weight = weight / 2.2f;
            }
            genderStr = profile.getAddress();
            Double heightObj = profile.getLatitude();
            if (heightObj != null) {
                height = (double) heightObj;
            }
            String heightUnit = profile.getCity();
            if("inches".equals(heightUnit)){
                height = 2.54f * height;
            }
        }

        List<DataPoint> dataPoints = dataSets.get(0).d();
        long steps = 0;
        if (dataPoints.size() > 0) {
            steps = dataPoints.get(0).a(Field.d).c();
        }

        dataPoints = dataSets.get(1).d();
        double strideLength = 0;
        if (dataPoints.size() > 0) {
            DataPoint dataPoint = dataPoints.get(0);
            try {
                Field field = Field.l;

                strideLength = dataPoint.a(field).d();
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }

        }
        // Estimate the distance from the step count when none was recorded.
        if(steps>3 && strideLength<1){
            strideLength = WalkingMetrics.calculateStrideLength(steps, genderStr, height);
        }
        // Computed before the step check, so it uses the estimated strideLength when one was made.
        double energyCost = WalkingMetrics.calculateEnergyCost(weight, strideLength/1000);
        if(steps>10 ) {
            double pace = WalkingMetrics.calculatePace(duration / 60000L, strideLength);
            BigNumber income = WalkingMetrics.scaleByCount(steps, GameDataFactory.getInstance().getOwnedBonusCopy());
            // The end is one second before the bucket end, so a midnight-to-midnight bucket ends
            // at 23:59:59 of the same day. The date key comes from the start.
            History record = new History(null,
                    energyCost,
                    new Date(utcEnd-1000L),
                    new Date(utcStart),
                    strideLength,
                    duration,
                    currentStats.getCrystalEarned(),
                    income.getValue(),
                    false,
                    "googlefit",
                    pace,
                    steps,
                    true,
                    "walking",
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date(utcStart)), System.currentTimeMillis());

            return record;
        }
        return null;
    }

    /** Build a {@link SessionReadRequest} for the given start and end time. */
    private SessionReadRequest buildSessionRequest(long startTime, long endTime) {
        // Begin by creating the query.
        Log.i(TAG, "Reading History API results for all app session");
        return new SessionReadRequest.a_2()
                .a(startTime, endTime, TimeUnit.MILLISECONDS)
                .a(DataType.H)
                .a(DataType.I)
                .a(DataType.g)
                .a()
                .c();
    }

    /**
     * Used by readHistoryData; the range is in milliseconds.
     */
    private DataReadRequest buildDailyRequest(long startTime, long endTime) {
        Log.i(TAG, "Reading History API results for all app readGoogleFitDailyDatas");
        return new DataReadRequest.a_2()
                .a(DataType.b, DataType.H)
                .a(DataType.q, DataType.I)
                .a(1, TimeUnit.DAYS)
                .a(startTime, endTime, TimeUnit.MILLISECONDS)
                .b();
    }

    public void logDataSet(DataSet dataSet) {
        Log.i(TAG, "Data returned for Data type: " + dataSet.c().a());
        for (DataPoint dp : dataSet.d()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
            Log.i(TAG, "Data point:");
            Log.i(TAG, "\tType: " + dp.b().a());
            Log.i(TAG, "\tStart: " + dateFormat.format(dp.b(TimeUnit.MILLISECONDS)));
            Log.i(TAG, "\tEnd: " + dateFormat.format(dp.c(TimeUnit.MILLISECONDS)));
            for(Field field : dp.b().b()) {
                Log.i(TAG, "\tField: " + field.a() + " Value: " + dp.a(field));
            }
        }
    }

    private void logSession(Session session) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
        Log.i(TAG, "Data returned for Session: " + session.c()
                + "\n\tDescription: " + session.e()
                + "\n\tStart: " + dateFormat.format(session.a(TimeUnit.MILLISECONDS))
                + "\n\tEnd: " + dateFormat.format(session.b(TimeUnit.MILLISECONDS)));
    }
}
