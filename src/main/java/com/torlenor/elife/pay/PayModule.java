/*
 * Exposes a pay method to JavaScript that keeps the promise it receives and asks for the current
 * activity. It also registers an activity-result listener in the constructor whose handler does
 * nothing.
 */
package com.torlenor.elife.pay;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

// react native 和原生通讯;
public class PayModule extends ReactContextBaseJavaModule {

    /**
     * Promise from the latest pay call; each call overwrites the previous one.
     */
    private Promise mPromise;

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode,
                                     int resultCode, Intent intent) {
        }
    };

    public PayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        return "PayModule";
    }

    @ReactMethod
    public void pay(String payInfo, Promise promise) {
        mPromise = promise;

        getCurrentActivity();
    }
}
