package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** The app's name, version and platform, for user agents and SDK calls. */
public final class AppInfoUtil {

    private AppInfoUtil() {
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? AppConfig.appVersion : name;
        } catch (PackageManager.NameNotFoundException e) {
            return AppConfig.appVersion;
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** "Android" and the release, e.g. "Android15". */
    public static String getPlatformVersion(Context context) {
        return "Android" + Build.VERSION.RELEASE;
    }

    /** "package/version" of this app. */
    public static String getAppInfo(Context context) {
        return context.getPackageName() + "/" + getVersionName(context);
    }
}
