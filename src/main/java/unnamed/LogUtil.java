/*
 * Every log call checks one static flag. Until enableLog() sets it, log, debug and info do
 * nothing; after that, log and debug write at debug level and info at info level, all under one
 * tag.
 */
package unnamed;

import android.util.Log;

/** App log; silent until enableLog() is called (logs may hold user data). */
public final class LogUtil {

    private static final String TAG = "xinfu";
    private static boolean enabled = false;

    private LogUtil() {
    }

    public static void enableLog() {
        enabled = true;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
