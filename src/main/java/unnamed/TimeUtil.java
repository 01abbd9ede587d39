package unnamed;

import android.content.Context;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Page times for browse records, and the device facts of the news list. */
public final class TimeUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtil() {
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
    }

    /** Seconds since 1970 of a getCurrentTime() value, as text; "" when it is no such time. */
    public static String toSeconds(String time) {
        try {
            return String.valueOf(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time).getTime() / 1000);
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /** "HH:mm:ss" for a number of seconds. */
    public static String formatDuration(int seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String getDeviceModel(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion(Context context) {
        return "Android " + Build.VERSION.RELEASE;
    }
}
