// Stand-in for the SensorsData analytics SDK: records what it is given once started; sends nothing.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only the server URL and auto-track bits take effect; the log and JavaScript bridge switches are
 * stored but never read, unlike the SDK, which acts on both.
 */
public class SensorsDataAPI {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static final SensorsDataAPI instance = new SensorsDataAPI();
    private static SAConfigOptions options;
    private String loginId;

    public static void startWithConfigOptions(Context context, SAConfigOptions configOptions) {
        options = configOptions;
        calls.add("start " + configOptions.serverUrl + " autoTrack=" + configOptions.autoTrackEventType);
    }

    /** The shared instance; until started it records nothing, as the SDK ignores calls before init. */
    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    static boolean isStarted() {
        return options != null;
    }

    static boolean autoTracks(int eventType) {
        return options != null && (options.autoTrackEventType & eventType) != 0;
    }

    public void login(String distinctId) {
        if (isStarted()) {
            loginId = distinctId;
            calls.add("login " + distinctId);
        }
    }

    public String getLoginId() {
        return loginId;
    }

    public void profileSet(JSONObject properties) {
        if (isStarted()) {
            calls.add("profileSet " + properties);
        }
    }

    public void trackAppInstall(JSONObject properties) {
        if (isStarted()) {
            calls.add("$AppInstall " + properties);
        }
    }
}
