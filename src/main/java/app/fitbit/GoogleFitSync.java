/*
 * Connects a shared Google Play services GoogleApiClient to the Fitness History and Sessions APIs
 * and turns the data it returns into walking History records. connectClient must run first,
 * because connect, disconnect and readHistoryData all use the client field it sets, and connect
 * and disconnect do nothing while that field is null. readHistoryData blocks for daily step and
 * distance totals. parseBucketData or parseSessionData then converts one bucket or session and its
 * data sets, filling in missing distance or calories from WalkingMetrics and the user's profile.
 * Both parsers return null for intervals of ten steps or fewer.
 */
package app.fitbit;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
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

public class GoogleFitSync {
    public static final String TAG = "GoogleFitSync";
    private static final String DATE_TIME_PATTERN = "yyyy.MM.dd HH:mm:ss";
    /**
     * Created eagerly and handed out by getInstance, so every caller shares one client field.
     */
    static GoogleFitSync INSTANCE = new GoogleFitSync();
    /**
     * Stays null until connectClient runs, and each call to connectClient replaces it with a newly
     * built client.
     */
    private GoogleApiClient client = null;

    private GoogleFitSync(){}

    public static GoogleFitSync getInstance() {
        return INSTANCE;
    }

    /**
     * Only builds the client, with the History and Sessions APIs and read scopes for location and
     * activity, and does not connect it, so connect must follow. Either listener may be null and
     * is then not registered.
     */
    public void connectClient(Activity activity, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity)
                .addApi(Fitness.HISTORY_API).addApi(Fitness.SESSIONS_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.read")).addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.read"));

        if (connectionCallbacks != null) {
            builder.addConnectionCallbacks(connectionCallbacks);
        }

        if (connectionFailedListener != null) {
            builder.addOnConnectionFailedListener(connectionFailedListener);
        }
        client = builder.build();
    }

    public GoogleApiClient getClient() {
        return client;
    }

    public void connect() {
        if(client==null){
            return;
        }
        // A call made while an attempt is already in progress or complete does nothing, so
        // repeated calls never start a second connection.
        if(!client.isConnecting() && !client.isConnected()) {
            client.connect();
        }
    }
    public void disconnect() {
        if(client==null){
            return;
        }
        if(client.isConnected())  {
            client.disconnect();
        }
    }

    /**
     * Results come back as one-day buckets of step and distance totals between the two millisecond
     * times. The call blocks the calling thread for up to a minute.
     */
    public DataReadResult readHistoryData(long startTime, long endTime) {
        DataReadRequest readRequest = buildDailyRequest(startTime, endTime);
        // Invoke the History API with the query and wait up to one minute for the result.
        DataReadResult result = (DataReadResult) Fitness.HistoryApi.readData(client, readRequest).await(1L, TimeUnit.MINUTES);

        return result;
    }

    /**
     * Returns null when the session is null or there are no data sets. Otherwise it logs the
     * session and every data set before reading any values.
     */
    public History parseSessionData(Session session, List<DataSet> dataSets, CurrentStats currentStats, LocationRecord profile) {
        if (session == null || dataSets == null || dataSets.size() <= 0) {
            return null;
        }
        logSession(session);
        for (int i = 0; i < dataSets.size(); i++) {
            logDataSet(dataSets.get(i));
        }

        long utcStart = session.getStartTime(TimeUnit.MILLISECONDS);
        long utcEnd = session.getEndTime(TimeUnit.MILLISECONDS);
        long duration = utcEnd - utcStart;
        // Data sets are read by position: index 0 for steps, 1 for distance and 2 for calories,
        // each from its first data point only. An empty set leaves its value at 0.
        List<DataPoint> dataPoints = dataSets.get(0).getDataPoints();
        long steps = 0;
        if (dataPoints.size() > 0) {
            steps = dataPoints.get(0).getValue(Field.FIELD_STEPS).asInt();
        }
        dataPoints = dataSets.get(1).getDataPoints();
        double strideLength = 0;
        if (dataPoints.size() > 0) {
            // The distance field, in metres, is kept in strideLength and later divided by 1000 to
            // give kilometres for the energy estimate.
            strideLength = dataPoints.get(0).getValue(Field.FIELD_DISTANCE).asFloat();
        }
        dataPoints = dataSets.get(2).getDataPoints();
        double energyCost = 0;
        if (dataPoints.size() > 0) {
            energyCost = dataPoints.get(0).getValue(Field.FIELD_CALORIES).asFloat();
        }

        // With ten steps or fewer the session yields no record and the method returns null.
        if(steps>10) {
            // Milliseconds become whole minutes by integer division, e.g. 90,500 ms gives 1
            // minute.
            double pace = WalkingMetrics.calculatePace(duration / 60L / 1000L, strideLength);
            // Calories are estimated only when none were recorded, and recorded calories are kept
            // as they are.
            if (energyCost == 0) {
                // Weight defaults to 75. A profile overrides it from getWeight, and "lbs" in
                // getWeightUnit converts it, e.g. 165 / 2.2 gives 75.
                double weight = 75;
                if (profile != null) {
                    Double weightObj = profile.getWeight();
                    if (weightObj != null) {
                        weight = (double) weightObj;
                    }
                    String weightUnit = profile.getWeightUnit();
                    if("lbs".equals(weightUnit)){
                        weight = weight / 2.2f;
                    }
                }
                energyCost = WalkingMetrics.calculateEnergyCost(weight, strideLength/1000);
            }
            // Income scales the step count by a copy of the owned bonus, and its plain string is
            // what the record stores.
            BigNumber income = WalkingMetrics.scaleByCount(steps, GameDataFactory.getInstance().getOwnedBonusCopy());
            // The day string comes from the session end time in the default time zone, so a
            // session that crosses midnight is filed under the later day.
            History record = new History(null,
                    energyCost,
                    new Date(utcEnd),
                    new Date(utcStart),
                    strideLength,
                    duration,
                    currentStats.getCrystalEarned(),
                    income.toPlainString(),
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
     * Unlike parseSessionData, it logs nothing and reads only steps and distance. Calories are
     * always estimated from weight and distance.
     */
    public History parseBucketData(Bucket bucket, List<DataSet> dataSets, CurrentStats currentStats, LocationRecord profile) {
        if(bucket==null || dataSets==null || dataSets.size() <= 0) return null;
        long utcStart = bucket.getStartTime(TimeUnit.MILLISECONDS);
        long utcEnd = bucket.getEndTime(TimeUnit.MILLISECONDS);
        long duration = utcEnd - utcStart;
        // Defaults of male, 170 and 75 apply without a profile. Height comes from getHeight and
        // is multiplied by 2.54 when getHeightUnit is "inches", e.g. 67 gives about 170.2. genderStr
        // takes getGender as it is, even null.
        String genderStr = "male";
        double height = 170;
        double weight = 75;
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

        // Index 0 is read as steps and index 1 as distance, each from the first data point only.
        List<DataPoint> dataPoints = dataSets.get(0).getDataPoints();
        long steps = 0;
        if (dataPoints.size() > 0) {
            steps = dataPoints.get(0).getValue(Field.FIELD_STEPS).asInt();
        }

        dataPoints = dataSets.get(1).getDataPoints();
        double strideLength = 0;
        if (dataPoints.size() > 0) {
            DataPoint dataPoint = dataPoints.get(0);
            // A data point without a distance field throws IllegalArgumentException. It is caught
            // here, which leaves distance at 0 so the estimate below can replace it.
            try {
                Field field = Field.FIELD_DISTANCE;

                strideLength = dataPoint.getValue(field).asFloat();
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }

        }
        // Estimate the distance from the step count when none was recorded.
        if(steps>3 && strideLength<1){
            strideLength = WalkingMetrics.calculateStrideLength(steps, genderStr, height);
        }
        // The energy estimate runs for every bucket, including those the step check below then
        // drops.
        double energyCost = WalkingMetrics.calculateEnergyCost(weight, strideLength/1000);
        if(steps>10 ) {
            // Integer division turns the duration into whole minutes, e.g. 59,999 ms gives 0.
            double pace = WalkingMetrics.calculatePace(duration / 60000L, strideLength);
            BigNumber income = WalkingMetrics.scaleByCount(steps, GameDataFactory.getInstance().getOwnedBonusCopy());
            // The stored end is one second before the bucket end, e.g. 23:59:59 for a bucket
            // ending at midnight. The day string uses the start time, so the record stays on the
            // day the bucket began.
            History record = new History(null,
                    energyCost,
                    new Date(utcEnd-1000L),
                    new Date(utcStart),
                    strideLength,
                    duration,
                    currentStats.getCrystalEarned(),
                    income.toPlainString(),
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
        // Asks for step, distance and calorie data over sessions from all apps, the three types
        // parseSessionData reads by position.
        return new SessionReadRequest.Builder()
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                .read(DataType.AGGREGATE_STEP_COUNT_DELTA)
                .read(DataType.AGGREGATE_DISTANCE_DELTA)
                .read(DataType.TYPE_CALORIES_EXPENDED)
                .readSessionsFromAllApps()
                .build();
    }

    /**
     * Raw step and distance deltas are folded into their aggregate types, steps first, which
     * matches the indices parseBucketData reads.
     */
    private DataReadRequest buildDailyRequest(long startTime, long endTime) {
        Log.i(TAG, "Reading History API results for all app readGoogleFitDailyDatas");
        return new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    public void logDataSet(DataSet dataSet) {
        Log.i(TAG, "Data returned for Data type: " + dataSet.getDataType().getName());
        for (DataPoint dp : dataSet.getDataPoints()) {
            // A new formatter is built for each data point, and each point logs its type, start,
            // end and every field value.
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
            Log.i(TAG, "Data point:");
            Log.i(TAG, "\tType: " + dp.getDataType().getName());
            Log.i(TAG, "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i(TAG, "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
            for(Field field : dp.getDataType().getFields()) {
                Log.i(TAG, "\tField: " + field.getName() + " Value: " + dp.getValue(field));
            }
        }
    }

    private void logSession(Session session) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
        Log.i(TAG, "Data returned for Session: " + session.getName()
                + "\n\tDescription: " + session.getDescription()
                + "\n\tStart: " + dateFormat.format(session.getStartTime(TimeUnit.MILLISECONDS))
                + "\n\tEnd: " + dateFormat.format(session.getEndTime(TimeUnit.MILLISECONDS)));
    }
}
