/*
 * Stand-in for the Umeng push SDK's PushAgent (not served by any registry). There is no push service
 * here: register() gives this install a random device token and answers the callback on the main
 * thread, as the service would. The handlers and the register callback are kept and exposed, so a push
 * message, a notification tap or a registration result can be delivered to them (e.g. by a test).
 * onAppStart() has nothing to report.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    private IUmengRegisterCallback registerCallback;
    private String registrationId;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    /**
     * This stub always answers onSuccess and never onFailure, unlike the SDK, which calls
     * onFailure when registration fails.
     */
    public void register(final IUmengRegisterCallback callback) {
        registerCallback = callback;
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(registrationId);
            }
        });
    }

    public IUmengRegisterCallback getRegisterCallback() {
        return registerCallback;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void onAppStart() {
    }
}
