// Stand-in for Baidu Mobile Statistics (mtj): records what it is given; sends nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static boolean authorized;

    public static String getTestDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setAuthorizedState(Context context, boolean authorizedState) {
        authorized = authorizedState;
        calls.add("authorized " + authorizedState);
    }

    /** Starts the session; ignored until the user has authorized collection. */
    public static void start(Context context) {
        if (authorized) {
            calls.add("start " + context.getClass().getName());
        }
    }

    public static void autoTrace(Context context) {
        if (authorized) {
            calls.add("autoTrace " + context.getClass().getName());
        }
    }
}
