/*
 * Builds a geo: URI that holds the destination both as the map centre and as a query labelled with
 * the name, and asks the system to open it with ACTION_VIEW.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/** Hands a destination to a navigation (map) app. */
public final class NavigationUtil {

    private NavigationUtil() {
    }

    public static void startNavigation(Activity activity, double destLat, double destLng, String destName) {
        // For 30.5, 114.3 and "Shop" this gives geo:30.5,114.3?q=30.5,114.3(Shop). A null name
        // becomes an empty label, and Uri.encode escapes spaces and brackets inside the name.
        Uri uri = Uri.parse("geo:" + destLat + "," + destLng + "?q=" + destLat + "," + destLng
                + "(" + Uri.encode(destName == null ? "" : destName) + ")");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // With no app to handle the URI, a short toast is shown instead of a crash.
            Toast.makeText(activity, "未找到地图应用", Toast.LENGTH_SHORT).show();
        }
    }
}
