/*
 * Shows a list dialog of five share targets. When one is tapped, it builds web-page share
 * parameters and hands them to ShareSDK for that platform. A listener reports success, failure or
 * cancellation as a toast on the given activity. LABELS and NAMES are parallel arrays, so the
 * tapped index picks both the label shown and the platform used.
 */
package com.valmelia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** Share sheet of the video players: a list of platforms, then a web-page share to the chosen one. */
public class PagerShareUtil {

    /**
     * The labels must keep the same order and count as NAMES, because the dialog index is used on
     * both arrays.
     */
    private static final String[] LABELS = {"微信", "朋友圈", "QQ", "QQ空间", "微博"};
    private static final String[] NAMES = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};

    public static void toShare(final Activity activity, final String imageUrl, final String title,
                               final String content, final String url) {
        new AlertDialog.Builder(activity).setItems(LABELS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(title);
                sp.setTitleUrl(url);
                // SinaWeibo gets the title and link as its text, while the other platforms get
                // content. For example, title "News" with url u gives "News u".
                sp.setText(SinaWeibo.NAME.equals(NAMES[which]) ? title + " " + url : content);
                sp.setImageUrl(imageUrl);
                sp.setUrl(url);
                Platform platform = ShareSDK.getPlatform(NAMES[which]);
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Platform p, int action, Throwable t) {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(Platform p, int action) {
                        Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show();
                    }
                });
                // Results reach the user only through the listener's toasts.
                platform.share(sp);
            }
        }).show();
    }
}
