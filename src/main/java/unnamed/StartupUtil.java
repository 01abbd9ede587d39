package unnamed;

import android.os.Build;

/** Whether the status bar can show dark icons (Android 6 and later). */
public final class StartupUtil {

    private StartupUtil() {
    }

    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
