/*
 * Exposes no methods to JS. Constructing it stores the bridge context in a public static field,
 * and each new module overwrites that field, so the context created last is the one used.
 */
package com.torlenor.elife.weixin;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Holds the bridge context through which WXEntryActivity sends WeChat's responses to JS.
 */
public class WeixinModule extends ReactContextBaseJavaModule {
    public static ReactApplicationContext reactApplicationContext;

    public WeixinModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactApplicationContext = reactContext;
    }

    @Override
    public String getName() {
        return "WeixinModule";
    }
}
