// Stand-in for the Umeng push agent: records registration and the push switch, and hands messages to the handlers.
package com.umeng.message;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private String registrationId;
    private boolean enabled = true;
    private int appStarts;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context;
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

    /** A tap on a delivered notification whose action is custom. */
    public void click(UMessage msg) {
        clickHandler.dealWithCustomAction(context, msg);
    }
}
