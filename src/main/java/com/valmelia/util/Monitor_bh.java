/*
 * Turns user actions into log lines, one per call. Each public method builds a detail string from
 * its own arguments and passes it to save, which adds the behaviour type code and the user id
 * stored at that moment. Type codes are passed through unchanged.
 */
package com.valmelia.util;

import android.content.Context;

import unnamed.LogUtil;
import unnamed.UserPrefs;

/** Behaviour log of the user (login, live viewing, share, favourite, reading), written to the app log. */
public class Monitor_bh {

    public static void saveBehaviors_def(Context context, int type) {
        save(context, type, "");
    }

    public static void saveBehaviors_zhibo(Context context, int type, String contentId, int contentType, int seconds) {
        save(context, type, "content=" + contentId + " contentType=" + contentType + " seconds=" + seconds);
    }

    public static void saveBehaviors_share(Context context, int type, String platform, String url, String title) {
        save(context, type, "platform=" + platform + " url=" + url + " title=" + title);
    }

    public static void saveBehaviors_collect(Context context, int type, String contentId, int contentType) {
        save(context, type, "content=" + contentId + " contentType=" + contentType);
    }

    public static void saveBehaviors_webview(Context context, int type, String globalId, int articleType,
                                             int contentLength, int readLength) {
        // Reading progress appears as read/total: for example, read=300/1200 means a quarter of
        // the article was read.
        save(context, type, "article=" + globalId + " articleType=" + articleType + " read=" + readLength + "/" + contentLength);
    }

    private static void save(Context context, int type, String detail) {
        // The user id is read again on every call rather than cached.
        LogUtil.log("behavior " + type + " user=" + UserPrefs.getUserId(context) + " " + detail);
    }
}
