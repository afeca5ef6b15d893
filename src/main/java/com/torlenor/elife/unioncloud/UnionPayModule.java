/*
 * Exposes a React Native module that starts a payment from JavaScript with a transaction number
 * and a mode, then reports the outcome as a device event instead of returning it. The constructor
 * stores the context in a static field and registers the activity listener. The listener reads the
 * "pay_result" extra from the returned intent and emits "unionPayResp" with "success", "fail" or
 * "cancel". Any other or blank result emits nothing, so JavaScript should subscribe to the event
 * before calling addEvent.
 */
package com.torlenor.elife.unioncloud;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import anet.channel.util.StringUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.unionpay.UPPayAssistEx;

public class UnionPayModule extends ReactContextBaseJavaModule {
    /**
     * Static so the anonymous listener can emit events; each new module instance overwrites it
     * with its own context.
     */
    public static ReactApplicationContext reactApplicationContext;
    public UnionPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactApplicationContext = reactContext;
        // Field initializers run before this constructor body, so the listener declared below is
        // already assigned here.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        return "UnionPayManager";
    }

    @ReactMethod
    public void addEvent(ReadableMap map, Callback callback) {
        Log.d("UNION_PAY", "入参：" + map);
        String tn = map.getString("tn");
        String serverMode = map.getString("mode");
        // Both "tn" and "mode" are read as strings from the map; the payment outcome arrives later
        // through onActivityResult, not from this call.
        UPPayAssistEx.startPay(this.getCurrentActivity(), null, null, tn, serverMode);
    }
    private final ActivityEventListener mActivityEventListener =new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            //返回值判断
            if(data != null && data.getExtras() != null) {
                String msg = data.getExtras().getString("pay_result");
                if (StringUtils.isBlank(msg)) {
                    return;
                }
                /**
                 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
                 */
                if (msg != null) {
                    if (msg.equalsIgnoreCase("success")) {
                        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("unionPayResp", "success");
                    } else if (msg.equalsIgnoreCase("fail")) {
                        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("unionPayResp", "fail");
                    } else if (msg.equalsIgnoreCase("cancel")) {
                        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("unionPayResp", "cancel");
                    }
                }
            }
        }
    };
}
