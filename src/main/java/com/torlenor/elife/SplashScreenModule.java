/*
 * Exposes to JavaScript a native module that shows or hides a splash screen, stores the user's
 * privacy-policy consent and starts SDK initialization. Each method works on the activity returned
 * by getCurrentActivity() at the moment JavaScript calls it, so its result depends on which
 * activity is in front then.
 */
package com.torlenor.elife;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torlenor.elife.util.Constants;
import com.torlenor.elife.util.InitUtil;
import com.torlenor.elife.util.SPUtil;

public class SplashScreenModule extends ReactContextBaseJavaModule {
    private static final String TAG = SplashScreenModule.class.getName();
    private final ReactApplicationContext mReactContext;

    public SplashScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks this module up by the name returned here, so changing it breaks every
        // script that uses it.
        return "SplashScreen";
    }

    @ReactMethod
    public void show() {
        SplashScreen.show(getCurrentActivity());
    }

    @ReactMethod
    public void hide() {
        SplashScreen.hide(getCurrentActivity());
    }

    @ReactMethod
    public void setPolicyTag(boolean agree) {
        // The consent flag is stored under Constants.SP_PRIVACY_POLICY_KEY through SPUtil, using
        // the current activity as the context.
        SPUtil.putBoolean(getCurrentActivity(), Constants.SP_PRIVACY_POLICY_KEY, agree);
    }

    @ReactMethod
    public void initSDK() {
        // A fresh InitUtil is made on each call, and it is given both the current activity and the
        // React context.
        InitUtil initUtil = new InitUtil();
        Log.d(TAG,"初始化SDK开始");
        initUtil.initAllSdk(getCurrentActivity(),mReactContext);
        Log.d(TAG,"初始化SDK结束");

    }


}
