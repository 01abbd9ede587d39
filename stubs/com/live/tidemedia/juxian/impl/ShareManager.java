// Stand-in for the Juxian live SDK's share hook: keeps the app's share handler and calls it for a share.
package com.live.tidemedia.juxian.impl;

import android.app.Activity;

public class ShareManager {
    private static OnShareListener shareListener;

    public static void setOnShareListener(OnShareListener listener) {
        shareListener = listener;
    }

    public static void share(Activity activity, String url, String title, String content, String imageUrl) {
        if (shareListener != null) {
            shareListener.onShare(activity, url, title, content, imageUrl);
        }
    }

    public interface OnShareListener {
        void onShare(Activity activity, String url, String title, String content, String imageUrl);
    }
}
