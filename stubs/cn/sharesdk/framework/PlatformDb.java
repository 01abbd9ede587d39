// Stand-in for the ShareSDK platform account store.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * This stub keeps the account in memory only, while ShareSDK's PlatformDb keeps it across app
 * restarts.
 */
public class PlatformDb {
    private final Map<String, String> values = new HashMap<String, String>();

    synchronized void putAll(Map<String, String> account) {
        values.putAll(account);
    }

    synchronized void clear() {
        values.clear();
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public String getToken() {
        return get("token");
    }

    public String getUserGender() {
        return get("gender");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }
}
