// Stand-in for Umeng push's PushAgent (the push service can't be reached here). register issues a
// device token, made once and kept, and reports it; the handlers the app sets are kept for the
// push side, which delivers messages to them.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent instance;
    private final Context context;
    private volatile String registrationId = "";
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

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

    public void register(UPushRegisterCallback callback) {
        synchronized (this) {
            if (registrationId.isEmpty()) {
                registrationId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        // This always succeeds, at once, on the caller's thread, with a 32-hex-digit token made
        // locally. Umeng's register asks its push server and can report onFailure.
        callback.onSuccess(registrationId);
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void onAppStart() {
        Log.i(TAG, "app started: " + context.getPackageName());
    }

    /** The stand-in shows every notification it is given, whatever the number. */
    public void setDisplayNotificationNumber(int number) {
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
}
