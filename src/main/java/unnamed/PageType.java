package unnamed;

import java.util.Locale;

/**
 * Pages reported to the page statistics: id = lower-case constant name, label = page title.
 * The screens read the id and the label under several accessor names; getValue() is the id.
 */
public enum PageType {
    SHOUYE("首页"), XINWEN("新闻"), LANMU("栏目"), FAXIAN("发现"), WO("我的"), DUANSHIPIN("短视频"),
    ASSOCIATED("账号关联"), BALANCE("余额"), BINDPHONE("绑定手机"), CHANGEINFO("修改资料"), CHANGEPHONE("更换手机"),
    CHANGEPSW("修改密码"), COLLECT("收藏"), DOWNLOAD("下载"), ELECTROMOBILE("电动车"), FEEDBACK("意见反馈"),
    FORGETPWD("忘记密码"), INTEGRAL("积分"), LOGIN("登录"), NEWSSEARCH("新闻搜索"), PARTYVOD("党建点播"),
    PERSONALCENTER("个人中心"), REFERRER("推荐人"), REGISTER("注册"), SCANCODE("扫一扫"), SETTING("设置"),
    SHOPDETAILS("商户详情"), SHOPLIST("商户列表"), SHORTVIDEOLIST("短视频列表"), SHORTVIDEOPLAY("短视频播放"),
    SIGNIN("签到"), SINGLEVOD("点播列表"), VERSIONS("版本"), VIDEODETAILS("视频详情"), VODVIDEO("点播"),
    WEBPAGE("网页");

    private final String label;

    PageType(String label) {
        this.label = label;
    }

    public String getId() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String getCode() {
        return getId();
    }

    public String getPageId() {
        return getId();
    }

    public String getPageCode() {
        return getId();
    }

    public String value() {
        return getId();
    }

    public String getValue() {
        return getId();
    }

    public String getName() {
        return label;
    }

    public String getPageName() {
        return label;
    }

    public String getTitle() {
        return label;
    }
}
