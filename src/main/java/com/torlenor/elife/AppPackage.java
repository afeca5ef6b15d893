/*
 * Registers the app's native modules with React Native: createNativeModules builds a new instance
 * of each module for the given bridge context, and createViewManagers adds no views. TestHost
 * builds its modules through this same package, so a module added here can then be reached by its
 * name in tests and in HostExample.
 */
package com.torlenor.elife;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.torlenor.elife.amap.AmapModule;
import com.torlenor.elife.download.DownloadModule;
import com.torlenor.elife.pay.PayModule;
import com.torlenor.elife.unioncloud.UnionPayModule;
import com.torlenor.elife.weixin.WeixinModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Every module gets the same context, which WeixinModule also keeps in its static field.
        // Arrays.asList returns a fixed-size list.
        return Arrays.<NativeModule>asList(
                new SplashScreenModule(reactContext),
                new AmapModule(reactContext),
                new DownloadModule(reactContext),
                new PayModule(reactContext),
                new UnionPayModule(reactContext),
                new WeixinModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
