// Stand-in for Google Play services' fitness DataSet: the data points of one data type.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSet {
    private final DataType dataType;
    private final List<DataPoint> dataPoints = new ArrayList<DataPoint>();

    /** The stand-in's own constructor: an empty set of the given type. */
    public DataSet(DataType dataType) {
        this.dataType = dataType;
    }

    public void add(DataPoint dataPoint) {
        dataPoints.add(dataPoint);
    }

    public DataType getDataType() {
        return dataType;
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(dataPoints);
    }

    @Override
    public String toString() {
        return "DataSet{" + dataType.getName() + " " + dataPoints + "}";
    }
}
