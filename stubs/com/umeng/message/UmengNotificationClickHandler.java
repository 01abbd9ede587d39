// Stand-in for the Umeng push notification click handler: opens what the clicked message's after_open names.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

import java.util.Map;

public class UmengNotificationClickHandler {

    /** go_app opens the app's launcher, go_url the message's url, go_activity the named activity with the
     *  message's extra map as extras; go_custom (or anything else) goes to dealWithCustomAction. */
    public void handleMessage(Context context, UMessage msg) {
        Intent intent;
        if ("go_app".equals(msg.after_open)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else if ("go_url".equals(msg.after_open)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url));
        } else if ("go_activity".equals(msg.after_open)) {
            intent = new Intent().setClassName(context, msg.activity);
            if (msg.extra != null) {
                for (Map.Entry<String, String> e : msg.extra.entrySet()) {
                    intent.putExtra(e.getKey(), e.getValue());
                }
            }
        } else {
            dealWithCustomAction(context, msg);
            return;
        }
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
