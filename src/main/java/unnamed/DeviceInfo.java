/*
 * Puts the seven device fields into one JSON object and returns its text, with each value kept as
 * the string passed in.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** The device facts handed to the news lists and shortcuts, as one JSON text. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String build(String model, String osVersion, String appVersion, String imei,
                               String screenHeight, String screenWidth, String netType) {
        try {
            return new JSONObject().put("model", model).put("osVersion", osVersion)
                    .put("appVersion", appVersion).put("imei", imei).put("screenHeight", screenHeight)
                    .put("screenWidth", screenWidth).put("netType", netType).toString();
        } catch (JSONException e) {
            // Returned if put throws a JSONException, so callers always get a JSON text.
            return "{}";
        }
    }
}
