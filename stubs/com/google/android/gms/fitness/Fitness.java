// Stand-in for Google Play services' Fitness: the fitness APIs, answered from step, distance and
// calorie samples the stand-in holds. The store is empty until something adds to it
// (addSample, the stand-in's own member); reads sum the samples whose start lies
// in each bucket or session.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.fitness.result.SessionReadResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Both APIs ignore the client, so no connection is needed, and they compute their answer during
 * the call rather than when await runs.
 */
public final class Fitness {
    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
    public static final Api SESSIONS_API = new Api("Fitness.SESSIONS_API");

    private static final List<DataPoint> SAMPLES = new ArrayList<DataPoint>();
    private static final List<Session> SESSIONS = new ArrayList<Session>();

    public static final HistoryApi HistoryApi = new HistoryApi() {
        @Override
        public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
            long start = request.getStartTime(TimeUnit.MILLISECONDS);
            long end = request.getEndTime(TimeUnit.MILLISECONDS);
            long size = request.getBucketDuration(TimeUnit.MILLISECONDS);
            List<Bucket> buckets = new ArrayList<Bucket>();
            List<DataSet> dataSets = new ArrayList<DataSet>();
            if (size > 0) {
                for (long from = start; from < end; from += size) {
                    long to = Math.min(from + size, end);
                    List<DataSet> bucketSets = new ArrayList<DataSet>();
                    for (DataType type : request.getAggregatedDataTypes()) {
                        bucketSets.add(sum(type, from, to));
                    }
                    buckets.add(new Bucket(from, to, bucketSets));
                }
            } else {
                for (DataType type : request.getAggregatedDataTypes()) {
                    dataSets.add(sum(type, start, end));
                }
            }
            return new PendingResult<DataReadResult>(new DataReadResult(buckets, dataSets));
        }
    };

    public static final SessionsApi SessionsApi = new SessionsApi() {
        @Override
        public PendingResult<SessionReadResult> readSession(GoogleApiClient client, SessionReadRequest request) {
            long start = request.getStartTime(TimeUnit.MILLISECONDS);
            long end = request.getEndTime(TimeUnit.MILLISECONDS);
            Map<Session, List<DataSet>> found = new LinkedHashMap<Session, List<DataSet>>();
            // No member adds to SESSIONS, so unlike the SDK this loop never finds a session and
            // readSession always returns an empty result.
            for (Session session : sessions()) {
                long from = session.getStartTime(TimeUnit.MILLISECONDS);
                long to = session.getEndTime(TimeUnit.MILLISECONDS);
                if (from < end && to > start) {
                    List<DataSet> sets = new ArrayList<DataSet>();
                    for (DataType type : request.getDataTypes()) {
                        sets.add(sum(type, from, to));
                    }
                    found.put(session, sets);
                }
            }
            return new PendingResult<SessionReadResult>(new SessionReadResult(found));
        }
    };

    private Fitness() {
    }

    /** Stand-in only: adds a sample, e.g. (DataType.TYPE_STEP_COUNT_DELTA, start, end, 1200). */
    public static void addSample(DataType type, long startMillis, long endMillis, float value) {
        synchronized (SAMPLES) {
            SAMPLES.add(new DataPoint(type, startMillis, endMillis, value));
        }
    }

    /** Stand-in only: empties the store. */
    public static void clearData() {
        synchronized (SAMPLES) {
            SAMPLES.clear();
        }
        synchronized (SESSIONS) {
            SESSIONS.clear();
        }
    }

    private static List<Session> sessions() {
        synchronized (SESSIONS) {
            return new ArrayList<Session>(SESSIONS);
        }
    }

    /** A data set of the type holding one point with the sum over [from, to), or none if no sample starts there. */
    private static DataSet sum(DataType type, long from, long to) {
        DataSet dataSet = new DataSet(type);
        double total = 0;
        boolean any = false;
        synchronized (SAMPLES) {
            for (DataPoint sample : SAMPLES) {
                long sampleStart = sample.getStartTime(TimeUnit.MILLISECONDS);
                if (sample.getDataType().getName().equals(type.getName()) && sampleStart >= from && sampleStart < to) {
                    total += sample.getValue(type.getFields().get(0)).asFloat();
                    any = true;
                }
            }
        }
        if (any) {
            dataSet.add(new DataPoint(type, from, to, (float) total));
        }
        return dataSet;
    }
}
