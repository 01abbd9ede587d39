/*
 * Logs, for each of the five share platforms (WeChat, WeChat Moments, QQ, QZone and Sina Weibo),
 * whether ShareSDK returns a platform object for it. A null result is logged as false, and nothing
 * is configured or stored.
 */
package com.valmelia.util;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import unnamed.LogUtil;

public class SharaSDKUtil {

    /** Makes the share and sign-in platforms ready. */
    public static void ShareSDKinit(Context context) {
        String[] names = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};
        for (String name : names) {
            LogUtil.log("ShareSDK " + name + ": " + (ShareSDK.getPlatform(name) != null));
        }
    }
}
