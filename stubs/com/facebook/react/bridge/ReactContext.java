// Stand-in for React Native's ReactContext. The host (the example, a test) sets the current
// activity, hands on activity results and plugs in the JS side that receives calls to JS modules.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private final CopyOnWriteArrayList<ActivityEventListener> activityEventListeners =
            new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> jsModules = new ConcurrentHashMap<>();
    private volatile Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    /** Host side: the activity that is now in front. */
    public void onHostResume(Activity activity) {
        // This only records the activity. React Native's onHostResume also notifies the registered
        // lifecycle listeners.
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Host side: an activity result, handed to every listener. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** Host side: the JS implementation of a JS module. */
    public <T> void registerJSModule(Class<T> jsInterface, T jsModule) {
        jsModules.put(jsInterface, jsModule);
    }

    /** Each call is logged and passed, on the caller's thread, to the JS side the host plugged in. */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(),
                new Class<?>[]{jsInterface}, (proxy, method, args) -> {
                    Log.i("ReactNativeJS", jsInterface.getSimpleName() + "." + method.getName()
                            + Arrays.toString(args));
                    // Each call goes straight to the Java object the host registered. If none is
                    // registered, the call is dropped and null is returned, where React Native
                    // sends the call over the bridge to JavaScript.
                    Object jsModule = jsModules.get(jsInterface);
                    return jsModule == null ? null : method.invoke(jsModule, args);
                }));
    }

    public void runOnUiQueueThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
