package com.valmelia.util;

/** View counts for display: below ten thousand as they are, else in 万 with one decimal. */
public class WIntegerUtils {

    public static String SeeNum2String(String count) {
        try {
            long n = Long.parseLong(count.trim());
            if (n < 10000) {
                return String.valueOf(n);
            }
            return String.format(java.util.Locale.US, "%.1f万", n / 10000.0);
        } catch (Exception e) {
            return count == null ? "0" : count;
        }
    }
}
