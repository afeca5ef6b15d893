/*
 * Starts SDK setup only once the privacy consent flag stored under SP_PRIVACY_POLICY_KEY is true.
 * initAllSdk starts the WeChat fetch and the push-config fetch, each on its own background thread,
 * and both need the INTERFACE_HOST manifest value. It then calls the push agent's app-start hook
 * on the calling thread. It returns before those threads finish, so the caller does not learn
 * whether either fetch succeeded.
 */
package com.torlenor.elife.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.umeng.message.PushAgent;
import com.torlenor.elife.umeng.UMInitConfig;
import com.torlenor.elife.weixin.WeChatConfig;

public class InitUtil {

    private final static String TAG = InitUtil.class.getName();
    /**
     * Returns an empty string for a null context or when the manifest has no such key.
     */
    public  String getApiHost(Context context) {
        if(context == null) {
            return "";
        }else {
            return  MetaDataUtil.getMetaDataValue(context, "INTERFACE_HOST");
        }
    }

    public boolean initAllSdk(Context context, ReactApplicationContext reactContext) {
        // Defaults to false, so a fresh install with no stored flag initializes nothing and
        // returns false.
        boolean agree = SPUtil.getBoolean(context, Constants.SP_PRIVACY_POLICY_KEY,false);
        if(!agree) {
            Log.i(TAG,"未同意隐私政策协议不做初始化");
            return false;
        }else {
            this.initWeChatAsync(context);
            this.initUMConfigAsync(context, reactContext);
            this.initUMPushAgent(context);
            return true;
        }
    }

    public void initWeChatAsync(Context context) {
        String apiHost = this.getApiHost(context);
        if(apiHost == null || TextUtils.isEmpty(apiHost)) {
            Log.e(TAG, "AndroidManifest中未配置后端接口域名INTERFACE_HOST");
        }else {
            new Thread(() -> {
                new WeChatConfig(context, apiHost).initConfig();
            }).start();
        }
    }

    public void initUMConfigAsync(Context context, ReactApplicationContext reactContext) {
        String apiHost = this.getApiHost(context);
        if(apiHost == null || TextUtils.isEmpty(apiHost)) {
            Log.e(TAG, "AndroidManifest中未配置后端接口域名INTERFACE_HOST");
        }else {
            new Thread(() -> {
                new UMInitConfig(context, reactContext, this.getApiHost(context)).initConfig();
            }).start();
        }
    }

    public void  initUMPushAgent(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);

        mPushAgent.onAppStart();
    }
}
