// Stand-in for the SensorsData analytics SDK auto-track event bits.
package com.sensorsdata.analytics.android.sdk;

public class SensorsAnalyticsAutoTrackEventType {
    public static final int APP_START = 1;
    public static final int APP_END = 2;
    public static final int APP_CLICK = 4;
    public static final int APP_VIEW_SCREEN = 8;
}
