/*
 * Reads the device IP address through NetworkUtils, saves it under the "ipAddress" config key in
 * UserPrefs and returns it. The Wi-Fi and GPRS entry points both go through the same storeIp, and
 * isWifi compares the reported network type with "WIFI".
 */
package com.valmelia.util;

import android.content.Context;

import unnamed.NetworkUtils;
import unnamed.UserPrefs;

/** The device's IP address, stored for the screens that report it (UserPrefs.getIpAddress). */
public class GetIpUtils {

    public static boolean isWifi(Context context) {
        return "WIFI".equals(NetworkUtils.getNetworkType(context));
    }

    public static String GetWifiIp(Context context) {
        return storeIp(context);
    }

    public static String GetGPRSIp(Context context) {
        return storeIp(context);
    }

    private static String storeIp(Context context) {
        String ip = NetworkUtils.getIpAddress(context);
        UserPrefs.setConfig(context, "ipAddress", ip);
        return ip;
    }
}
