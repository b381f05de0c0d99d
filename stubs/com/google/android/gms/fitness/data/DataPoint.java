// Stand-in for Google Play services' fitness DataPoint: one value of a single-field data type
// over a time interval.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataType dataType;
    private final long startMillis;
    private final long endMillis;
    private final Value value;

    /** The stand-in's own constructor: the value goes into the type's only field. */
    public DataPoint(DataType dataType, long startMillis, long endMillis, float value) {
        this.dataType = dataType;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.value = new Value(dataType.getFields().get(0).getFormat(), value);
    }

    public DataType getDataType() {
        return dataType;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /** Throws IllegalArgumentException for a field the data type does not have. */
    public Value getValue(Field field) {
        if (!dataType.getFields().contains(field)) {
            throw new IllegalArgumentException(field.getName() + " is not a field of " + dataType.getName());
        }
        return value;
    }

    @Override
    public String toString() {
        return "DataPoint{" + dataType.getName() + " " + startMillis + ".." + endMillis + " = " + value + "}";
    }
}
