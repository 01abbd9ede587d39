package com.valmelia.util;

import android.content.Context;

import unnamed.LogUtil;

/** News reading and forwarding marks for the Shuwen statistics, written to the app log. */
public class SHWAnalyticsUtils {

    public static void comeInNews(Context context, String url, String articleId) {
        LogUtil.log("shw come in " + articleId + " " + url);
    }

    public static void leaveNews(Context context, String url, String articleId) {
        LogUtil.log("shw leave " + articleId + " " + url);
    }

    public static void forwardNews(Context context, String url, String type) {
        LogUtil.log("shw forward " + type + " " + url);
    }
}
