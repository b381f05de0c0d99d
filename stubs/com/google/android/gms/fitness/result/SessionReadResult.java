// Stand-in for Google Play services' SessionReadResult: the sessions found and each one's data sets.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SessionReadResult {
    private final Map<Session, List<DataSet>> sessions;

    /** The stand-in's own constructor: sessions in order, each with its data sets. */
    public SessionReadResult(Map<Session, List<DataSet>> sessions) {
        this.sessions = new LinkedHashMap<Session, List<DataSet>>(sessions);
    }

    public List<Session> getSessions() {
        return new ArrayList<Session>(sessions.keySet());
    }

    /** The data sets read for the session, in the order the request named their types. */
    public List<DataSet> getDataSet(Session session) {
        List<DataSet> dataSets = sessions.get(session);
        return dataSets == null ? Collections.<DataSet>emptyList() : Collections.unmodifiableList(dataSets);
    }
}
