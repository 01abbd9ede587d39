/*
 * Names the statistics events. Each constant's id comes from its own name and its label is the
 * Chinese text it is given. All id accessors return the same value, and both name accessors return
 * the label.
 */
package unnamed;

import java.util.Locale;

/**
 * Events reported to the event statistics: id = lower-case constant name, label = event name.
 * The screens read the id and the label under several accessor names; getValue() is the id.
 */
public enum CountEventType {
    /**
     * Renaming a constant changes the id it reports.
     */
    ABOUTME("关于我们"), APPCLOSE("退出应用"), APPOPEM("打开应用"), BALANCE("余额"), CHECKUPDATE("检查更新"),
    CLEARCACHE("清除缓存"), COLLECT("收藏"), COLLECTLIST("收藏列表"), COLUMN("栏目"), DOWNLOAD("下载"),
    FLAGS("频道"), INTEGRAL("积分"), MESSAGE("消息"), NAVLIST("导航"), NEARSHOPLIST("附近商户"),
    NEWSCOLLECT("新闻收藏"), NEWSSEARCH("新闻搜索"), NEWSSHARE("新闻分享"), NEWSSHARE_1("新闻分享1"),
    NEWSSHARE_2("新闻分享2"), NEWSSHARE_3("新闻分享3"), NEWSSHARE_4("新闻分享4"), NEWSSHARE_5("新闻分享5"),
    NEWS_COPYURL("新闻复制链接"), PERMISSIONSET("权限设置"), PRIVACYPOLICY("隐私政策"), REFERRER("推荐人"),
    SCAN("扫一扫"), SEARCHLIST("搜索列表"), SHORTVIDEOLIST("短视频列表"), SHORTVIDEO_COPYURL("短视频复制链接"),
    SHORTVIDEO_DOWDLOAD("短视频下载"), SHORTVIDEO_LIKE("短视频点赞"), SHORTVIDEO_SHARE_1("短视频分享1"),
    SHORTVIDEO_SHARE_2("短视频分享2"), SHORTVIDEO_SHARE_3("短视频分享3"), SHORTVIDEO_SHARE_4("短视频分享4"),
    SHORTVIDEO_SHARE_5("短视频分享5"), SIGN("签到"), TIMES("时长"), TOAOHERAPP("打开其他应用"),
    USERAGREEMENT("用户协议"), USERBIND("账号绑定"), USERCHANGEINFO("修改资料"), USERFEEDBACK("意见反馈"),
    USERLOGIN("登录"), USERREGIST("注册"), VERSIONINFO("版本信息"), WEATHER("天气");

    private final String label;

    CountEventType(String label) {
        this.label = label;
    }

    public String getId() {
        // Locale.ROOT keeps the lower-casing the same on every device locale; NEWSSHARE_1 gives
        // "newsshare_1".
        return name().toLowerCase(Locale.ROOT);
    }

    public String getCode() {
        return getId();
    }

    public String getEventId() {
        return getId();
    }

    public String value() {
        return getId();
    }

    public String getValue() {
        return getId();
    }

    /**
     * This returns the label and not name(), unlike Enum's own name().
     */
    public String getName() {
        return label;
    }

    public String getEventName() {
        return label;
    }
}
