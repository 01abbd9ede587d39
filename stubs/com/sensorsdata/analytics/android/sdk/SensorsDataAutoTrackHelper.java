// Stand-in for the SensorsData analytics SDK auto-track hooks: records clicks and page views once started.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

public class SensorsDataAutoTrackHelper {

    private static void click(String what) {
        if (SensorsDataAPI.autoTracks(SensorsAnalyticsAutoTrackEventType.APP_CLICK)) {
            SensorsDataAPI.calls.add("$AppClick " + what);
        }
    }

    private static void screen(Object fragment) {
        if (SensorsDataAPI.autoTracks(SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN)) {
            SensorsDataAPI.calls.add("$AppViewScreen " + fragment.getClass().getName());
        }
    }

    private static String id(View view) {
        if (view == null || view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }

    public static void trackViewOnClick(View view) {
        click(id(view));
    }

    public static void trackDialog(DialogInterface dialog, int which) {
        click("dialog " + which);
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        click(id(parent) + "#" + position);
    }

    public static void trackMenuItem(Object activity, MenuItem item) {
        click("menu " + item.getItemId());
    }

    /**
     * Only records the URL and never loads it, unlike the SDK's loadUrl2, which also loads the
     * page in the given web view.
     */
    public static void loadUrl2(View webView, String url) {
        if (SensorsDataAPI.isStarted()) {
            SensorsDataAPI.calls.add("loadUrl " + url);
        }
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        if (!hidden) {
            screen(fragment);
        }
    }

    public static void trackFragmentResume(Object fragment) {
        screen(fragment);
    }

    /**
     * Empty in this stub, whereas the SDK uses this hook to link the fragment to its views.
     */
    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            screen(fragment);
        }
    }
}
