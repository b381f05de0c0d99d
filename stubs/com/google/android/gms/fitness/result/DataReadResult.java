// Stand-in for Google Play services' DataReadResult: the buckets of a bucketed history read and
// the data sets of an unbucketed one.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.Collections;
import java.util.List;

public final class DataReadResult {
    private final List<Bucket> buckets;
    private final List<DataSet> dataSets;

    /** The stand-in's own constructor. */
    public DataReadResult(List<Bucket> buckets, List<DataSet> dataSets) {
        this.buckets = Collections.unmodifiableList(buckets);
        this.dataSets = Collections.unmodifiableList(dataSets);
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
