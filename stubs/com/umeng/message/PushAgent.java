// Stand-in for the Umeng push agent: records registration and the push switch, and hands messages and the clicks of
// their notifications to the handlers.
package com.umeng.message;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private String registrationId;
    private boolean enabled = true;
    private int appStarts;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private final List<UMessage> shown = new ArrayList<UMessage>();
    private final String clickAction;

    private PushAgent(Context context) {
        this.context = context;
        clickAction = context.getPackageName() + ".umeng.CLICK";
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                clickHandler.handleMessage(context, shown.get(intent.getIntExtra("message", 0)));
            }
        }, new IntentFilter(clickAction), Context.RECEIVER_NOT_EXPORTED);
    }

    /** One agent per application (a new Application, as each test run makes, gets a fresh agent). */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void onAppStart() {
        appStarts++;
    }

    public int getAppStarts() {
        return appStarts;
    }

    /** Registers the device; needs UMConfigure.init with an app key and a message secret first. */
    public void register(IUmengRegisterCallback callback) {
        if (UMConfigure.getAppKey() == null || UMConfigure.getPushSecret() == null) {
            callback.onFailure("-1", "UMConfigure.init was not called with an app key and message secret");
            return;
        }
        if (registrationId == null) {
            registrationId = UUID.nameUUIDFromBytes((UMConfigure.getAppKey() + context.getPackageName()).getBytes()).toString();
        }
        callback.onSuccess(registrationId);
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void enable(IUmengCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(IUmengCallback callback) {
        setEnabled(false, callback);
    }

    private void setEnabled(boolean on, IUmengCallback callback) {
        if (registrationId == null) {
            callback.onFailure("-1", "not registered");
            return;
        }
        enabled = on;
        callback.onSuccess();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** Delivers a pushed message: shown through the message handler while push is enabled. */
    public boolean deliver(UMessage msg) {
        if (registrationId == null || !enabled) {
            return false;
        }
        messageHandler.dealWithNotificationMessage(context, msg);
        return true;
    }

    /** The click that a shown message's notification carries: back to this agent, which hands it to the click handler. */
    PendingIntent clickIntent(UMessage msg) {
        shown.add(msg);
        Intent click = new Intent(clickAction).setPackage(context.getPackageName()).putExtra("message", shown.size() - 1);
        return PendingIntent.getBroadcast(context, shown.size() - 1, click, PendingIntent.FLAG_IMMUTABLE);
    }
}
