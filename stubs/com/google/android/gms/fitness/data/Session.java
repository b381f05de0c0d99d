// Stand-in for Google Play services' fitness Session: a named activity over a time interval.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * No equals or hashCode here, so sessions with equal fields are not equal; the Play services
 * Session compares its fields.
 */
public final class Session {
    private final String name;
    private final String description;
    private final long startMillis;
    private final long endMillis;

    /** The stand-in's own constructor. */
    public Session(String name, String description, long startMillis, long endMillis) {
        this.name = name;
        this.description = description;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        return "Session{" + name + " " + startMillis + ".." + endMillis + "}";
    }
}
