/*
 * Constant pairs of point source ids and descriptions: login 1, register 2, share 3, sign-in 4 and
 * phone number change 5. Each id goes with the desc of the same name.
 */
package com.valmelia.util;

/** Sources of points sent to the points server as sourceId and desc. */
public class PointTypeUtil {
    public static final String Type_denglu_id = "1";
    public static final String Type_denglu_desc = "登录";
    public static final String Type_zhuce_id = "2";
    public static final String Type_zhuce_desc = "注册";
    public static final String Type_fenxiang_id = "3";
    public static final String Type_fenxiang_desc = "分享";
    public static final String Type_qiandao_id = "4";
    public static final String Type_qiandao_desc = "签到";
    public static final String Type_biangengshoujihao_id = "5";
    public static final String Type_biangengshoujihao_desc = "变更手机号";
}
