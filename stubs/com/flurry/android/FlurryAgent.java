// Stand-in for Flurry's FlurryAgent: records the events logged (name and parameters) in memory;
// nothing is sent.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * setLogEnabled and init ignore their arguments, and logEvent copies the parameters into a list
 * that no member reads.
 */
public class FlurryAgent {

    /** One logged event. */
    public static class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + params;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String apiKey) {
    }

    public static void logEvent(String name) {
        events.add(new Event(name, Collections.<String, String>emptyMap()));
    }

    public static void logEvent(String name, Map<String, String> params) {
        events.add(new Event(name, params == null ? Collections.<String, String>emptyMap()
                : new HashMap<String, String>(params)));
    }
}
