/*
 * Exposes push-related queries to JavaScript under the name UMPushModule, backed by the Umeng
 * PushAgent. Every query except getPageParams first checks a stored privacy-policy flag. If
 * consent is missing, it only logs and returns without invoking the callback, so JavaScript gets
 * no answer in that case. getPageParams returns the static pageParams, which
 * UMInitConfig.sendEvent fills when it has no React context to emit through.
 */
package com.torlenor.elife.umeng;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.common.UmengMessageDeviceConfig;
import com.umeng.message.common.inter.ITagManager;
import com.torlenor.elife.util.Constants;
import com.torlenor.elife.util.SPUtil;

import java.util.List;

public class PushModule extends ReactContextBaseJavaModule {

    private static final String TAG = PushModule.class.getSimpleName();
    private static Activity ma;
    private ReactApplicationContext context;
    /**
     * Static so it is shared across module instances. It is written by UMInitConfig.sendEvent and
     * passed unchanged, possibly null, by getPageParams.
     */
    public static Object pageParams;

    public PushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "UMPushModule";
    }

    @ReactMethod
    public void getDeviceToken(final Callback callback) {
        if (!SPUtil.getBoolean(context, Constants.SP_PRIVACY_POLICY_KEY, false)) {
            Log.i(TAG, "未同意隐私政策授权");
            return;
        }
        // Shadows the context field with the value from getReactApplicationContext.
        Context context = getReactApplicationContext();
        PushAgent mPushAgent = PushAgent.getInstance(context);

        String deviceToken = mPushAgent.getRegistrationId();

        callback.invoke(deviceToken);
    }

    @ReactMethod
    public void initUM(Callback callback){
        if (!SPUtil.getBoolean(context, Constants.SP_PRIVACY_POLICY_KEY, false)) {
            Log.i(TAG, "未同意隐私政策授权");
            return;
        }
        Context context = getReactApplicationContext();
        PushAgent mPushAgent = PushAgent.getInstance(context);
        String deviceToken = mPushAgent.getRegistrationId();
        callback.invoke(deviceToken);
    }

    @ReactMethod
    public void appInfo(Callback callback) {
        if (!SPUtil.getBoolean(context, Constants.SP_PRIVACY_POLICY_KEY, false)) {
            Log.i(TAG, "未同意隐私政策授权");
            return;
        }
        Context context = getReactApplicationContext();
        PushAgent mPushAgent = PushAgent.getInstance(context);
        final String packageName = context.getPackageName();
        StringBuilder result = new StringBuilder("应用包名:" + packageName + "\n");
        // The SDK version is a literal in this format call and is not read from the library.
        result.append(String.format(
            "DeviceToken:%s\nSdkVersion:%s\nAppVersionCode:%s\nAppVersionName:%s", mPushAgent.getRegistrationId(),
            "6.4.0", UmengMessageDeviceConfig.getAppVersionCode(context),
            UmengMessageDeviceConfig.getAppVersionName(context)));
        callback.invoke(result.toString());
    }

    @ReactMethod
    public void getPageParams(final Callback callback) {
        callback.invoke(pageParams);
    }

    /**
     * 判断当前是否是主进程
     *
     * @param context 上下文
     * @return true 主进程；false 其他进程
     */
    public static boolean isMainProcess(final Context context) {
        // Delegates entirely to UMUtils.isMainProgress.
        return UMUtils.isMainProgress(context);
    }

    /**
     * Converts a tag-operation result into a JS map. A null result gives an empty map, and
     * interval and last_requestTime are sent as strings.
     */
    private WritableMap resultToMap(ITagManager.Result result) {
        WritableMap resultMap = Arguments.createMap();
        if (result != null) {
            resultMap.putString("status", result.status);
            resultMap.putInt("remain", result.remain);
            resultMap.putString("interval", result.interval + "");
            resultMap.putString("errors", result.errors);
            resultMap.putString("last_requestTime", result.last_requestTime + "");
            resultMap.putString("jsonString", result.jsonString);
        }
        return resultMap;
    }

    /**
     * Copies the list into a JS array; a null list gives an empty array.
     */
    private WritableArray resultToList(List<String> arr) {
        WritableArray resultList = Arguments.createArray();
        if (arr != null) {
            for (String item : arr) {
                resultList.pushString(item);
            }
        }
        Log.e("xxxxxx", "list=" + resultList);
        return resultList;
    }
}
