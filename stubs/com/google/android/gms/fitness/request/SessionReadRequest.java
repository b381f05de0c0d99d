// Stand-in for Google Play services' SessionReadRequest: a read of the sessions in a time interval
// with the given data types' data for each.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SessionReadRequest {

    public static final class Builder {
        private final List<DataType> dataTypes = new ArrayList<DataType>();
        private long startMillis;
        private long endMillis;

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public Builder read(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        /** The stand-in holds no per-app sessions, so every read covers all of them. */
        public Builder readSessionsFromAllApps() {
            return this;
        }

        public SessionReadRequest build() {
            // An interval with end equal to start passes here, while Play services' build requires
            // the end to be after the start.
            if (startMillis <= 0 || endMillis < startMillis) {
                throw new IllegalStateException("Invalid time interval " + startMillis + ".." + endMillis);
            }
            return new SessionReadRequest(this);
        }
    }

    private final List<DataType> dataTypes;
    private final long startMillis;
    private final long endMillis;

    private SessionReadRequest(Builder builder) {
        dataTypes = Collections.unmodifiableList(new ArrayList<DataType>(builder.dataTypes));
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }
}
