package unnamed;

/**
 * The app's fixed configuration: its operator code and the addresses of its servers.
 * Every server address is built from HOST (system property "xinfu.server"), so the app talks to
 * the server on this machine. Several screens read one value under different names; those names
 * are kept as fields that all take the same value.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** Root of every server address. */
    public static final String HOST = System.getProperty("xinfu.server", "http://127.0.0.1:18080");

    /** Current version name (the manifest's versionName). */
    public static final String appVersion = "1.0.0";

    /** Operator code of this build (sent as belongsapptype, vsInData19, yys, and the token key). */
    private static final String APP_CODE = "20001";
    public static String appCode = APP_CODE;
    public static final String appId = APP_CODE;
    public static final String APP_ID = APP_CODE;
    public static final String APP_TYPE = APP_CODE;
    public static final String appKey = APP_CODE;
    public static final String appType = APP_CODE;
    public static final String clientKey = APP_CODE;
    public static final String belongType = APP_CODE;
    public static final String yys = APP_CODE;
    public static final String AREA_ID = APP_CODE;
    public static final String BELONGS_APP_TYPE = APP_CODE;

    /** Treasure-hunt area; empty closes that feature. */
    public static final String areaId = "1";

    /** Interface endpoint; callers append "interface=NAME&...". */
    private static final String INTERFACE = HOST + "/app/interface?";
    public static String baseUrl = INTERFACE;
    public static final String interfaceUrl = INTERFACE;
    public static final String BASE_URL = INTERFACE;
    public static final String apiBaseUrl = INTERFACE;
    public static final String uploadBaseUrl = INTERFACE;
    public static final String uploadUrlPrefix = INTERFACE;

    /** The generalApp dispatcher; callers append "&vsDtype=N...". */
    private static final String GENERAL_APP = INTERFACE + "interface=generalApp";
    public static final String INTERFACE_URL = GENERAL_APP;
    public static final String serviceUrl = GENERAL_APP;
    public static final String userApiUrl = GENERAL_APP;
    public static final String submitUrl = GENERAL_APP;
    public static final String scoreUrl = GENERAL_APP;
    public static final String updateUrl = GENERAL_APP;
    public static final String queryUrl = GENERAL_APP;
    public static final String protocolApiUrl = GENERAL_APP;
    public static final String requestUrl = GENERAL_APP;
    public static final String userInfoUrl = GENERAL_APP;
    public static final String USER_URL = GENERAL_APP;
    public static final String USER_DATA_URL = GENERAL_APP;
    public static final String adUrl = GENERAL_APP;
    public static final String browseRecordUrl = GENERAL_APP;

    /** Per-request token. */
    private static final String TOKEN = HOST + "/app/token";
    public static final String tokenUrl = TOKEN;
    public static final String TOKEN_URL = TOKEN;
    public static final String pointsAuthUrl = TOKEN;

    /** Single-device login check. */
    private static final String VALIDATE_LOGIN = HOST + "/app/validateLogin";
    public static final String validateLoginUrl = VALIDATE_LOGIN;
    public static final String VALIDATE_LOGIN_URL = VALIDATE_LOGIN;
    public static final String validateLoginPath = VALIDATE_LOGIN;
    public static final String refreshTokenUrl = VALIDATE_LOGIN;

    /** SMS verification code. */
    private static final String SMS_CODE = HOST + "/app/sendCode";
    public static final String smsCodeUrl = SMS_CODE;
    public static final String SMS_CODE_URL = SMS_CODE;
    public static final String SEND_CODE_URL = SMS_CODE;
    public static final String SEND_SMS_URL = SMS_CODE;

    /** Prefix of stored image paths that are not full URLs. */
    private static final String IMAGES = HOST + "/";
    public static final String imageBaseUrl = IMAGES;
    public static final String imageUrl = IMAGES;
    public static final String imageUrlPrefix = IMAGES;
    public static final String IMAGE_HOST = IMAGES;

    /** Red-packet, task and share server; callers append "share/save?". */
    public static final String shareServerUrl = HOST + "/sypro/";

    /** Paths appended to the server addresses held in UserPrefs. */
    public static final String imageDir = "/upload/";
    public static final String SEARCH_PATH = "/news/search?";
    public static final String VOD_CHANNEL_PATH = "/vod/channels";
    public static final String PARTY_VOD_CHANNEL_PATH = "/vod/channels?party=1";
    public static final String VOD_LIST_PATH = "/vod/list?channelId=";
    public static final String VOD_QB_LIST_PATH = "/vod/list?columnId=";
    public static final String channelVodPath = VOD_LIST_PATH;
    public static final String columnVodPath = VOD_QB_LIST_PATH;
    public static final String djChannelVodPath = "/vod/list?party=1&channelId=";
    public static final String djColumnVodPath = "/vod/list?party=1&columnId=";
    public static final String LIVE_LIST_PATH = "/live/list";
    public static final String SHARE_VIDEO_PATH = "/share/video?";
    public static final String shareVodPath = SHARE_VIDEO_PATH;
    public static final String shareUrlPath = "/share/shortVideo";
    public static final String WEATHER_PATH = "/weather";
    public static final String VISIT_COUNT_PATH = "/Interface/Recodrd/visitCount";
    public static final String VISIT_COUNT_QUERY = "?module=shouye";
    public static final String NEAR_SHOP_PATH = "/shop/near?list=1";
    public static final String nearShopPath = NEAR_SHOP_PATH;
    public static final String NEAR_SHOP_SEARCH_PATH = "/shop/search?list=1";
    public static final String VIDEO_LIST_PATH = "/shortVideo/list?";
    public static final String RECOMMEND_VIDEO_LIST = VIDEO_LIST_PATH;
    public static final String SHORT_VIDEO_LOCAL_PATH = "/shortVideo/local?";
    public static final String LOCAL_VIDEO_LIST = SHORT_VIDEO_LOCAL_PATH;
    public static final String VIDEO_LIKE = "/shortVideo/like";
    public static final String USER_CONCERN = "/shortVideo/concern";
    public static final String VIDEO_PLAYED = "/shortVideo/played";
    public static final String BROWSE_RECORDS = "/shortVideo/browseRecords";
    public static final String SYSTEM_PARAM = "/shortVideo/systemParam";
    public static final String SHARE_RECORD = "/shortVideo/shareRecord";
    public static final String LINK_VIDEO_USER = "/shortVideo/linkUser";
    public static final String wxTradePath = "/pay/wxSign?tradeNo=";
    public static final String wxPayQueryPath = wxTradePath;
    public static final String redbagQueryPath = "/sypro/redbag/activity?areaId=";
    public static final String OPEN_RED_BAG_PATH = "/sypro/redbag/open?v=1";
    public static final String BALANCE_PATH = "/sypro/redbag/balance?customerId=";
    public static final String QUERY_BALANCE_PATH = BALANCE_PATH;

    /** Companion apps: expected version and download address. */
    public static final String CALL_CENTER_VERSION = "1.0";
    public static final String CALL_CENTER_DOWNLOAD_URL = HOST + "/download/callcenter.apk";
    public static final String PARKING_VERSION = "1.0";
    public static final String PARKING_DOWNLOAD_URL = HOST + "/download/parking.apk";

    /** Analytics settings (used only for other operator codes). */
    public static final String saServerUrlDefault = HOST + "/sa";
    public static final String sensorsServerUrl = saServerUrlDefault;
    public static final String saServerUrlSpecial = HOST + "/sa?project=special";
    public static final String sensorsDedicatedServerUrl = saServerUrlSpecial;
    public static final String jStatAppId = APP_CODE;
    public static final String jStatProjectId = jStatAppId;
    public static final String jStatAppKey = HOST + "/jstat";
    public static final String jStatEndpoint = jStatAppKey;

    /** Whether the statistics SDK receives start, login, search and share events. */
    private static final boolean STATISTICS = true;

    public static boolean isStatisticsEnabled() {
        return STATISTICS;
    }
}
