/*
 * Static helpers over the platform: package lookup, notification permission state, and pinning a
 * launcher shortcut that reopens the app with extras. The version name and the app name come from
 * AppInfoUtil.
 */
package com.valmelia.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;

import unnamed.AppInfoUtil;

public class AppUtils {

    public static String getAppVersionName(Context context) {
        return AppInfoUtil.getVersionName(context);
    }

    /** True when the package is installed. */
    public static boolean checkPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Any successful lookup means found; only NameNotFoundException means absent. The flag
            // also matches packages that were uninstalled with their data kept.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        // Reflects whether the user has blocked this app's notifications.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Pins a launcher shortcut that starts the app with the given extras: creatType "1" opens the
     * page in keyword, otherwise the news channel (title, address, type, key, template, client).
     * The shortcut shows the app's icon.
     */
    public static void GreateIconDesk(Context context, String creatType, String keyword, String title,
                                      String ipAddress, String type, String key, String templateKey,
                                      String deviceInfo, String iconUrl) {
        Intent intent = new Intent();
        // The target is named by a class string, which makes the intent explicit to this app's
        // WelcomeActivity.
        intent.setClassName(context, "com.valmelia.activity.WelcomeActivity");
        // Shortcut intents must carry an action, so ACTION_MAIN is set even though the class is
        // already named.
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("creatType", creatType);
        intent.putExtra("keyword", keyword);
        intent.putExtra("newsTitle", title);
        intent.putExtra("newsIP", ipAddress);
        intent.putExtra("newsType", type);
        intent.putExtra("channelID", key);
        intent.putExtra("TemplateKey", templateKey);
        intent.putExtra("clientInfo", deviceInfo);
        String label = TextUtils.isEmpty(title) ? AppInfoUtil.getAppName(context) : title;
        // The id joins label and keyword: title "News" with keyword "a1" gives "desk_News_a1". The
        // same pair always gives the same id, and a null keyword becomes "null".
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "desk_" + label + "_" + keyword)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(context, context.getApplicationInfo().icon))
                .setIntent(intent)
                .build();
        // The launcher may ask the user first; passing null means no callback is sent when pinning
        // succeeds.
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
