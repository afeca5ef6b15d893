/*
 * Registers PushModule as the only native module in this package and adds no view managers, so
 * JavaScript reaches it under the name that PushModule's getName returns.
 */
package com.torlenor.elife.message;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.torlenor.elife.umeng.PushModule;

import java.util.Collections;
import java.util.List;

public class MessagePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new PushModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
