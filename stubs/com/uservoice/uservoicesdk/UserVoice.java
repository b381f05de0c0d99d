// Stand-in for UserVoice's UserVoice: keeps the Config from init and records each launch; no
// feedback screen is started.
package com.uservoice.uservoicesdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UserVoice {

    private static Config config;
    private static final List<String> launches = new ArrayList<String>();

    public static void init(Config c, Context context) {
        config = c;
    }

    public static void launchUserVoice(Context context) {
        launches.add("UserVoice");
    }

    public static void launchForum(Context context) {
        launches.add("Forum");
    }

    /** Stand-in only: what was launched so far, in order ("UserVoice", "Forum"). */
    public static List<String> getLaunches() {
        return launches;
    }
}
