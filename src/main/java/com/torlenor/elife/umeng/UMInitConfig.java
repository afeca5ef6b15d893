/*
 * Fetches Umeng push credentials from a backend, saves them, initializes the Umeng SDK with them
 * and registers the device for push. initConfig makes a blocking HTTP call, so it has to run off
 * the main thread. It parses the key id and secret from the JSON, stores them with SPUtil and
 * passes them to init. init installs the message and click handlers through initSetting before
 * registering. The click handler forwards a message's custom content to JavaScript through
 * sendEvent, which falls back to PushModule.pageParams when there is no React context.
 */
package com.torlenor.elife.umeng;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;
import com.torlenor.elife.util.Constants;
import com.torlenor.elife.util.SPUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UMInitConfig {
    public static final String TAG = UMInitConfig.class.getName();
    private final Context mContext;
    private final String mHost;
    private final ReactApplicationContext mReactContext;
    /**
     * Holder exposed only through its getter and setter; nothing else in this class touches it.
     */
    private WritableMap messageParams = null;

    public UMInitConfig(Context context, ReactApplicationContext reactContext, String host) {
        // Enables Umeng logging every time an instance is constructed.
        UMConfigure.setLogEnabled(true);
        mContext = context;
        mHost = host;
        mReactContext = reactContext;
    }

    public void initConfig() {
        try {
            String url = mHost + Constants.API_UM_CONFIG;
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            OkHttpClient client = new OkHttpClient();
            // execute blocks until the response arrives, and a network failure throws into the
            // catch below.
            Response response = client.newCall(request).execute();

            if (response != null && response.body() != null) {
                // string() reads the whole body and can be consumed only once.
                String responseStr = response.body().string();
                // 响应中包含推送密钥，只记录长度
                Log.d(TAG, "/umengConfig/getKey请求结果：" + responseStr.length());
                JSONObject jsonObject = new JSONObject(responseStr);
                // Expects {"context": {"umengPushConfigVO": {"androidKeyId",
                // "androidMsgSecret"}}}. Any missing key throws JSONException, which the catch
                // handles, so init is skipped.
                JSONObject data = jsonObject.getJSONObject("context").getJSONObject("umengPushConfigVO");

                String id = data.getString("androidKeyId");
                String secret = data.getString("androidMsgSecret");

                // The id and secret are persisted before init, so they are stored even if
                // initialization fails later.
                SPUtil.putString(mContext, Constants.SP_UM_MSG_KEY_ID_KEY, id);
                SPUtil.putString(mContext, Constants.SP_UM_MSG_SECRET_KEY, secret);

                init(id, secret);
            }else {
                Log.e(TAG, "友盟推送初始化获取参数失败");
            }
        } catch(Exception e) {
            Log.e(TAG, "友盟推送初始化获取参数失败" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void init(String messageAppKey, String messageSecret) {
        // The fetched key id is used as the app key and the secret as the message secret, with the
        // channel taken from Constants.
        UMConfigure.init(mContext, messageAppKey, Constants.UM_PUSH_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, messageSecret);

        PushAgent mPushAgent = PushAgent.getInstance(mContext);

        // 注册前先配置消息和通知点击的回调
        initSetting();

        //注册推送服务
        UPushRegisterCallback registerCallback = new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // 注册成功会返回device token

                Log.i(UMInitConfig.TAG, "--->>> 友盟::注册::onSuccess, deviceToken is " + deviceToken);
            }

            @Override
            public void onFailure(String code, String desc) {
                Log.i(UMInitConfig.TAG, "友盟注册失败! code:" + code + ",desc:" + desc);
            }
        };

        mPushAgent.register(registerCallback);

        // 在UI队列线程上再注册一次
        mReactContext.runOnUiQueueThread(() -> mPushAgent.register(registerCallback));
    }

    //设置友盟消息推送的自定义回调
    private void initSetting() {
        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        // 设置通知展示数量
        mPushAgent.setDisplayNotificationNumber(0);
        // Each override logs the raw message and then keeps the default SDK behaviour via super.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            /**
             * 通知的回调方法（通知送达时会回调）
             */
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
                Log.i(UMInitConfig.TAG, "notification receiver:" + msg.getRaw().toString());
            }

            /**
             * 构建通知栏通知
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {

                return super.getNotification(context, msg);
            }

            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                super.dealWithCustomMessage(context, msg);
                Log.i(UMInitConfig.TAG, "custom receiver:" + msg.getRaw().toString());
            }

        };
        mPushAgent.setMessageHandler(messageHandler);

        // 通知栏点击事件的回调
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage msg) {
                Log.i(UMInitConfig.TAG, "click openActivity: " + msg.getRaw().toString());
                super.openActivity(context, msg);
            }

            // 处理打开推送消息的逻辑，把自定义内容发送给JS
            @Override
            public void launchApp(Context context, UMessage msg) {
                Log.i(UMInitConfig.TAG, "click launchApp: " + msg.getRaw().toString());
                super.launchApp(context, msg);
                // Sent after the default launch, passing msg.custom as it is.
                UMInitConfig.this.sendEvent("PUSH_MESSAGE", msg.custom);
            }

            @Override
            public void dismissNotification(Context context, UMessage msg) {
                Log.i(UMInitConfig.TAG, "click dismissNotification: " + msg.getRaw().toString());
                super.dismissNotification(context, msg);
            }
        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * mReactContext is final and set in the constructor, so the fallback branch runs only for an
     * instance built with a null React context. In that case the params wait in
     * PushModule.pageParams until JavaScript calls getPageParams.
     */
    public void sendEvent(String eventName, Object params) {
        if (mReactContext == null) {
            PushModule.pageParams = params;
        } else {
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    /**
     * Returns null until setMessageParams has been called.
     */
    public WritableMap getMessageParams() {
        return messageParams;
    }

    public void setMessageParams(WritableMap messageParams) {
        this.messageParams = messageParams;
    }
}
