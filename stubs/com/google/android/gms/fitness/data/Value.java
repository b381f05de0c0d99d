// Stand-in for Google Play services' fitness Value: one number of a data point.
package com.google.android.gms.fitness.data;

public final class Value {
    private final int format;
    private final float value;

    Value(int format, float value) {
        this.format = format;
        this.value = value;
    }

    public int asInt() {
        return Math.round(value);
    }

    public float asFloat() {
        return value;
    }

    @Override
    public String toString() {
        return format == Field.FORMAT_INT32 ? String.valueOf(asInt()) : String.valueOf(value);
    }
}
