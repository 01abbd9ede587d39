/*
 * Keeps every stored value behind a few private helpers: get and put read and write strings in one
 * private preferences file, the fallback form of get also treats a stored empty string as missing,
 * and putBoolean stores flags. Public getters differ only in key and fallback, so several names
 * are aliases that read the same key, for example getCustomerId, getDeviceNo and four login-check
 * getters. Colour getters chain their fallbacks through the theme colour. The URL checks split
 * comma-separated config values and test a URL against them, either by host or by substring.
 * Longitude and latitude are the exception: they live in a separate preferences file named "user".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * The app's own stored values (SharedPreferences file "user_prefs"): the logged-in user, tokens,
 * points, consent and permission state, and the server configuration. String getters return ""
 * when nothing is stored. Server configuration is written with setConfig(context, key, value);
 * its key is the getter's name without "get", e.g. "serverUrl", "authEnabled", "whiteList".
 * Logout clears the five user values by setting them to "".
 */
public final class UserPrefs {

    /**
     * Every helper in this class reads and writes this one file, except the longitude and latitude
     * methods, which use the file "user".
     */
    private static final String FILE = "user_prefs";
    /**
     * Used as ARGB; the top byte 0xFF makes it fully opaque. It applies when colour slot 0 is
     * empty, and through getBackgroundColor also when slot 1 is empty.
     */
    private static final int DEFAULT_THEME = 0xFFD83A34;

    private UserPrefs() {
    }

    /**
     * Fetched on each call rather than cached; MODE_PRIVATE keeps the file readable only by this
     * app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * An absent key gives "", so callers can test isEmpty() without a null check.
     */
    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * Both an absent key and a stored "" return the fallback. For example, after
     * setConfig(context, "serverUrl", "") getServerUrl still returns AppConfig.HOST.
     */
    private static String get(Context context, String key, String fallback) {
        String value = get(context, key);
        return value.isEmpty() ? fallback : value;
    }

    /**
     * A null value is stored as "", so get never meets null from this path; apply() updates the
     * in-memory values at once and writes to disk later.
     */
    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value == null ? "" : value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** Stores one server-configuration value (written by the configuration service). */
    public static void setConfig(Context context, String key, String value) {
        // The key is not checked: it must match the exact string a getter reads, such as
        // "serverUrl" or "whiteList", or the value is stored but never read.
        put(context, key, value);
    }

    // ---- the logged-in user ----

    public static String getUserId(Context context) {
        return get(context, "userId");
    }

    public static String getCustomerId(Context context) {
        // No key of its own: the customer id is the stored user id.
        return getUserId(context);
    }

    public static void setUserId(Context context, String value) {
        put(context, "userId", value);
    }

    public static String getUserName(Context context) {
        return get(context, "userName");
    }

    public static void setUserName(Context context, String value) {
        put(context, "userName", value);
    }

    public static String getMobilePhone(Context context) {
        return get(context, "mobilePhone");
    }

    public static void setMobilePhone(Context context, String value) {
        put(context, "mobilePhone", value);
    }

    /** MD5 of the password, as the server returns it. */
    public static String getPassword(Context context) {
        return get(context, "password");
    }

    public static void setPassword(Context context, String value) {
        put(context, "password", value);
    }

    /** Head image: a full URL, or a path under AppConfig.imageBaseUrl. */
    public static String getAvatar(Context context) {
        return get(context, "avatar");
    }

    public static void setAvatar(Context context, String value) {
        put(context, "avatar", value);
    }

    public static String getSex(Context context) {
        return get(context, "sex");
    }

    public static String getAddress(Context context) {
        return get(context, "address");
    }

    public static String getProvince(Context context) {
        return get(context, "province");
    }

    public static String getCity(Context context) {
        return get(context, "city");
    }

    public static String getArea(Context context) {
        return get(context, "area");
    }

    public static String getAreaCode(Context context) {
        return get(context, "areaCode");
    }

    public static String getHeadBackground(Context context) {
        return get(context, "headBackground");
    }

    public static String getIpAddress(Context context) {
        return get(context, "ipAddress");
    }

    public static String getLongitude(Context context) {
        // Reads from the file "user", not FILE, so anything that clears or rewrites user_prefs
        // leaves the coordinates in place.
        return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("lon", "");
    }

    public static void saveLongitude(Context context, String value) {
        // Writes directly rather than through put, so a null value is not turned into "" here.
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("lon", value).apply();
    }

    public static String getLatitude(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("lat", "");
    }

    public static void saveLatitude(Context context, String value) {
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("lat", value).apply();
    }

    /** This installation's id, made once and kept (sent as userAgent, devno, uuid, meid). */
    public static String getDeviceId(Context context) {
        // The first call finds nothing, makes a random UUID and stores it; later calls return that
        // same text until the preferences file is cleared.
        String id = get(context, "deviceId");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            put(context, "deviceId", id);
        }
        return id;
    }

    public static String getDeviceNo(Context context) {
        // This alias and the next two all return the single stored installation id.
        return getDeviceId(context);
    }

    public static String getMeid(Context context) {
        return getDeviceId(context);
    }

    public static String getUserAgent(Context context) {
        return getDeviceId(context);
    }

    public static String getIsAppToken(Context context) {
        // Falls back to AppConfig.appCode when nothing, or "", is stored.
        return get(context, "isAppToken", AppConfig.appCode);
    }

    // ---- session, tokens and points ----

    public static String getAccessToken(Context context) {
        return get(context, "accessToken");
    }

    public static void setAccessToken(Context context, String value) {
        put(context, "accessToken", value);
    }

    public static String getFreshToken(Context context) {
        return get(context, "freshToken");
    }

    public static void setFreshToken(Context context, String value) {
        put(context, "freshToken", value);
    }

    /** Clock of the points server, used to sign its requests. */
    public static String getServerTime(Context context) {
        return get(context, "serverTime");
    }

    public static void setServerTime(Context context, String value) {
        put(context, "serverTime", value);
    }

    public static void setSumPoints(Context context, String value) {
        // Stored only; no getter in this class reads "sumPoints".
        put(context, "sumPoints", value);
    }

    /** Points just gained; read back by getAuthGetScore. */
    public static void setNewPoints(Context context, String value) {
        put(context, "newPoints", value);
    }

    public static String getAuthGetScore(Context context) {
        // Reads the key written by setNewPoints; the getter's name does not match the key.
        return get(context, "newPoints");
    }

    public static String getPayPoints(Context context) {
        return get(context, "payPoints");
    }

    public static void setPayPoints(Context context, String value) {
        put(context, "payPoints", value);
    }

    public static void setPointsState(Context context, String value) {
        put(context, "pointsState", value);
    }

    // ---- legal pages, consent, permissions ----

    public static String getUserAgreementUrl(Context context) {
        return get(context, "userAgreementUrl");
    }

    public static void setUserAgreementUrl(Context context, String value) {
        put(context, "userAgreementUrl", value);
    }

    public static String getPrivacyPolicyUrl(Context context) {
        return get(context, "privacyPolicyUrl");
    }

    public static void setPrivacyPolicyUrl(Context context, String value) {
        put(context, "privacyPolicyUrl", value);
    }

    /** Privacy consent given; the SDKs start only after it. */
    public static boolean isPrivacyAgreed(Context context) {
        // Defaults to false, so a fresh install counts as not agreed until setPrivacyAgreed(true)
        // is called.
        return prefs(context).getBoolean("privacyAgreed", false);
    }

    public static void setPrivacyAgreed(Context context, boolean value) {
        putBoolean(context, "privacyAgreed", value);
    }

    public static boolean isMobPolicySubmitted(Context context) {
        return prefs(context).getBoolean("mobPolicySubmitted", false);
    }

    public static void setMobPolicySubmitted(Context context, boolean value) {
        putBoolean(context, "mobPolicySubmitted", value);
    }

    /** Times (ms, as text; "" = none) when a permission was refused. */
    public static String getLocationPermissionTime(Context context) {
        return get(context, "locationPermissionTime");
    }

    public static void setLocationPermissionTime(Context context, String value) {
        put(context, "locationPermissionTime", value);
    }

    public static String getStoragePermissionTime(Context context) {
        return get(context, "storagePermissionTime");
    }

    public static void setStoragePermissionTime(Context context, String value) {
        put(context, "storagePermissionTime", value);
    }

    public static String getPermissionDeniedTime(Context context) {
        return get(context, "permissionDeniedTime");
    }

    public static void setPermissionDeniedTime(Context context, String value) {
        put(context, "permissionDeniedTime", value);
    }

    /** Last password change (ms); 0 = never. */
    public static long getPasswordChangeTime(Context context) {
        // Stored as a long, unlike the permission times above, which are text.
        return prefs(context).getLong("passwordChangeTime", 0);
    }

    public static void setPasswordChangeTime(Context context, long value) {
        prefs(context).edit().putLong("passwordChangeTime", value).apply();
    }

    /** "1" = push messages off. */
    public static String getPushDisabled(Context context) {
        return get(context, "pushDisabled");
    }

    public static void setPushDisabled(Context context, String value) {
        put(context, "pushDisabled", value);
    }

    public static boolean isNeedBindPhone(Context context) {
        return prefs(context).getBoolean("needBindPhone", false);
    }

    public static void setNeedBindPhone(Context context, boolean value) {
        putBoolean(context, "needBindPhone", value);
    }

    public static boolean isShortVideoUserLinked(Context context) {
        return prefs(context).getBoolean("shortVideoUserLinked", false);
    }

    public static void setShortVideoUserLinked(Context context) {
        // Can only set the flag to true; no method in this class sets it back to false.
        putBoolean(context, "shortVideoUserLinked", true);
    }

    public static void setHasAdData(Context context, boolean value) {
        // Read back by shouldRemoveFirstShop.
        putBoolean(context, "hasAdData", value);
    }

    /** Appends one short-video watch record; getBrowseRecords returns them as a JSON array. */
    public static void saveBrowseRecord(Context context, String json) {
        // Read, modify and write the whole array: the stored text is parsed, one object is
        // appended, and the full array is stored again. For example, with nothing stored, one call
        // stores "[{...}]". Nothing in this class removes entries.
        try {
            String stored = get(context, "browseRecords");
            JSONArray records = stored.isEmpty() ? new JSONArray() : new JSONArray(stored);
            records.put(new JSONObject(json));
            put(context, "browseRecords", records.toString());
        } catch (JSONException e) {
            LogUtil.log("saveBrowseRecord: " + e.getMessage());
        }
    }

    public static String getBrowseRecords(Context context) {
        return get(context, "browseRecords");
    }

    public static String getVisitCount(Context context) {
        return get(context, "visitCount");
    }

    public static void saveVisitCount(Context context, String value) {
        put(context, "visitCount", value);
    }

    public static String getTotalVisitCount(Context context) {
        return get(context, "totalVisitCount");
    }

    public static void saveTotalVisitCount(Context context, String value) {
        put(context, "totalVisitCount", value);
    }

    // ---- "mine" module settings from the module list ----

    public static String getMineUrl(Context context) {
        // Reads the key written by setMineV2.
        return get(context, "mineV2");
    }

    public static void setMineV2(Context context, String value) {
        put(context, "mineV2", value);
    }

    public static void setMineV5(Context context, String value) {
        // "mineV5" and "hideRemark" (next method) are stored only; no getter in this class reads
        // them.
        put(context, "mineV5", value);
    }

    public static void setHideRemark(Context context, String value) {
        put(context, "hideRemark", value);
    }

    /** "1" = short-video shooting on. */
    public static String getShowShootTitle(Context context) {
        // The getter's name differs from its key; setShortVideoShoot writes the same key.
        return get(context, "shortVideoShoot");
    }

    public static void setShortVideoShoot(Context context, String value) {
        put(context, "shortVideoShoot", value);
    }

    public static String getShortVideoTabMode(Context context) {
        // Reads the key written by setShortVideoShowType.
        return get(context, "shortVideoShowType");
    }

    public static void setShortVideoShowType(Context context, String value) {
        put(context, "shortVideoShowType", value);
    }

    public static String getShowVisitFlag(Context context) {
        // Reads the key written by setViewCountShowType.
        return get(context, "viewCountShowType");
    }

    public static void setViewCountShowType(Context context, String value) {
        put(context, "viewCountShowType", value);
    }

    // ---- colours: slot 0 theme, 1 title-bar background, 2 title text (hex, "#" optional) ----

    public static void saveColor(Context context, String hex, int slot) {
        // The key is "color" plus the slot number; slot 1, for example, is stored under "color1".
        put(context, "color" + slot, hex);
    }

    public static String getTitleColor(Context context, int slot) {
        // Returns the raw stored hex, or "" for an empty slot; the int getters below parse it.
        return get(context, "color" + slot);
    }

    public static int getThemeColor(Context context) {
        return color(getTitleColor(context, 0), DEFAULT_THEME);
    }

    public static int getBackgroundColor(Context context) {
        // An empty slot 1 falls back to the theme colour, which in turn falls back to
        // DEFAULT_THEME.
        return color(getTitleColor(context, 1), getThemeColor(context));
    }

    public static int getFontColor(Context context) {
        return color(getTitleColor(context, 2), Color.WHITE);
    }

    /** The theme colour at half opacity (pressed state); fallback hex when no theme is stored. */
    public static int getViceColor(Context context, String fallback) {
        // The order is: stored slot 0, then the caller's fallback hex, then DEFAULT_THEME if the
        // fallback is also empty.
        String hex = getTitleColor(context, 0);
        int theme = color(hex.isEmpty() ? fallback : hex, DEFAULT_THEME);
        // Masking with 0x00FFFFFF keeps the RGB bytes, and OR with 0x80000000 sets alpha to 0x80
        // (128 of 255). For example, 0xFFD83A34 becomes 0x80D83A34.
        return (theme & 0x00FFFFFF) | 0x80000000;
    }

    private static int color(String hex, int fallback) {
        // An empty or null hex gives the fallback; any other text is left to ColorUtil.parseColor.
        return TextUtils.isEmpty(hex) ? fallback : ColorUtil.parseColor(hex);
    }

    // ---- server configuration ----

    public static String getServerUrl(Context context) {
        // Each server getter in this group falls back to AppConfig.HOST when nothing, or "", is
        // stored.
        return get(context, "serverUrl", AppConfig.HOST);
    }

    public static String getBaseUrl(Context context) {
        return get(context, "baseUrl", AppConfig.HOST);
    }

    public static String getDjBaseUrl(Context context) {
        return get(context, "djBaseUrl", AppConfig.HOST);
    }

    /** Points (auth) server. */
    public static String getAuthServerUrl(Context context) {
        return get(context, "authServerUrl", AppConfig.HOST);
    }

    public static String getAuthDomain(Context context) {
        // This getter and getPointsServerUrl both return the auth server address; there is no
        // separate key.
        return getAuthServerUrl(context);
    }

    public static String getPointsServerUrl(Context context) {
        return getAuthServerUrl(context);
    }

    public static String getTaskServerUrl(Context context) {
        return get(context, "taskServerUrl", AppConfig.HOST);
    }

    public static String getWeatherBaseUrl(Context context) {
        return get(context, "weatherBaseUrl", AppConfig.HOST);
    }

    public static String getShareBaseUrl(Context context) {
        return get(context, "shareBaseUrl", AppConfig.HOST);
    }

    public static String getPayServerUrl(Context context) {
        return get(context, "payServerUrl", AppConfig.HOST);
    }

    public static String getH5Url(Context context) {
        return get(context, "h5Url", AppConfig.HOST);
    }

    public static String getImageBaseUrl(Context context) {
        return get(context, "imageBaseUrl", AppConfig.HOST);
    }

    /** Near-shop server; empty = no request. */
    public static String getNearShopDomain(Context context) {
        // This getter and the others in its run have no fallback, so an unset value comes back as
        // "".
        return get(context, "nearShopDomain");
    }

    public static String getRedBagDomain(Context context) {
        return get(context, "redBagDomain");
    }

    public static String getRedBagTaskDomain(Context context) {
        return get(context, "redBagTaskDomain");
    }

    public static String getWeatherDomain(Context context) {
        return get(context, "weatherDomain");
    }

    public static String getFindDomain(Context context) {
        return get(context, "findDomain");
    }

    public static String getMineDomain(Context context) {
        return get(context, "mineDomain");
    }

    public static String getFaceOnlineDomain(Context context) {
        return get(context, "faceOnlineDomain");
    }

    public static String getShortVideoDomain(Context context) {
        return get(context, "shortVideoDomain");
    }

    public static String getShortVideoDownUrl(Context context) {
        return get(context, "shortVideoDownUrl");
    }

    public static String getShortVideoJumpData(Context context) {
        return get(context, "shortVideoJumpData");
    }

    public static String getDefaultMineUrl(Context context) {
        return get(context, "defaultMineUrl");
    }

    public static String getLogoutUrl(Context context) {
        return get(context, "logoutUrl");
    }

    public static String getTenantId(Context context) {
        return get(context, "tenantId");
    }

    public static String getAreaId(Context context) {
        // Falls back to AppConfig.areaId rather than "".
        return get(context, "areaId", AppConfig.areaId);
    }

    public static String getAppTitle(Context context) {
        return get(context, "appTitle");
    }

    public static String getLogoUrl(Context context) {
        return get(context, "logoUrl");
    }

    public static String getShortcutUrl1(Context context) {
        return get(context, "shortcutUrl1");
    }

    public static String getShortcutUrl2(Context context) {
        return get(context, "shortcutUrl2");
    }

    public static String getShortcutIcon1(Context context) {
        return get(context, "shortcutIcon1");
    }

    public static String getShortcutIcon2(Context context) {
        return get(context, "shortcutIcon2");
    }

    public static String getTitleConfig(Context context) {
        return get(context, "titleConfig");
    }

    /** "1" show near shops, "2" locate only, "3" neither. */
    public static String getNearShopMode(Context context) {
        return get(context, "nearShopMode");
    }

    public static String getKshFlag(Context context) {
        return get(context, "kshFlag");
    }

    public static String getLiveListMode(Context context) {
        return get(context, "liveListMode");
    }

    public static String getChannelMode(Context context) {
        return get(context, "channelMode");
    }

    public static String getShareMode(Context context) {
        return get(context, "shareMode");
    }

    public static String getChannelCode(Context context) {
        return get(context, "channelCode");
    }

    public static String getLayoutMode(Context context) {
        return get(context, "layoutMode");
    }

    /** Contains "setGray=1" to show the whole UI in grey. */
    public static String getGrayConfig(Context context) {
        return get(context, "grayConfig");
    }

    /** "loadType=web|visible|must|list": how an update is offered. */
    public static String getUpdateConfig(Context context) {
        return get(context, "updateConfig");
    }

    public static String getNewVersionName(Context context) {
        return get(context, "newVersionName");
    }

    public static String getColumn(Context context) {
        return get(context, "column");
    }

    public static String getPosId(Context context) {
        return get(context, "posId");
    }

    public static String getUmengAppKey(Context context) {
        return get(context, "umengAppKey");
    }

    public static String getUmengMessageSecret(Context context) {
        return get(context, "umengMessageSecret");
    }

    public static String getWxAppId(Context context) {
        return get(context, "wxAppId");
    }

    public static String getQqAppId(Context context) {
        return get(context, "qqAppId");
    }

    public static String getWeiboAppKey(Context context) {
        return get(context, "weiboAppKey");
    }

    public static String getMapKey(Context context) {
        return get(context, "mapKey");
    }

    /** "1" = the points (auth) server is used. */
    public static String getAuthEnabled(Context context) {
        return get(context, "authEnabled");
    }

    /** "1" = check the login (single device) before fetching a token. */
    public static String getLoginCheckFlag(Context context) {
        return get(context, "loginCheckFlag");
    }

    public static String getAutoShareFlag(Context context) {
        // These four getters all return the one stored "loginCheckFlag", so writing that key
        // changes every one of them.
        return getLoginCheckFlag(context);
    }

    public static String getValidateLoginEnabled(Context context) {
        return getLoginCheckFlag(context);
    }

    public static String getCheckLoginFlag(Context context) {
        return getLoginCheckFlag(context);
    }

    public static String getValidateLoginFlag(Context context) {
        return getLoginCheckFlag(context);
    }

    /** true = the list handed over starts with the ad (setHasAdData): drop it. */
    public static boolean shouldRemoveFirstShop(Context context) {
        // Reads the flag written by setHasAdData; it defaults to false, which keeps the first
        // entry.
        return prefs(context).getBoolean("hasAdData", false);
    }

    /** Own domains (comma-separated config); null when none. */
    public static String[] getWhiteList(Context context) {
        // With no stored list, the single entry is the host of AppConfig.HOST. If that address has
        // no host, the fallback is null and so is the result.
        return list(get(context, "whiteList", Uri.parse(AppConfig.HOST).getHost()));
    }

    public static String[] getYidianDomains(Context context) {
        // No fallback: returns null when nothing is configured.
        return list(get(context, "yidianDomains"));
    }

    public static boolean isInDomainList(Context context, String url) {
        // Same check as isAppUrl: both test the URL's host against the white list.
        return matchesHost(getWhiteList(context), url);
    }

    public static boolean isAppUrl(Context context, String url) {
        return matchesHost(getWhiteList(context), url);
    }

    public static boolean isShareHidden(Context context, String url) {
        // This check and the three after it match by substring, unlike the host check used for the
        // white list.
        return matches(list(get(context, "shareHiddenUrls")), url);
    }

    public static boolean isRefreshButtonOnly(Context context, String url) {
        return matches(list(get(context, "refreshButtonUrls")), url);
    }

    public static boolean isRefreshDisabled(Context context, String url) {
        return matches(list(get(context, "refreshDisabledUrls")), url);
    }

    public static boolean isExcludedUrl(Context context, String url) {
        return matches(list(get(context, "excludedUrls")), url);
    }

    private static String[] list(String value) {
        // Returns null rather than an empty array for an empty value. Entries keep their spaces;
        // for example, "a.com, b.com" gives "a.com" and " b.com", and the matchers trim them.
        return TextUtils.isEmpty(value) ? null : value.split(",");
    }

    private static boolean matchesHost(String[] entries, String url) {
        if (entries == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // A URL without a host, such as a relative path, gives null and so never matches.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Both sides are lower-cased, so the match ignores case.
        host = host.toLowerCase(Locale.ROOT);
        for (String entry : entries) {
            String domain = entry.trim().toLowerCase(Locale.ROOT);
            // The "." + domain test accepts subdomains only at a label boundary. For example,
            // entry "example.com" matches "news.example.com" but not "notexample.com". Blank
            // entries are skipped.
            if (!domain.isEmpty() && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(String[] entries, String url) {
        if (entries == null || TextUtils.isEmpty(url)) {
            return false;
        }
        for (String entry : entries) {
            if (!entry.trim().isEmpty() && url.contains(entry.trim())) {
                return true;
            }
        }
        return false;
    }
}
