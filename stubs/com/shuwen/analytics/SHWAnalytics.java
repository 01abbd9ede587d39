// Stand-in for the Shuwen analytics SDK: records what it is given; sends nothing.
package com.shuwen.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SHWAnalytics {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static SHWAnalyticsConfig config;

    public static void init(Context context, SHWAnalyticsConfig cfg) {
        config = cfg;
        calls.add("init " + cfg.logServer + " printLog=" + cfg.printLog);
    }

    public static SHWAnalyticsConfig getConfig() {
        return config;
    }
}
