package com.valmelia.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import unnamed.AppInfoUtil;
import unnamed.UserPrefs;

/**
 * The update prompt in the style the config asks for ("loadType=web|visible|must|list"); the
 * APK address is the one the version check stored ("appDownloadUrl" in prefs "user").
 */
public class MyUpdateTypeUtils {

    /** "loadType=web": the download address opens in the browser. */
    public static void updateOfView(Context context, String loadType) {
        String url = downloadUrl(context);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "暂无下载地址", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** An update dialog; with "loadType=must" it can't be dismissed without updating. */
    public static void updateOfVisible(final Context context, String loadType, String title, String content) {
        boolean must = loadType != null && loadType.contains("loadType=must");
        CustomDialog2.Builder builder = new CustomDialog2.Builder(context, UserPrefs.getThemeColor(context));
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClassName(context, "com.valmelia.download.activity.DownloadMainActivity");
                intent.putExtra("loadUrl", downloadUrl(context));
                intent.putExtra("fileName", AppInfoUtil.getAppName(context) + ".apk");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        if (!must) {
            builder.setNegativeButton("以后再说", null);
        }
        CustomDialog2 dialog = builder.create();
        dialog.setCancelable(!must);
        dialog.show();
    }

    /** "loadType=list": the same dialog, content being the list of changes. */
    public static void updateOfList(Context context, String loadType, String title, String content) {
        updateOfVisible(context, loadType, title, content);
    }

    private static String downloadUrl(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("appDownloadUrl", "");
    }
}
