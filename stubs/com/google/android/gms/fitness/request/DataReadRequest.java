// Stand-in for Google Play services' DataReadRequest: a history read of aggregated data types over
// a time range, bucketed by time.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {

    public static final class Builder {
        private final List<DataType> aggregated = new ArrayList<DataType>();
        private long startMillis;
        private long endMillis;
        private long bucketMillis;

        /** The output type is the input type's aggregate; the stand-in's aggregates are the same types. */
        public Builder aggregate(DataType inputDataType, DataType outputDataType) {
            aggregated.add(outputDataType);
            return this;
        }

        /**
         * Any duration is kept here, even zero or negative, while the Play services builder
         * rejects a duration that is not positive.
         */
        public Builder bucketByTime(int duration, TimeUnit unit) {
            bucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            // A range with end equal to start, or a request with no data types, passes here; Play
            // services' build rejects both.
            if (startMillis <= 0 || endMillis < startMillis) {
                throw new IllegalStateException("Invalid time range " + startMillis + ".." + endMillis);
            }
            return new DataReadRequest(this);
        }
    }

    private final List<DataType> aggregated;
    private final long startMillis;
    private final long endMillis;
    private final long bucketMillis;

    private DataReadRequest(Builder builder) {
        aggregated = Collections.unmodifiableList(new ArrayList<DataType>(builder.aggregated));
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
        bucketMillis = builder.bucketMillis;
    }

    public List<DataType> getAggregatedDataTypes() {
        return aggregated;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /** 0 when the read is not bucketed. */
    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(bucketMillis, TimeUnit.MILLISECONDS);
    }
}
