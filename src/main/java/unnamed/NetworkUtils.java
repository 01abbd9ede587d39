/*
 * Reads the active network through ConnectivityManager to report availability and a coarse type
 * label. It walks the network interfaces for an IPv4 address and matches mobile numbers against
 * one compiled pattern. activeNetwork returns null when the service is missing or no network is
 * active, and both callers treat that as no connection.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Pattern;

/** Network state, the device's IPv4 address and the mobile-number check. */
public final class NetworkUtils {

    /** Mainland mobile number: 11 digits, "1" then 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "WIFI", "2G", "3G", "4G", "5G", "MOBILE" or "NONE". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // NONE covers both no active network and one that exists but is not connected.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // For example, NETWORK_TYPE_LTE gives 4G; any subtype not listed here, such as HSDPA,
        // falls to MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    /** First non-loopback IPv4 address of the device, or "" when there is none. */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and addresses are scanned in the order the system lists them and the
            // first match wins, so with several links up the result depends on that order.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here is logged only when logging is on, and the method then returns the
            // empty result.
            LogUtil.log("getIpAddress: " + e);
        }
        return "";
    }

    public static boolean isPhoneNumber(String number) {
        // Spaces at either end are ignored: " 13800138000 " matches, while "12800138000" (second
        // digit 2) does not.
        return number != null && MOBILE.matcher(number.trim()).matches();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
